/*
 * Renders a debug panel of playback statistics as one multi-line string in a TextView. updateStats
 * reads a PlaybackStats snapshot and formats the URI, timings, transfer totals, per-track video
 * and audio details, buffer length, sizes and session ID. It then replaces the text view's
 * contents. The two helpers scale raw bit and byte counts into decimal units.
 */
package com.alletec.doris.custom.ui.view.components.nerdstats;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Format;

import com.alletec.doris.analytics.playback.PlaybackStats;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

import java.text.DateFormat;
import java.util.Date;

public class DorisNerdStatsView extends BaseView {
    public TextView statsTextView;

    public DorisNerdStatsView(ViewGroup container, MainViewModel mainViewModel) {
        super(container, mainViewModel);
    }

    @Override
    public void init() {
        // The layout is inflated into this view itself, and statsTextView is assigned only here,
        // so updateStats needs init to have run first.
        LayoutInflater.from(getContext()).inflate(R.layout.component_nerdstats, this);
        statsTextView = findViewById(R.id.text_view_stats);
    }

    public void updateStats(PlaybackStats stats) {
        final StringBuilder builder = new StringBuilder();
        builder.append("Uri: ")
                .append(stats.getUri())
                .append("\n");

        // Load time
        builder.append("Load time: ")
                .append(DateFormat.getDateTimeInstance().format(new Date(stats.getLoadedTimeMs())))
                .append("\n");

        // Download speed
        builder.append("Download speed: ")
                .append(formatBits(stats.getBitrateEstimate()))
                .append("ps | ");

        // Data downloaded
        builder.append("Data downloaded: ")
                .append(formatBytes(stats.getTotalBytes()))
                .append(" | ");

        // Playback time
        builder.append("Playback time: ")
                .append(stats.getPlaybackTime() / 1000)
                .append(" s\n");

        // Video stats
        Format videoFormat = stats.getVideoFormat();
        // Dropped frames are always printed, but format details are added only when a video format
        // is present. The newline after the block ends the line either way.
        builder.append("Video dropped: ")
                .append(stats.getVideoDroppedFrames());
        if (videoFormat != null) {
            builder.append(" | ")
                    .append("Type: ")
                    .append(videoFormat.sampleMimeType)
                    .append(" | ")
                    .append("Id: ")
                    .append(videoFormat.id)
                    .append(" | ")
                    .append("Bitrate: ")
                    .append(videoFormat.bitrate / 1024)
                    .append(" kbps");
        }
        builder.append("\n");

        // Audio stats
        Format audioFormat = stats.getAudioFormat();
        builder.append("Audio dropped: ")
                .append(stats.getAudioDroppedFrames());
        if (audioFormat != null) {
            builder.append(" | ")
                    .append("Type: ")
                    .append(audioFormat.sampleMimeType)
                    .append(" | ")
                    .append("Id: ")
                    .append(audioFormat.id)
                    .append(" | ")
                    .append("Sample rate: ")
                    .append(audioFormat.sampleRate)
                    .append(" Hz")
                    .append(" | ")
                    .append("Channel: ")
                    .append(audioFormat.channelCount);
        }
        builder.append("\n");

        // Buffered duration
        builder.append("Total buffered duration: ")
                .append(stats.getTotalBufferedDurationMs() / 1000)
                .append(" s\n");

        // View and video sizes
        builder.append("Player size: ")
                .append(String.format("[%d, %d]",  stats.getSurfaceWidth(), stats.getSurfaceHeight()))
                .append(" | ")
                .append("Video size: ")
                .append(String.format("[%d, %d]",  stats.getVideoWidth(), stats.getVideoHeight()))
                .append("\n");

        // Other timings
        builder.append("Last event time: ")
                .append(DateFormat.getDateTimeInstance().format(new Date(stats.getLastEventTimeMs())))
                .append("\n")
                .append("Stream session ID: ").append(stats.getStreamSessionId())
                .append("\n");

        // The whole text is replaced on each call, so the panel shows only the latest snapshot.
        statsTextView.setText(builder.toString());
    }

    private String formatBits(long bits) {
        // Thresholds use strict greater-than in steps of 1000, so exactly 1,000,000 falls to the
        // Kb branch and prints "1000.00 Kb". By contrast, 2,500,000 prints "2.50 Mb", which the
        // caller's "ps" turns into "2.50 Mbps". The %.2f output uses the default locale's decimal
        // separator.
        if (bits > 1_000_000_000) return String.format("%.2f Gb", bits / 1000f / 1000f / 1000);
        else if (bits > 1_000_000) return String.format("%.2f Mb", bits / 1000f / 1000f);
        else if (bits > 1_000) return String.format("%.2f Kb", bits / 1000f);
        else return String.format("%d b", bits);
    }

    private String formatBytes(long bytes) {
        // Same scaling as formatBits with byte units: 1,500 prints "1.50 KB" and 999 prints "999
        // B".
        if (bytes > 1_000_000_000) return String.format("%.2f GB", bytes / 1000f / 1000f / 1000);
        else if (bytes > 1_000_000) return String.format("%.2f MB", bytes / 1000f / 1000f);
        else if (bytes > 1_000) return String.format("%.2f KB", bytes / 1000f);
        else return String.format("%d B", bytes);
    }
}
