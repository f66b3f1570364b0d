/*
 * Stand-in for the Jump SDK's JKContextPushNotificationUnregister (not served): the context type JKEvent names for its events.
 */
package jump.insights.models.contextinformation;

public class JKContextPushNotificationUnregister {
}
