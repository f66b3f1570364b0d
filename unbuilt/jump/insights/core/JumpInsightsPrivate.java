package jump.insights.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import jump.JumpKit;
import jump.bdd.EventsService;
import jump.conversion.network.PendingCallsManager;
import jump.conversion.utilities.Utilities;
import jump.insights.core.tasks.InsightsSyncTask;
import jump.insights.integrations.Comcasts;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextDateTime;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.insights.models.track.events.JKEventSpecification;
import jump.network.RestManager;
import jump.utilities.Logger;

/**
 * Process-wide singleton. init must run before track can record anything.
 */
public class JumpInsightsPrivate implements 	Application.ActivityLifecycleCallbacks, LifecycleObserver {

	public static String TAG = "JumpInsights";

	private static JumpInsightsPrivate instance;

	/**
	 * Set in init before restManager, so track never reads it while it is still null once
	 * restManager exists.
	 */
	private static Application app;

	private PendingCallsManager pendingCallsManager;

	private RestManager restManager;

	private JKUserInfo userInfo;

	public JKContextContent contentInfo;

	private InsightsSyncTask insightsSyncTask;

	private JumpInsightsPrivate() {
		// Events are tagged as anonymous until setUserInfo is called.
		userInfo = JKUserInfo.anonymousInstance();
	}

	public static synchronized JumpInsightsPrivate getInstance() {
		if( instance == null ) {
			instance = new JumpInsightsPrivate();
		}
		return instance;
	}

	// GETTERS and SETTERS
	public RestManager getRestManager() {
		return restManager;
	}

	public JKUserInfo getUserInfo() {
		return userInfo;
	}
	
	/**
	 * INIT
	 * */
	public void init(Application application, String appKey) {
		Logger.log(Logger.Section.INSIGHTS, "Init Insights", Logger.LogType.DEBUG);
		app = application;
		// Track app start stop events
		ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
		application.registerActivityLifecycleCallbacks(instance);

		restManager = new RestManager(application);
		restManager.setAppKey(appKey);
		this.pendingCallsManager = new PendingCallsManager();
		if (Utilities.deviceIsRegistered(application)) {
			restManager.setDeviceId(Utilities.getDeviceID(application));
		}
		// Sent only after the app key is set, because track drops events while restManager or its
		// key is missing.
		JKEvent startEvent = new JKEvent();
		startEvent.setEvent(JKApplicationEventType.STARTED);
		JumpKit.insights.track(startEvent);

		insightsSyncTask = new InsightsSyncTask(application);
		insightsSyncTask.start();
	}

	// ActivityLifecycleCallbacks
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Do nothing for the time being
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Do nothing for the time being
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Do nothing for the time being
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Do nothing for the time being
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// Do nothing for the time being
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Do nothing for the time being
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Do nothing for the time being
	}

	/**
	 * These are process-level events from ProcessLifecycleOwner, so they mark the whole app moving
	 * between background and foreground, not single activities. The process-wide owner never
	 * dispatches ON_DESTROY, so ON_STOP, its last event before the process may end, marks the end.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	void onPause() {
		JKEvent event = JKEvent.newInstance(JKApplicationEventType.BACKGROUND, new JKContextDateTime());
		JumpKit.insights.track(event);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	void onResume() {
		JKEvent event = JKEvent.newInstance(JKApplicationEventType.FOREGROUND, new JKContextDateTime());
		JumpKit.insights.track(event);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	void onStopped() {
		JKEvent event = JKEvent.newInstance(JKApplicationEventType.TERMINATED, new JKContextDateTime());
		JumpKit.insights.track(event);
	}

	public void setComcastSmilInfo(@NonNull String smilXml){
		Comcasts.parseSmillInfo(smilXml);
	}

	/**
	 * Set the information for the content that is being tracked
	 * */
	public void setContentInfo(JKContextContent contentInformation) {
		contentInfo = contentInformation;
	}
	
	/**
	 * Set user info. Set a default as an anonymus user
	 * */
	public void setUserInfo(JKUserInfo userInformation) {
		Logger.log(Logger.Section.INSIGHTS, "Setting user info", Logger.LogType.DEBUG);
		this.userInfo = userInformation;
	}
	
	/**
	 * Track event
	 * */
	public void track(JKEvent event) {
		// Before init, or with a null app key, the event is dropped and only logged; it is not
		// queued.
		if( restManager == null || restManager.getAppKey() == null )
		{
			Logger.log(Logger.Section.INSIGHTS, "The SDK did not initialize correctly", Logger.LogType.PUBLIC);
		}
		else {
			// Metadata is built at track time, so the event records the user info current at that
			// moment.
			InsightsMetadata insightsMetadata = new InsightsMetadata(
					restManager.getAppKey(),
					Utilities.getDeviceInfoForEvent(app.getBaseContext()),
					userInfo,
					JKEventSpecification.Utils.fromCode(event.getEvent())
			);
			EventsService.get(app).insert(event, insightsMetadata);
		}
	}
	
}
