/*
 * Stand-in for the Jump SDK's transaction type (not served): its constants, their JSON names and, in
 * mapper, their numbers.
 */
package jump.insights.models.track.events;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum JKTransactionType {
    @SerializedName("free")
    FREE,
    @SerializedName("subscription")
    SUBSCRIPTION,
    @SerializedName("purchase")
    PURCHASE,
    @SerializedName("rental")
    RENTAL;

    public static Map<JKTransactionType, Integer> mapper = new HashMap<>();

    static {
        mapper.put(FREE, 0);
        mapper.put(SUBSCRIPTION, 1);
        mapper.put(PURCHASE, 2);
        mapper.put(RENTAL, 3);
    }
}
