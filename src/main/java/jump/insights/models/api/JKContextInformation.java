/*
 * Holds the context payload of an event in four untyped slots for player, content, menu and
 * push-notification data, each marked @Expose for Gson.
 * InsightsEvent.setContextInformation(Object, Integer) builds one with only the slot matching the
 * event category filled and the other three null.
 */
package jump.insights.models.api;

import com.google.gson.annotations.Expose;

public class JKContextInformation {

    @Expose
    private Object playerInfo;
    @Expose
    private Object contentInfo;
    @Expose
    private Object menuInfo;
    @Expose
    private Object pushNotificationInfo;


    /**
     * Arguments follow the slot order player, content, menu, push notification; pass null for any
     * slot that does not apply.
     */
    public JKContextInformation(Object playerInfo,
                                Object contentInfo,
                                Object menuInfo,
                                Object pushNotificationInfo) {
        this.playerInfo = playerInfo;
        this.contentInfo = contentInfo;
        this.menuInfo = menuInfo;
        this.pushNotificationInfo = pushNotificationInfo;
    }

    public Object getContentInfo() {
        return contentInfo;
    }

    public Object getMenuInfo() {
        return menuInfo;
    }

    public Object getPlayerInfo() {
        return playerInfo;
    }

    public Object getPushNotificationInfo() {
        return pushNotificationInfo;
    }

    public void setContentInfo(Object contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setPlayerInfo(Object playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setPushNotificationInfo(Object pushNotificationInfo) {
        this.pushNotificationInfo = pushNotificationInfo;
    }

    public void setMenuInfo(Object menuInfo) {
        this.menuInfo = menuInfo;
    }
}
