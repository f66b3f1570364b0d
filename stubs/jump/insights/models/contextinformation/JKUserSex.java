/*
 * Stand-in for the Jump SDK's user sex (not served): its constants, their JSON names and, in
 * mapper, their numbers.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum JKUserSex {
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("male")
    MALE,
    @SerializedName("female")
    FEMALE;

    public static Map<JKUserSex, Integer> mapper = new HashMap<>();

    static {
        mapper.put(UNKNOWN, 0);
        mapper.put(MALE, 1);
        mapper.put(FEMALE, 2);
    }
}
