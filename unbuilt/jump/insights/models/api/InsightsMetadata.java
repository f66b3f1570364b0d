/*
 * Per-event metadata: app key, creation time in milliseconds, event type code, device and user
 * info, and the fixed JKInfo block, all filled in by the constructor.
 */
package jump.insights.models.api;

import java.util.Date;

import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.models.track.events.JKEventType;
import jump.libs.gson.annotations.SerializedName;

public class InsightsMetadata {

    /**
     * Serialized under the key JUMP-APP-KEY instead of the field name.
     */
    @SerializedName("JUMP-APP-KEY")
    public String jumpAppKey;
    public long dateTime;

    public Integer eventType;
    public JKDeviceInfo deviceInfo;
    public JKUserInfo userInfo;
    public JKInfo jdk;


    public InsightsMetadata(String jumpAppKey, JKDeviceInfo deviceInfo, JKUserInfo userInfo, JKEventSpecification event) {

        this.jumpAppKey = jumpAppKey;
        this.dateTime = new Date().getTime();

        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;
        // Derived from the specification through JKEventType.fromEvent rather than passed in.
        this.eventType = JKEventType.fromEvent(event).getCode();
        this.jdk = new JKInfo();
    }

}
