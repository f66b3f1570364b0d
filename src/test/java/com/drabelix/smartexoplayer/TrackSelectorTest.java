/*
 * Robolectric tests for TrackSelector's choice UI, using two audio TrackInfos, one subtitle
 * TrackInfo and a TrackPreferences the selector writes into. With two audio tracks, clicking the
 * tracks control opens a dialog, and the entries chosen there reach the preferences once it is
 * dismissed. With one audio and one subtitle track, each click instead switches subtitles on or
 * off.
 */
package com.drabelix.smartexoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreference;
import com.drabelix.smartexoplayer.model.TrackPreferences;
import com.drabelix.smartexoplayer.utils.TrackSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectorTest {

    private final TrackInfo english = new TrackInfo("audio", "en", "English", null);
    private final TrackInfo japanese = new TrackInfo("audio", "ja", "Japanese", null);
    private final TrackInfo spanish = new TrackInfo("subtitles", "es", "Spanish", null);
    private final TrackPreferences preferences = new TrackPreferences();
    private TrackSelector selector;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        selector = new TrackSelector(activity);
        selector.setTrackPreferences(preferences);
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals label. A nested
     * group is searched fully before its later siblings, and null means no match.
     */
    private static TextView entry(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                TextView found = entry((ViewGroup) group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            } else if (group.getChildAt(i) instanceof TextView
                    && label.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return (TextView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void dialogChoosesTracksIntoThePreferences() {
        selector.onTrackOptions(Arrays.asList(english, japanese, spanish));
        selector.onPlayerControlClickTracks();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.track_selection_view);
        // its children: the audio title and list, then the subtitles title and list
        assertNull("audio offers no \"none\"", entry((ViewGroup) root.getChildAt(1), "None"));
        assertFalse(entry((ViewGroup) root.getChildAt(3), "None").isSelected());
        // Searches start from the root, so each label must be unique across both lists.
        entry(root, "Japanese").performClick();
        entry(root, "Spanish").performClick();
        assertTrue(entry(root, "Japanese").isSelected());
        // The preferences are checked only after the dismissal has run on the main looper.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ja", preferences.getAudio().getLanguage());
        assertEquals("es", preferences.getSubtitles().getLanguage());
    }

    @Test
    public void oneAudioAndOneSubtitleTrackMakeAToggle() {
        selector.onTrackOptions(Arrays.asList(english, spanish));
        // With subtitles disabled in the preferences, the toggle starts off.
        preferences.setSubtitles(TrackPreference.DISABLED);
        // One audio track plus one subtitle track puts the selector in toggle mode.
        assertTrue(selector.isInToggleMode());

        // The first click turns subtitles on and records the es track as the subtitle preference.
        selector.onPlayerControlClickTracks();
        assertTrue(selector.isToggleOn());
        assertEquals("es", preferences.getSubtitles().getLanguage());

        // A second click turns them off again.
        selector.onPlayerControlClickTracks();
        assertFalse(selector.isToggleOn());
    }
}
