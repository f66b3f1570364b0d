/*
 * Builds and checks analytics events, each holding a numeric event code, its derived category
 * code, an id, optional metadata and a context object. A static table maps each event
 * specification that needs context to the exact class its context must have. newInstance sets the
 * code, which also fills the category, attaches the context and returns the event only if isValid
 * accepts the pair; otherwise it logs and returns null. parseContextInformation uses the same
 * table to turn stored JSON back into the right context class, sharing one Gson instance with
 * InsightsEvent.
 */
package jump.insights.models.api;

import java.util.HashMap;
import java.util.Map;

import jump.conversion.models.api.metadata.Metadata;
import jump.insights.models.contextinformation.JKContextCategory;
import jump.insights.models.contextinformation.JKContextChannel;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextDateTime;
import jump.insights.models.contextinformation.JKContextGenre;
import jump.insights.models.contextinformation.JKContextMenu;
import jump.insights.models.contextinformation.JKContextMenuItem;
import jump.insights.models.contextinformation.JKContextPlan;
import jump.insights.models.contextinformation.JKContextPromotion;
import jump.insights.models.contextinformation.JKContextPurchasedItem;
import jump.insights.models.contextinformation.JKContextPushNotificationRegister;
import jump.insights.models.contextinformation.JKContextPushNotificationUnregister;
import jump.insights.models.contextinformation.JKContextSubcategory;
import jump.insights.models.contextinformation.JKContextUserInfo;
import jump.insights.models.contextinformation.JKContextUserProfileInfo;
import jump.insights.models.contextinformation.JKJWPlayerContextError;
import jump.insights.models.contextinformation.JKPlayerContextBitRate;
import jump.insights.models.contextinformation.JKPlayerContextTimeInterval;
import jump.insights.models.contextinformation.JKPlayerContextTimeshift;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.insights.models.track.events.JKClickEventType;
import jump.insights.models.track.events.JKEpgEventType;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.models.track.events.JKLinearTVEventType;
import jump.insights.models.track.events.JKMenuEventType;
import jump.insights.models.track.events.JKNavigationEventType;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.insights.models.track.events.JKPurchaseEventType;
import jump.insights.models.track.events.JKPushNotificationEventType;
import jump.insights.models.track.events.JKRecordingsEventType;
import jump.insights.models.track.events.JKUserEventType;
import com.google.gson.Gson;
import jump.utilities.Logger;

public class JKEvent {

    /**
     * Shared by parseContextInformation here and by InsightsEvent.setMetadataFromString; a Gson
     * instance can be used from several threads.
     */
    public static final Gson gson = new Gson();
    /**
     * Keys are enum constants implementing JKEventSpecification, so a lookup works only when
     * fromCode returns the same constant that was registered; a specification absent from the
     * table is one whose event must carry no context.
     */
    private static Map<JKEventSpecification, Class> contextInformationMapper = new HashMap<>();
    public int event;
    /**
     * Derived in setEvent from the event code; setting it directly can leave it out of step with
     * event.
     */
    public int category;
    public long id;
    /**
     * Must be an instance of the table entry for the event's specification, or null when there is
     * no entry, for isValid to pass.
     */
    public Object contextInformation;
    public Metadata metadata;


    static {
        // Several specifications share a class, for example the three player interval events all
        // map to JKPlayerContextTimeInterval; an event that carries context needs an entry here,
        // or isValid rejects any non-null context for it.
        contextInformationMapper.put(JKUserEventType.REGISTRATION, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.LOGIN, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.LOGOUT, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.CANCELLATION, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.CHOSE_USER_PROFILE, JKContextUserProfileInfo.class);
        contextInformationMapper.put(JKApplicationEventType.STARTED, JKContextDateTime.class);
        contextInformationMapper.put(JKApplicationEventType.BACKGROUND, JKContextDateTime.class);
        contextInformationMapper.put(JKApplicationEventType.FOREGROUND, JKContextDateTime.class);
        contextInformationMapper.put(JKApplicationEventType.TERMINATED, JKContextDateTime.class);
        contextInformationMapper.put(JKMenuEventType.OPEN, JKContextMenu.class);
        contextInformationMapper.put(JKMenuEventType.CLOSE, JKContextMenu.class);
        contextInformationMapper.put(JKMenuEventType.ITEM_SELECTION, JKContextMenuItem.class);
        contextInformationMapper.put(JKNavigationEventType.CATEGORY, JKContextCategory.class);
        contextInformationMapper.put(JKNavigationEventType.SUBCATEGORY, JKContextSubcategory.class);
        contextInformationMapper.put(JKNavigationEventType.GENRE, JKContextGenre.class);
        contextInformationMapper.put(JKNavigationEventType.CONTENT_DETAILS, JKContextContent.class);
        contextInformationMapper.put(JKNavigationEventType.PROMOTION_PAGE, JKContextPromotion.class);
        contextInformationMapper.put(JKEpgEventType.CONTENT_CHANGED, JKContextContent.class);
        contextInformationMapper.put(JKEpgEventType.CONTENT_SELECTED, JKContextContent.class);
        contextInformationMapper.put(JKRecordingsEventType.CONTENT_SELECTED, JKContextContent.class);
        contextInformationMapper.put(JKRecordingsEventType.FULL_CONTENT_SELECTED, JKContextContent.class);
        contextInformationMapper.put(JKLinearTVEventType.CHANNEL_CHANGED, JKContextChannel.class);
        contextInformationMapper.put(JKClickEventType.PLAY_BUTTON, JKContextContent.class);
        contextInformationMapper.put(JKClickEventType.PROMOTION_BANNER, JKContextContent.class);
        contextInformationMapper.put(JKClickEventType.PROMOTION, JKContextContent.class);
        contextInformationMapper.put(JKPurchaseEventType.ITEM, JKContextPurchasedItem.class);
        contextInformationMapper.put(JKPurchaseEventType.UPGRADE_PLAN, JKContextPlan.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_BITRATE_STARTED, JKPlayerContextBitRate.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_BITRATE_CHANGED, JKPlayerContextBitRate.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_BUFFERING_INTERVAL, JKPlayerContextTimeInterval.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_RE_BUFFERING_INTERVAL, JKPlayerContextTimeInterval.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_JW_ERROR, JKJWPlayerContextError.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_STARTED, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_INTERVAL, JKPlayerContextTimeInterval.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_PAUSED, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_ENDED, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_ERROR, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYER_EXIT, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_SEEK, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYER_CUSTOM_EVENT, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_TIMESHIFT, JKPlayerContextTimeshift.class);
        contextInformationMapper.put(JKPushNotificationEventType.REGISTER, JKContextPushNotificationRegister.class);
        contextInformationMapper.put(JKPushNotificationEventType.UNREGISTER, JKContextPushNotificationUnregister.class);
    }

    public static JKEvent newInstance(JKEventSpecification event) {
        // Passes null context, so this succeeds only for specifications with no table entry; for
        // REGISTRATION, say, it logs and returns null.
        return newInstance(event, null);
    }

    public static JKEvent newInstance(JKEventSpecification type, Object contextInformation) {
        JKEvent jkEvent = new JKEvent();
        // setEvent runs first because it fills both event and category, and isValid reads the
        // event code set here.
        jkEvent.setEvent(type);
        jkEvent.setContextInformation(contextInformation);

        // Callers get null rather than an exception for a mismatched pair, so they must check the
        // result before use.
        if (jkEvent.isValid()) {
            return jkEvent;
        } else {
            Logger.log(Logger.Section.INSIGHTS, "Event is not valid: " + type.getCode() + ", " + contextInformation, Logger.LogType.PUBLIC);
            return null;
        }
    }

    /**
     * Looks up the context class by event code and lets Gson build an instance of it from the
     * JSON, so the result has the exact class isValid expects for that code.
     */
    public static Object parseContextInformation(Integer eventSpecCode, String contextInformation) {
        return gson.fromJson(contextInformation, contextInformationMapper.get(JKEventSpecification.Utils.fromCode(eventSpecCode)));
    }

    /**
     * Accepts every event without inspecting it; isValid is the check that newInstance applies.
     */
    public static boolean validate(JKEvent jkEvent) {
        return true;
    }

    public int getCategory() {
        return category;
    }

    public Object getContextInformation() {
        return contextInformation;
    }


    public int getEvent() {
        return event;
    }

    public long getId() {
        return id;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * Three outcomes: no table entry requires null context, a table entry requires non-null
     * context, and then its runtime class must equal the entry. Example: LOGIN with a
     * JKContextUserInfo passes, LOGIN with null fails, and application STARTED with a
     * JKContextUserInfo fails because the table expects JKContextDateTime.
     */
    public boolean isValid() {

        boolean valid = false;
        JKEventSpecification event = JKEventSpecification.Utils.fromCode(this.event);
        Class expectedClass = contextInformationMapper.get(event);

        if (expectedClass == null) {
            valid = this.contextInformation == null;
        } else {
            if (this.contextInformation == null) {
                valid = false;
            } else {
                // Uses equals on Class rather than isInstance, so a subclass of the expected type
                // is rejected.
                valid = this.contextInformation.getClass().equals(expectedClass);
            }
        }

        return valid;
    }

    public void setCategory(int category) {
        this.category = category;
    }


    public void setContextInformation(Object contextInformation) {
        this.contextInformation = contextInformation;
    }


    public void setEvent(int event) {
        this.event = event;
        // Category is derived from the specification the code resolves to, so event and category
        // change together through this setter.
        this.category = JKCategory.fromEvent(JKEventSpecification.Utils.fromCode(event)).getCode();
    }

    public void setEvent(JKEventSpecification eventType) {
        // Delegates via the integer code so both overloads derive the category the same way.
        this.setEvent(eventType.getCode().intValue());
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

}
