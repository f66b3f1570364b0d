/*
 * Serializable form of an analytics event as sent to the server: category and event codes, context
 * and metadata are exposed to Gson, while localId stays out of the JSON. newInstance rebuilds an
 * event with a fresh metadata block carrying the app key, and setContextInformation with a
 * category wraps the context into a JKContextInformation slot chosen by that category.
 */
package jump.insights.models.api;

import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKEventSpecification;
import jump.libs.gson.annotations.Expose;

public class InsightsEvent {

    @Expose
    private Integer category;

    @Expose
    private Object contextInformation;
    @Expose
    private Integer event;

    @Expose
    private InsightsMetadata metadata;

    /**
     * transient keeps this id out of Gson output, so it exists only locally.
     */
    private transient long localId;

    /**
     * Copies category, event and context from the given event but builds new metadata from its
     * device and user info, so dateTime is taken now and eventType is derived again from the event
     * code; event.metadata must not be null.
     */
    public static InsightsEvent newInstance(String jumpAppKey, InsightsEvent event) {

        InsightsEvent insightsEvent = new InsightsEvent();

        insightsEvent.setMetadata(new InsightsMetadata(jumpAppKey, event.metadata.deviceInfo, event.metadata.userInfo, JKEventSpecification.Utils.fromCode(event.getEvent())));
        insightsEvent.setCategory(event.getCategory());
        insightsEvent.setEvent(event.getEvent());
        insightsEvent.setContextInformation(event.contextInformation);

        return insightsEvent;

    }

    public Integer getCategory() {
        return category;
    }

    public Object getContextInformation() {
        return contextInformation;
    }

    public Integer getEvent() {
        return event;
    }

    public long getLocalId() {
        return localId;
    }

    public InsightsMetadata getMetadata() {
        return metadata;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setContextInformation(Object contextInformation) {
        this.contextInformation = contextInformation;
    }

    /**
     * Picks the slot by category: for PLAYER the context becomes JKContextInformation(context,
     * null, null, null) and so appears under playerInfo, while CLICK, MENU and PUSH_NOTIFICATION
     * use the content, menu and push-notification slots.
     */
    public void setContextInformation(Object contextInformation, Integer category) {

        Object object;
        
        switch (JKCategory.fromCode(category)) {
            case PLAYER: {
                JKContextInformation contextInformation1 = new JKContextInformation(contextInformation, null, null, null);
                object = contextInformation1;
                break;
            }
            case CLICK: {
                JKContextInformation contextInformation1 = new JKContextInformation(null, contextInformation, null, null);
                object = contextInformation1;
                break;
            }
            case MENU: {
                JKContextInformation contextInformation1 = new JKContextInformation(null, null, contextInformation, null);
                object = contextInformation1;
                break;
            }
            case PUSH_NOTIFICATION: {
                JKContextInformation contextInformation1 = new JKContextInformation(null, null, null, contextInformation);
                object = contextInformation1;
                break;
            }
            default:
                // Other categories keep the context unwrapped.
                object = contextInformation;
        }

        this.contextInformation = object;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMetadata(InsightsMetadata metadata) {
        this.metadata = metadata;
    }

    public void setMetadataFromString(String metadata) {
        this.metadata = JKEvent.gson.fromJson(metadata, InsightsMetadata.class);
    }
}
