/*
 * Holds the audio and subtitle tracks offered by the player and turns taps on the playback
 * controls into track changes. The player pushes its options through onTrackOptions, which sorts
 * them into the two lists and tells the controls view which buttons to show. Later clicks either
 * flip the single subtitle directly or open a TrackSelectionDialog, and on dismiss they write the
 * choices back into the shared TrackPreferences. setTrackPreferences must be called before any
 * click or toggle query, because those paths read trackPreferences without a null check.
 */
package com.drabelix.smartexoplayer.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.drabelix.smartexoplayer.R;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreference;
import com.drabelix.smartexoplayer.model.TrackPreferences;
import com.drabelix.smartexoplayer.style.TrackSelectionViewStyle;
import com.drabelix.smartexoplayer.style.TrackSelectorStyle;
import com.drabelix.smartexoplayer.ui.BasePlaybackControlView;
import com.drabelix.smartexoplayer.ui.TrackSelectionDialog;
import com.drabelix.smartexoplayer.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

public class TrackSelector {

    private Context context;

    /**
     * Both lists are cleared and refilled on every onTrackOptions call, and they are handed by
     * reference to each dialog that is opened.
     */
    private List<TrackInfo> audioTracks;
    private List<TrackInfo> subtitlesTracks;

    private TrackSelectorStyle style;
    private TrackPreferences trackPreferences;

    private BasePlaybackControlView controlsView;

    public TrackSelector(Context context) {
        this.context = context;

        audioTracks = new ArrayList<>();
        subtitlesTracks = new ArrayList<>();

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        // The default style reads its strings, colour and spacing from the app resources. Any call
        // to setStyle replaces it, and the new style is used for every dialog opened after that.
        style = new DefaultTrackSelectorStyle(context.getResources());
    }

    /**
     * Exactly one audio and one subtitle track means there is nothing to choose, so the tracks
     * button acts as an on/off switch for that subtitle.
     */
    public boolean isInToggleMode() {
        return audioTracks.size() == 1 && subtitlesTracks.size() == 1;
    }

    public boolean isToggleOn() {
        // Subtitles count as on only when a subtitle preference exists and is not marked disabled.
        // A null preference reads as off.
        return trackPreferences.getSubtitles() != null && !trackPreferences.getSubtitles().isDisabled();
    }

    public void onPlayerControlClickAudio() {
        showDialog(true, false);
    }

    public void onPlayerControlClickCaptions() {
        showDialog(false, true);
    }

    public void onPlayerControlClickTracks() {
        // a single audio and a single subtitle track make the button a subtitle toggle
        if (audioTracks.size() == 1 && subtitlesTracks.size() == 1) {
            // toggleSubtitle receives a preference built from the only subtitle track, so repeated
            // taps switch that one track on and off without opening a dialog.
            trackPreferences.toggleSubtitle(TrackPreference.forTrackInfo(subtitlesTracks.get(0)));
        } else {
            showDialog(true, true);
        }
    }

    public void onTrackOptions(List<TrackInfo> options) {
        audioTracks.clear();
        subtitlesTracks.clear();

        // Options whose type is neither "audio" nor "subtitles" are dropped, and the order within
        // each list follows the incoming order.
        for (TrackInfo option : options) {
            List<TrackInfo> list = null;

            if (option.getType().equals("audio")) {
                list = audioTracks;
            } else if (option.getType().equals("subtitles")) {
                list = subtitlesTracks;
            }

            if (list == null) {
                continue;
            }

            list.add(option);
        }

        if (controlsView != null) {
            // The audio button needs a real choice (more than one track), but the subtitle button
            // shows for even one track. For example, 2 audio and 0 subtitle tracks gives (true,
            // false), and 1 and 1 gives (false, true).
            controlsView.setTrackSelectorVisibleInternal(audioTracks.size() > 1, subtitlesTracks.size() > 0);
        }
    }

    private void showDialog(boolean audio, boolean subtitle) {
        final TrackSelectionDialog dialog =
            new TrackSelectionDialog(context, audio, subtitle,
                audioTracks, subtitlesTracks, trackPreferences);

        // On dismiss, only the sections the dialog was opened with are written back, so an
        // audio-only dialog leaves the subtitle preference untouched.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (controlsView != null) {
                    controlsView.onDialogDismiss(dialog);
                }

                if (audio) {
                    trackPreferences.setAudio(dialog.getAudioPreference());
                }

                if (subtitle) {
                    trackPreferences.setSubtitles(dialog.getSubtitlesPreference());
                }
            }
        });

        dialog.setStyle(style);
        // The controls view is told about the dialog only after show(), and on dismiss it is told
        // before the preferences change.
        dialog.show();

        if (controlsView != null) {
            controlsView.onDialogCreate(dialog);
        }
    }

    public void setControlsView(BasePlaybackControlView controlsView) {
        this.controlsView = controlsView;
    }

    public void setStyle(TrackSelectorStyle style) {
        this.style = style;
    }

    public void setTrackPreferences(final TrackPreferences trackPreferences) {
        this.trackPreferences = trackPreferences;
    }

    /**
     * Default look for the dialog: upper-cased section titles, a semi-black background, equal
     * extra-large padding on all four sides, and a visible close control.
     */
    public static class DefaultTrackSelectorStyle implements TrackSelectorStyle {

        private Resources resources;

        public DefaultTrackSelectorStyle(Resources resources) {
            this.resources = resources;
        }

        @Override
        public String getAudioTitle() {
            return resources.getString(R.string.audio).toUpperCase();
        }

        @Override
        public Drawable getBackgroundDrawable() {
            return new ColorDrawable(resources.getColor(R.color.semi_black_2));
        }

        @Override
        public Rect getSelectorPadding() {
            int spacing = resources.getDimensionPixelSize(R.dimen.smart_exo_player_spacing_xlarge);
            return new Rect(spacing, spacing, spacing, spacing);
        }

        @Override
        public TrackSelectionViewStyle getSelectorStyle() {
            return new TrackSelectionView.DefaultTrackSelectionViewStyle(resources);
        }

        @Override
        public String getSubtitleTitle() {
            return resources.getString(R.string.subtitles).toUpperCase();
        }

        @Override
        public boolean isCloseVisible() {
            return true;
        }

    }

}
