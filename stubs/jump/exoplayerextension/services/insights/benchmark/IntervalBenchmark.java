/*
 * Stand-in for the Jump SDK's interval benchmark (not served): a stopwatch started when made.
 */
package jump.exoplayerextension.services.insights.benchmark;

public class IntervalBenchmark {

    private final long startTime = System.currentTimeMillis();

    /**
     * @return The milliseconds since this was made.
     */
    public long stop() {
        return System.currentTimeMillis() - startTime;
    }
}
