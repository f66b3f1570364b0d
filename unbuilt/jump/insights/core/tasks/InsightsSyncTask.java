/*
 * Runs a repeating sync on its own background thread: start posts the task at once, and each run
 * loads a batch of stored events, sends it through the rest manager when the device is registered,
 * then posts itself again ten seconds later. stop ends the thread and removes queued runs.
 */
package jump.insights.core.tasks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

import jump.bdd.EventsService;
import jump.conversion.core.tasks.Task;
import jump.conversion.utilities.Utilities;
import jump.insights.core.JumpInsightsPrivate;
import jump.insights.models.api.InsightsEvent;
import jump.utilities.Logger;

public class InsightsSyncTask implements Task {

    private Context context;
    private Handler handler;
    private HandlerThread handlerThread;
    private Runnable task;


    public InsightsSyncTask(Context context) {
        this.context = context;

        // The handler is bound to this thread's looper, so every sync runs off the caller's
        // thread, one at a time.
        handlerThread = new HandlerThread("InsightsSyncTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        task = new Runnable() {
            @Override
            public void run() {
                sync();
            }
        };
    }

    void sync() {
        // The batch is read even when the device is not registered; it is then neither sent nor
        // logged.
        List<InsightsEvent> events = EventsService.get(context).findBatchToSend();

        if (Utilities.deviceIsRegistered(context)) {
            if (events.size() != 0) {
                Logger.log(Logger.Section.INSIGHTS, String.format("Sending Insights sync %d", events.size()), Logger.LogType.PUBLIC);
            }
            JumpInsightsPrivate.getInstance().getRestManager().sendTrackedEvents(events);
        }

        // Reschedule the next sync in 10 seconds, unless stop has run meanwhile
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(task, 10000);
        }
    }

    @Override
    public void start() {
        Logger.log(Logger.Section.INSIGHTS, String.format("Starting Insights sync"), Logger.LogType.DEBUG);
        handler.postDelayed(task, 0);
    }

    @Override
    public void stop() {

        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely, available from API 18, lets messages already due finish before the
                // looper stops; older versions fall back to quit, which drops all pending
                // messages.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }

        if (handler != null) {
            // A null token removes every pending callback and message, including the delayed next
            // sync.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
