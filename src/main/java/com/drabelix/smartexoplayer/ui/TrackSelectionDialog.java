/*
 * Fullscreen dialog that shows a TrackSelectionView for audio tracks, subtitle tracks or both, and
 * preselects the preferences passed to the constructor. Everything is configured in onCreate, so
 * setStyle must be called before the dialog is first shown for its background, titles, padding and
 * close button to apply. Selection callbacks close the dialog only when a style hides the close
 * button. The getters forward to the view and so work only after onCreate has run.
 */
package com.drabelix.smartexoplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.drabelix.smartexoplayer.R;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreference;
import com.drabelix.smartexoplayer.model.TrackPreferences;
import com.drabelix.smartexoplayer.style.TrackSelectorStyle;

import java.util.List;

public class TrackSelectionDialog extends Dialog implements TrackSelectionView.SelectionListener {
    private final boolean audio;
    private final boolean subtitles;

    private ImageView closeView;
    private TrackSelectionView trackSelectionView;

    private List<TrackInfo> audioTracks;
    private List<TrackInfo> subtitlesTracks;
    /**
     * Read only in onCreate, and only for the sections that are enabled, but it must be non-null
     * whenever either flag is true.
     */
    private TrackPreferences trackPreferences;

    private TrackSelectorStyle style;

    public TrackSelectionDialog(Context context,
                                boolean audio,
                                boolean subtitles,
                                List<TrackInfo> audioTracks,
                                List<TrackInfo> subtitlesTracks,
                                TrackPreferences trackPreferences) {
        super(context, R.style.FullscreenDialog);
        this.audio = audio;
        this.subtitles = subtitles;
        this.audioTracks = audioTracks;
        this.subtitlesTracks = subtitlesTracks;
        this.trackPreferences = trackPreferences;

        // requestWindowFeature must run before setContentView, which happens later in onCreate, so
        // it is called here in the constructor.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden close button takes no space in the layout.
     */
    private void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * trackSelectionView is assigned in onCreate, so calling this before the dialog is shown
     * throws a NullPointerException.
     */
    public TrackPreference getAudioPreference() {
        return trackSelectionView.getAudioPreference();
    }

    public TrackPreference getSubtitlesPreference() {
        return trackSelectionView.getSubtitlesPreference();
    }

    @Override
    public void onAudioSelected(TrackPreference trackPreference) {
        // With no style, the close button stays hidden (see onCreate) and the dialog stays open
        // after a pick; the user leaves it with back or an outside touch.
        if (style != null && !style.isCloseVisible()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.track_selection_fullscreen_dialog);

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        trackSelectionView = findViewById(R.id.track_selection_view);
        trackSelectionView.addListener(this);

        // Audio offers neither a default entry nor a "no audio" entry, while subtitles allow
        // "none" but no default, so the user can turn subtitles off but must keep an audio track.
        if (audio) {
            trackSelectionView.setDefaultAudioAllowed(false);
            trackSelectionView.setNoAudioAllowed(false);
            trackSelectionView.setAudioTracks(audioTracks);
        } else {
            trackSelectionView.setAudioVisible(false);
        }

        if (subtitles) {
            trackSelectionView.setDefaultSubtitlesAllowed(false);
            trackSelectionView.setNoSubtitlesAllowed(true);
            trackSelectionView.setSubtitlesTracks(subtitlesTracks);
        } else {
            trackSelectionView.setSubtitlesVisible(false);
        }

        // Section titles are removed unless both sections are shown; for example, with audio true
        // and subtitles false, no header appears above the lone list.
        if (!(audio && subtitles)) {
            trackSelectionView.setAudioTitle(null);
            trackSelectionView.setSubtitlesTitle(null);
        }

        if (audio) {
            trackSelectionView.setAudioPreference(trackPreferences.getAudio());
        }

        if (subtitles) {
            trackSelectionView.setSubtitlesPreference(trackPreferences.getSubtitles());
        }

        // Hidden unless a style asks for it, which ties in with the dismiss rule in the selection
        // callbacks.
        setCloseVisible(false);
        if (style != null) {
            findViewById(R.id.dialog_root).setBackground(style.getBackgroundDrawable());
            setCloseVisible(style.isCloseVisible());

            // Applied after the null titles above, so a style's titles are shown even when only
            // one section is visible.
            trackSelectionView.setAudioTitle(style.getAudioTitle());
            trackSelectionView.setSubtitlesTitle(style.getSubtitleTitle());

            // getSelectorPadding must return a non-null Rect when a style is set, or this
            // dereference fails.
            Rect padding = style.getSelectorPadding();
            trackSelectionView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            trackSelectionView.setStyle(style.getSelectorStyle());
        }
    }

    @Override
    public void onSubtitlesSelected(TrackPreference trackPreference) {
        if (style != null && !style.isCloseVisible()) {
            dismiss();
        }
    }

    /**
     * Only read in onCreate and the selection callbacks; a call after the dialog has been created
     * changes the dismiss behaviour but not the layout already built.
     */
    public void setStyle(TrackSelectorStyle style) {
        this.style = style;
    }
}
