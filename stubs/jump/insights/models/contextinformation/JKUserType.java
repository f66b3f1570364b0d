/*
 * Stand-in for the Jump SDK's user type (not served): its constants, their JSON names and, in
 * mapper, their numbers.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum JKUserType {
    @SerializedName("anonymous")
    ANONYMOUS,
    @SerializedName("registered")
    REGISTERED;

    public static Map<JKUserType, Integer> mapper = new HashMap<>();

    static {
        mapper.put(ANONYMOUS, 0);
        mapper.put(REGISTERED, 1);
    }
}
