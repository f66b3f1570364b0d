package jump.exoplayerextension.services.insights.benchmark;

import java.util.Date;

//
// (IntervalBenchmark is reusable) will track the pause state during playback. as PlaybackIntervalBenchmark is a single use
// class will do so inisde this class to avoid keeping track of numerous timers.
//

public class PlaybackIntervalBenchmark {

    /**
     * Times are in milliseconds. duration() = now - startTime - totalDelay. For example, created
     * at 0 and paused from 3000 to 5000, it gives 10000 - 0 - 2000 = 8000 at 10000. A pause still
     * open counts as playing until update closes it.
     */
    private Date startTime;
    private long totalDelay;
    private IntervalBenchmark currentDelay;

    public PlaybackIntervalBenchmark() {
        startTime = new Date();
        this.totalDelay = 0;
    }

    public long duration() {
        return (new Date()).getTime() - startTime.getTime() - totalDelay;
    }

    public void update() {
        update(true, true);
    }

    public void update(boolean isPlaying, boolean isPlayerReady) {
        boolean playing = isPlaying && isPlayerReady;

        // Repeated non-playing updates keep the first pause start.
        if (!playing && currentDelay == null) {
            currentDelay = new IntervalBenchmark();
        }

        if (playing && currentDelay != null) {
            totalDelay += currentDelay.stop();
            currentDelay = null;
        }
    }
}
