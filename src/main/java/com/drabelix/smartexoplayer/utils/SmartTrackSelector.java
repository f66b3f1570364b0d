/*
 * Chooses the track each ExoPlayer renderer plays, steering audio and subtitle choices by a
 * swappable TrackPreferences object. selectTracks handles video first: it prefers an adaptive set
 * of same-mime tracks within the preference limits, and otherwise takes the best single track. It
 * then scores audio and text tracks against their preferences and gives every other renderer its
 * best default track. The resulting definitions go through the adaptive factory to become
 * selections, typed renderers left without one are disabled, and tunneling is switched on when a
 * session id is set. A pluggable TrackTranslator names tracks, scores format similarity, lists
 * playable audio and subtitle tracks, and is told of each audio pick, while preference changes
 * call invalidate so the player selects again.
 */
package com.drabelix.smartexoplayer.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.common.primitives.Ints;
import com.google.android.exoplayer2.util.Util;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreference;
import com.drabelix.smartexoplayer.model.TrackPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Registers itself as change listener on whichever TrackPreferences it currently holds, so edits
 * made to that object trigger a new selection without calling setPreferences again.
 */
public class SmartTrackSelector extends MappingTrackSelector implements TrackPreferences.OnChangeListener {

    /**
     * Added when the renderer fully handles a track. At 1000 it exceeds every preference-based
     * total (audio tops out at 10 + 10 + 10 + 19 = 49, text at 45), so a handled track always
     * outranks one that only exceeds capabilities.
     */
    private static final int WITHIN_RENDERER_CAPABILITIES_BONUS = 1000;
    /**
     * Shared empty result meaning no adaptive set was found; callers only test its length.
     */
    private static final int[] NO_TRACKS = new int[0];

    /**
     * Used twice in selectTracks: to decide whether video and audio may adapt, and to turn the
     * finished definitions into selections.
     */
    private final ExoTrackSelection.Factory adaptiveTrackSelectionFactory;
    /**
     * Swapped with getAndSet in setPreferences so the previous instance is detached once; it can
     * hold null after setPreferences(null), which the readers below replace with defaults.
     */
    private AtomicReference<TrackPreferences> preferencesReference;
    /**
     * Replaceable through setTrackTranslator, which ignores null, so this field never becomes
     * null.
     */
    private TrackTranslator trackTranslator = new DefaultTrackTranslator();
    /**
     * Zero means tunneling is off; any other value lets maybeConfigureRenderersForTunneling try to
     * enable it.
     */
    private int tunnelingAudioSessionId = 0;

    /**
     * Starts with a fresh TrackPreferences and subscribes to it, so edits to the initial
     * preferences invalidate selections just as edits to ones passed to setPreferences do.
     */
    public SmartTrackSelector(ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
        TrackPreferences initialPreferences = new TrackPreferences();
        initialPreferences.addChangeListener(this);
        preferencesReference = new AtomicReference<>(initialPreferences);
    }

    /**
     * Adaptive and tunneling bits are masked off first, so only the format-support level decides.
     * FORMAT_HANDLED always passes; FORMAT_EXCEEDS_CAPABILITIES passes only when
     * allowExceedsCapabilities is true, and every other level fails.
     */
    protected static boolean isSupported(int formatSupport, boolean allowExceedsCapabilities) {
        int maskedSupport = formatSupport & RendererCapabilities.FORMAT_SUPPORT_MASK;
        return maskedSupport == RendererCapabilities.FORMAT_HANDLED
                || allowExceedsCapabilities && maskedSupport == RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES;
    }

    /**
     * Orders two format values with NO_VALUE below every known value: (NO_VALUE, 720) gives -1,
     * (1080, 720) gives 360, two NO_VALUEs give 0. Callers use only the sign.
     */
    private static int compareFormatValues(int first, int second) {
        return first == Format.NO_VALUE
                ? (second == Format.NO_VALUE ? 0 : -1)
                : (second == Format.NO_VALUE ? 1 : first - second);
    }

    /**
     * Drops from eligibleIndexCollection each track index that fails the adaptive-video test for
     * mimeType. Walking from the end keeps the positions of entries not yet visited stable after a
     * removal, and because index is an int, remove drops by position rather than by Integer value.
     */
    private static void filterAdaptiveVideoTrackCountForMimeType(TrackGroup group,
                                                                 int[] formatSupport, int mixedMimeTypeAdaptionSupport, String mimeType,
                                                                 List<Integer> eligibleIndexCollection, TrackPreferences preferences) {
        for (int index = eligibleIndexCollection.size() - 1; index >= 0; index--) {
            int trackIndex = eligibleIndexCollection.get(index);
            Format format = group.getFormat(trackIndex);
            if (!isSupportedAdaptiveVideoTrack(format, mimeType, formatSupport[trackIndex],
                    mixedMimeTypeAdaptionSupport, preferences)) {
                eligibleIndexCollection.remove(index);
            }
        }
    }

    /**
     * Counts the fully handled tracks in group that match confTuple's channel count and sample
     * rate and, unless the tuple's mime type is null, its mime type.
     */
    private static int getAdaptiveAudioTrackCount(TrackGroup group, int[] formatSupport,
                                                  AudioConfigurationTuple confTuple) {
        int count = 0;
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            Format format = group.getFormat(trackIndex);
            if (isSupportedAdaptiveAudioTrack(format, formatSupport[trackIndex], confTuple)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Finds the audio configuration shared by the most handled tracks and returns their indices in
     * group order. Example: 2ch/48kHz AAC, 2ch/48kHz AAC, 6ch/48kHz AC-3 counts the first tuple as
     * 2, skips the duplicate, counts the last as 1, and returns [0, 1]. Ties keep the first-seen
     * configuration because only a larger count replaces it.
     */
    private static int[] getAdaptiveAudioTracks(TrackGroup group, int[] formatSupport) {
        AudioConfigurationTuple bestConfig = null;
        int bestCount = 0;
        Set<AudioConfigurationTuple> seenConfigurationSet = new HashSet<>();
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            Format format = group.getFormat(trackIndex);
            AudioConfigurationTuple tuple = new AudioConfigurationTuple(format.channelCount, format.sampleRate,
                    format.sampleMimeType);
            // add returns false for a tuple already counted, which relies on
            // AudioConfigurationTuple's value equality to avoid recounting.
            if (seenConfigurationSet.add(tuple)) {
                int count = getAdaptiveAudioTrackCount(group, formatSupport, tuple);
                if (count > bestCount) {
                    bestConfig = tuple;
                    bestCount = count;
                }
            }
        }
        // One matching track leaves nothing to adapt between, so a best count of 0 or 1 gives
        // NO_TRACKS and selectAudioTrack falls back to a fixed track.
        if (bestCount > 1) {
            // The second pass applies the same test that produced bestCount, so it fills exactly
            // bestCount slots.
            int[] tracks = new int[bestCount];
            int index = 0;
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                if (isSupportedAdaptiveAudioTrack(group.getFormat(trackIndex), formatSupport[trackIndex],
                        bestConfig)) {
                    tracks[index++] = trackIndex;
                }
            }
            return tracks;
        } else {
            return NO_TRACKS;
        }
    }

    /**
     * Counts the tracks passing the adaptive-video test for one mime type; a null mimeType matches
     * every mime type.
     */
    private static int getAdaptiveVideoTrackCountForMimeType(TrackGroup group, int[] formatSupport,
                                                             int mixedMimeTypeAdaptionSupport, String mimeType, TrackPreferences preferences) {
        int count = 0;
        for (int i = 0; i < group.length; i++) {
            if (isSupportedAdaptiveVideoTrack(group.getFormat(i), mimeType, formatSupport[i],
                    mixedMimeTypeAdaptionSupport, preferences)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the indices of tracks in group that can adapt together. Each must be fully handled,
     * carry a bit of requiredAdaptiveSupport, stay within the preferences' maximum width, height,
     * frame rate and bitrate, and share the one mime type with the most such tracks. A group with
     * fewer than two tracks, or fewer than two left after filtering, gives NO_TRACKS.
     */
    private int[] getAdaptiveVideoTracksForGroup(TrackGroup group, int[] formatSupport,
                                                 boolean allowMixedMimeAdaptiveness, int requiredAdaptiveSupport) {
        if (group.length < 2) {
            return NO_TRACKS;
        }

        List<Integer> adaptiveTracks = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            adaptiveTracks.add(i);
        }
        // When preferences were set to null, a fresh instance supplies the size and bitrate
        // limits.
        TrackPreferences preferences = this.preferencesReference.get();
        if (preferences == null) {
            preferences = new TrackPreferences();
        }
        // Pick the mime type with the most adaptive tracks.
        String selectedMimeType = null;
        Set<String> seenMimeTypes = new HashSet<>();
        int bestAdaptiveSupportCount = 0;
        for (int i = 0; i < group.length; i++) {
            String sampleMimeType = group.getFormat(i).sampleMimeType;
            // Each mime type is counted only once, however many tracks use it.
            if (!seenMimeTypes.add(sampleMimeType)) {
                continue;
            }
            int countForMimeType = getAdaptiveVideoTrackCountForMimeType(group, formatSupport,
                    requiredAdaptiveSupport, sampleMimeType, preferences);
            // The strict comparison keeps the first-seen mime type among equally common ones.
            if (countForMimeType > bestAdaptiveSupportCount) {
                selectedMimeType = sampleMimeType;
                bestAdaptiveSupportCount = countForMimeType;
            }
        }
        // If no mime type had a passing track, selectedMimeType stays null and the filter ignores
        // mime. Every track then still fails one of the other checks, so the list empties and
        // NO_TRACKS is returned.
        filterAdaptiveVideoTrackCountForMimeType(group, formatSupport, requiredAdaptiveSupport,
                selectedMimeType, adaptiveTracks, preferences);
        if (adaptiveTracks.size() < 2) {
            return NO_TRACKS;
        }

        return Ints.toArray(adaptiveTracks);
    }

    /**
     * Sums points for an audio track. It gets 10 for the default flag when the preference asks for
     * the default, 10 when the preference name equals the track id or translated name, and 10 for
     * a matching normalized language. The translator's format-similarity points and the capability
     * bonus are added on top. Example: a handled track matching only the language scores 10 + 1000
     * = 1010. A disabled preference scores every track 0, which the strict comparison in
     * selectAudioTrack never accepts, so no audio is chosen.
     */
    private int getAudioTrackScore(int trackSupport, TrackPreference preference, Format format) {

        if (preference.isDisabled()) {
            return 0;
        }

        int score = 0;
        if (preference.isDefault()) {
            boolean defaultSelection = (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0;
            score += defaultSelection ? 10 : 0;
        }
        if (preference.getName() != null) {
            score += TextUtils.equals(format.id, preference.getName())
                    || TextUtils.equals(trackTranslator.buildTrackName(format), preference.getName())
                    ? 10
                    : 0;
        }
        if (preference.getLanguage() != null) {
            // Both codes are normalized before comparison, so they are compared in one common
            // form.
            score += TextUtils.equals(Util.normalizeLanguageCode(preference.getLanguage()),
                    Util.normalizeLanguageCode(format.language)) ? 10 : 0;
        }
        if (preference.getFormat() != null) {
            score += trackTranslator.getFormatCompareScore(preference.getFormat(), format);
        }
        score += isSupported(trackSupport, false) ? WITHIN_RENDERER_CAPABILITIES_BONUS : 0;

        return score;
    }

    /**
     * Weights flags lower than audio does: a default preference adds 2 for the default flag and 1
     * for forced. A language preference adds 10 on a match plus those flag points again, whether
     * or not the language matches. Example: handled, default-flagged, same language scores 10 + 2
     * + 1000 = 1012. A non-default track in that language scores 1010, and a default-flagged track
     * in another language scores 1002.
     */
    private int getTextTrackScore(int trackSupport, TrackPreference preference, Format format) {

        boolean forcedSelection = (format.selectionFlags & C.SELECTION_FLAG_FORCED) != 0;
        boolean defaultSelection = (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0;

        // Returning 0 means selectTextTrack picks nothing, which leaves the text renderer
        // disabled.
        if (preference.isDisabled()) {
            return 0;
        }

        int score = 0;
        if (preference.isDefault()) {
            score += defaultSelection ? 2 : 0;
            score += forcedSelection ? 1 : 0;
        }
        if (preference.getName() != null) {
            score += TextUtils.equals(format.id, preference.getName())
                    || TextUtils.equals(trackTranslator.buildTrackName(format), preference.getName())
                    ? 10
                    : 0;
        }
        if (preference.getLanguage() != null) {
            score += TextUtils.equals(Util.normalizeLanguageCode(preference.getLanguage()),
                    Util.normalizeLanguageCode(format.language)) ? 10 : 0;
            score += defaultSelection ? 2 : 0;
            score += forcedSelection ? 1 : 0;
        }
        if (preference.getFormat() != null) {
            score += trackTranslator.getFormatCompareScore(preference.getFormat(), format);
        }
        score += isSupported(trackSupport, false) ? WITHIN_RENDERER_CAPABILITIES_BONUS : 0;

        return score;
    }

    /**
     * A tuple whose mime type is null accepts any sample mime type; channel count and sample rate
     * must match exactly, with NO_VALUE matching only NO_VALUE.
     */
    private static boolean isSupportedAdaptiveAudioTrack(Format format, int formatSupport,
                                                         AudioConfigurationTuple configuration) {
        return isSupported(formatSupport, false)
                && format.channelCount == configuration.channelCount
                && format.sampleRate == configuration.sampleRate
                && (configuration.mimeType == null
                || TextUtils.equals(configuration.mimeType, format.sampleMimeType));
    }

    /**
     * adaptiveSupport is a bit set, and the track must carry at least one of its bits. An unknown
     * (NO_VALUE) width, height, frame rate or bitrate passes its limit, so missing metadata never
     * excludes a track.
     */
    private static boolean isSupportedAdaptiveVideoTrack(Format format, String mimeType,
                                                         int formatSupport, int adaptiveSupport, TrackPreferences preferences) {
        return isSupported(formatSupport, false)
                && (formatSupport & adaptiveSupport) != 0
                && (mimeType == null || Util.areEqual(format.sampleMimeType, mimeType))
                && ((format.width == Format.NO_VALUE || format.width <= preferences.maxVideoWidth)
                && (format.height == Format.NO_VALUE || format.height <= preferences.maxVideoHeight)
                && (format.frameRate == Format.NO_VALUE
                || format.frameRate <= preferences.maxVideoFrameRate)
                && (format.bitrate == Format.NO_VALUE
                || format.bitrate <= preferences.maxVideoBitrate));
    }

    /**
     * Enables tunneling only when the session id is non-zero and exactly one audio and one video
     * renderer have selections whose every track reports tunneling support. A second qualifying
     * renderer of either type cancels it, and lacking either type leaves the default
     * configurations untouched. The result is written into rendererConfigurations in place.
     */
    private static void maybeConfigureRenderersForTunneling(MappedTrackInfo mappedTrackInfo,
                                                            int[][][] rendererFormatSupports, RendererConfiguration[] rendererConfigurations,
                                                            ExoTrackSelection[] trackSelections, int tunnelingAudioSessionId) {
        if (tunnelingAudioSessionId != 0) {
            boolean enableTunneling = true;
            int tunnelingVideoRendererIndex = -1;
            int tunnelingAudioRendererIndex = -1;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                int rendererType = mappedTrackInfo.getRendererType(i);
                ExoTrackSelection trackSelection = trackSelections[i];
                // Renderers with no selection were already disabled, so only active audio and
                // video renderers are inspected.
                if ((rendererType == C.TRACK_TYPE_AUDIO || rendererType == C.TRACK_TYPE_VIDEO)
                        && trackSelection != null) {
                    if (rendererSupportsTunneling(
                            rendererFormatSupports[i],
                            mappedTrackInfo.getTrackGroups(i),
                            trackSelection)) {
                        if (rendererType == C.TRACK_TYPE_AUDIO) {
                            if (tunnelingAudioRendererIndex != -1) {
                                enableTunneling = false;
                                break;
                            } else {
                                tunnelingAudioRendererIndex = i;
                            }
                        } else {
                            if (tunnelingVideoRendererIndex != -1) {
                                enableTunneling = false;
                                break;
                            } else {
                                tunnelingVideoRendererIndex = i;
                            }
                        }
                    }
                }
            }
            // Tunneling needs a qualifying renderer of each type; one alone changes nothing.
            enableTunneling &=
                    tunnelingAudioRendererIndex != -1 && tunnelingVideoRendererIndex != -1;
            if (enableTunneling) {
                RendererConfiguration tunnelingRendererConfiguration =
                        new RendererConfiguration(true);
                // Both renderers share one configuration with tunneling on.
                rendererConfigurations[tunnelingVideoRendererIndex] =
                        rendererConfigurations[tunnelingAudioRendererIndex] = tunnelingRendererConfiguration;
            }
        }
    }

    /**
     * True only when every selected track has TUNNELING_SUPPORTED in its support flags; a null
     * selection gives false.
     */
    private static boolean rendererSupportsTunneling(
            int[][] formatSupport, TrackGroupArray trackGroups, ExoTrackSelection selection) {
        if (selection == null) {
            return false;
        }
        // The selection's group is mapped back to its position so that the per-group, per-track
        // support array can be indexed.
        int trackGroupIndex = trackGroups.indexOf(selection.getTrackGroup());
        for (int j = 0; j < selection.length(); j++) {
            if ((formatSupport[trackGroupIndex][selection.getIndexInTrackGroup(j)]
                    & RendererCapabilities.TUNNELING_SUPPORT_MASK)
                    != RendererCapabilities.TUNNELING_SUPPORTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a definition for the first group, in array order, with at least two tracks that can
     * adapt, accepting either seamless or non-seamless adaptation. It returns null when no group
     * qualifies, so that selectVideoTrack falls back to a fixed track.
     */
    private ExoTrackSelection.Definition selectAdaptiveVideoTrack(TrackGroupArray groups,
                                                               int[][] formatSupport, ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup group = groups.get(groupIndex);
            int[] eligibleAdaptiveTrackIndices =
                    getAdaptiveVideoTracksForGroup(
                            group, formatSupport[groupIndex], /* allowMixedMimeTypes= */ false,
                            RendererCapabilities.ADAPTIVE_SEAMLESS | RendererCapabilities.ADAPTIVE_NOT_SEAMLESS);
            if (eligibleAdaptiveTrackIndices.length > 0) {
                return new ExoTrackSelection.Definition(group, eligibleAdaptiveTrackIndices);
            }
        }
        return null;
    }

    /**
     * Picks the single best video track over all groups. A track playable only beyond capabilities
     * scores 2, and a handled one scores 1002. Equal scores are settled by pixel count and then
     * bitrate. It returns null when no track is playable even beyond capabilities.
     */
    private ExoTrackSelection.Definition selectFixedVideoTrack(TrackGroupArray groups,
                                                            int[][] formatSupport) {
        TrackGroup selectedGroup = null;
        int selectedTrackIndex = 0;
        int selectedTrackScore = 0;
        int selectedBitrate = Format.NO_VALUE;
        int selectedPixelCount = Format.NO_VALUE;
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup trackGroup = groups.get(groupIndex);
            int[] trackFormatSupport = formatSupport[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                if (isSupported(trackFormatSupport[trackIndex], true)) {
                    Format format = trackGroup.getFormat(trackIndex);
                    // The base of 2 lets any playable track beat the starting score of 0, so the
                    // first playable track is always taken.
                    int trackScore = 2;
                    if (isSupported(trackFormatSupport[trackIndex], false)) {
                        trackScore += WITHIN_RENDERER_CAPABILITIES_BONUS;
                    }
                    boolean trackScoreAlmostEqual = false;
                    if (trackScore == selectedTrackScore) {
                        // Break ties by pixel count, then bitrate: higher within capabilities, lower otherwise.
                        int formatPixelCount = format.getPixelCount();
                        int comparisonResult = formatPixelCount != selectedPixelCount
                                ? compareFormatValues(formatPixelCount, selectedPixelCount)
                                : compareFormatValues(format.bitrate, selectedBitrate);
                        // Example: two handled tracks scoring 1002, with 1280x720 selected and
                        // 1920x1080 seen next. The pixel counts differ and the comparison is
                        // positive, so 1080p replaces it. Had both only exceeded capabilities, the
                        // smaller 720p track would have been kept.
                        trackScoreAlmostEqual =
                                isSupported(trackFormatSupport[trackIndex], false)
                                        ? comparisonResult > 0
                                        : comparisonResult < 0;
                    }
                    if (trackScore > selectedTrackScore || trackScoreAlmostEqual) {
                        selectedGroup = trackGroup;
                        selectedTrackIndex = trackIndex;
                        selectedTrackScore = trackScore;
                        // Remembered so that later tracks with an equal score can be compared
                        // against this one.
                        selectedBitrate = format.bitrate;
                        selectedPixelCount = format.getPixelCount();
                    }
                }
            }
        }
        return selectedGroup == null
                ? null
                : new ExoTrackSelection.Definition(selectedGroup, selectedTrackIndex);
    }

    /**
     * Called by MappingTrackSelector with support flags indexed by renderer, group and track. It
     * fills one definition per renderer, has the adaptive factory turn them into selections, then
     * builds the matching configurations. Both returned arrays are indexed by renderer.
     */
    @Override
    protected Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(
            MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports,
            int[] mixedMimeTypeAdaptiveSupport, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline)
            throws ExoPlaybackException {
        int rendererCount = mappedTrackInfo.getRendererCount();
        ExoTrackSelection.Definition[] definitions =
                new ExoTrackSelection.Definition[rendererCount];

        // Both preferences are read before the loops, so every audio or text renderer in this pass
        // is scored against the same preference.
        TrackPreference audioPreference = getAudioPreference();
        TrackPreference textPreference = getSubtitlesPreference();

        boolean selectedVideoTracks = false;
        boolean selectedAudioTracks = false;
        boolean selectedTextTracks = false;
        boolean hasVideoGroups = false;

        // Video runs first. Only the first video renderer that gets a definition keeps one, and
        // later video renderers stay null and are disabled below.
        for (int i = 0; i < rendererCount; i++) {
            if (C.TRACK_TYPE_VIDEO == mappedTrackInfo.getRendererType(i)) {
                if (!selectedVideoTracks) {
                    definitions[i] =
                            selectVideoTrack(
                                    mappedTrackInfo.getTrackGroups(i),
                                    rendererFormatSupports[i],
                                    adaptiveTrackSelectionFactory);
                    selectedVideoTracks = definitions[i] != null;
                }
                // Set for any video renderer that has groups, whether or not it got a selection.
                hasVideoGroups |= mappedTrackInfo.getTrackGroups(i).length > 0;
            }
        }

        // Select audio, text and other tracks
        for (int i = 0; i < rendererCount; i++) {
            switch (mappedTrackInfo.getRendererType(i)) {
                case C.TRACK_TYPE_AUDIO:
                    if (!selectedAudioTracks) {
                        // Audio may adapt only when no video renderer has groups and a factory
                        // exists; otherwise the null factory makes selectAudioTrack return a
                        // single track.
                        definitions[i] =
                                selectAudioTrack(
                                        mappedTrackInfo.getTrackGroups(i),
                                        rendererFormatSupports[i],
                                        audioPreference,
                                        hasVideoGroups || null == adaptiveTrackSelectionFactory
                                                ? null
                                                : adaptiveTrackSelectionFactory);
                        selectedAudioTracks = definitions[i] != null;
                    }
                    break;
                case C.TRACK_TYPE_VIDEO:
                    // Already done.
                    break;
                case C.TRACK_TYPE_TEXT:
                    if (!selectedTextTracks) {
                        definitions[i] =
                                selectTextTrack(
                                        mappedTrackInfo.getTrackGroups(i),
                                        rendererFormatSupports[i],
                                        textPreference);
                        selectedTextTracks = definitions[i] != null;
                    }
                    break;
                default:
                    // Every renderer of another type gets its own best track, with no one-per-type
                    // limit.
                    definitions[i] =
                            selectTrackForRenderer(
                                    mappedTrackInfo.getRendererType(i),
                                    mappedTrackInfo.getTrackGroups(i),
                                    rendererFormatSupports[i]);
            }
        }

        // Initialize track selections.
        ExoTrackSelection[] rendererTrackSelections = adaptiveTrackSelectionFactory.createTrackSelections(definitions, getBandwidthMeter(), mediaPeriodId, timeline);

        // A null configuration disables its renderer. That happens to every typed renderer left
        // without a selection, while TRACK_TYPE_NONE renderers keep DEFAULT even with none.
        RendererConfiguration[] rendererConfigurations = new RendererConfiguration[rendererCount];
        for (int i = 0; i < rendererCount; i++) {
            boolean forceRendererDisabled = mappedTrackInfo.getRendererType(i) != C.TRACK_TYPE_NONE
                    && rendererTrackSelections[i] == null;
            rendererConfigurations[i] =
                    forceRendererDisabled ? null : RendererConfiguration.DEFAULT;
        }

        // Must run after the defaults are filled in, because it overwrites two of them.
        maybeConfigureRenderersForTunneling(
                mappedTrackInfo,
                rendererFormatSupports,
                rendererConfigurations,
                rendererTrackSelections,
                tunnelingAudioSessionId);
        return Pair.create(rendererConfigurations, rendererTrackSelections);
    }

    /**
     * Picks the best playable track for a renderer outside audio, video and text. A track scores
     * 1, or 2 when it carries the default flag, plus the capability bonus. The strict comparison
     * keeps the earliest of equal scores, and the result is null when no track is playable even
     * beyond capabilities.
     */
    protected ExoTrackSelection.Definition selectTrackForRenderer(int rendererType,
                                                               TrackGroupArray trackGroups, int[][] formatSupport) {
        TrackGroup bestGroup = null;
        int bestTrackIndex = 0;
        int bestScore = 0;
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            int[] trackFormatSupport = formatSupport[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                if (isSupported(trackFormatSupport[trackIndex], true)) {
                    boolean isDefault = (trackGroup.getFormat(trackIndex).selectionFlags
                            & C.SELECTION_FLAG_DEFAULT) != 0;
                    int trackScore = isDefault ? 2 : 1;
                    if (isSupported(trackFormatSupport[trackIndex], false)) {
                        trackScore += WITHIN_RENDERER_CAPABILITIES_BONUS;
                    }
                    if (trackScore > bestScore) {
                        bestGroup = trackGroup;
                        bestTrackIndex = trackIndex;
                        bestScore = trackScore;
                    }
                }
            }
        }
        return bestGroup == null ? null
                : new ExoTrackSelection.Definition(bestGroup, bestTrackIndex);
    }

    /**
     * Tries an adaptive set only when a factory is given, and falls back to the best fixed track
     * when there is no factory or no group qualifies.
     */
    protected ExoTrackSelection.Definition selectVideoTrack(TrackGroupArray groups,
                                                         int[][] formatSupport, ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        ExoTrackSelection.Definition selectedDefinition =
                adaptiveTrackSelectionFactory != null
                        ? selectAdaptiveVideoTrack(groups, formatSupport, adaptiveTrackSelectionFactory)
                        : null;
        if (selectedDefinition == null) {
            selectedDefinition = selectFixedVideoTrack(groups, formatSupport);
        }
        return selectedDefinition;
    }

    /**
     * Scores every track playable at least beyond capabilities and keeps the highest, taking the
     * earliest on ties. A score of 0, as under a disabled preference, is never picked, so the
     * result is null and the text renderer is disabled.
     */
    protected ExoTrackSelection.Definition selectTextTrack(TrackGroupArray groups, int[][] formatSupport,
                                                        TrackPreference preference) {
        TrackGroup selectedGroup = null;
        int selectedTrackIndex = 0;
        int selectedTrackScore = 0;
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup trackGroup = groups.get(groupIndex);
            int[] trackFormatSupport = formatSupport[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                if (isSupported(trackFormatSupport[trackIndex], true)) {
                    Format format = trackGroup.getFormat(trackIndex);
                    int trackScore = getTextTrackScore(trackFormatSupport[trackIndex], preference, format);
                    if (trackScore > selectedTrackScore) {
                        selectedGroup = trackGroup;
                        selectedTrackIndex = trackIndex;
                        selectedTrackScore = trackScore;
                    }
                }
            }
        }
        return selectedGroup == null ? null
                : new ExoTrackSelection.Definition(selectedGroup, selectedTrackIndex);
    }

    /**
     * Picks the highest-scoring audio track over all groups, taking the earliest on ties and
     * skipping tracks that are not playable even beyond capabilities. It then widens the pick into
     * an adaptive set inside that track's group when a factory is given.
     */
    protected ExoTrackSelection.Definition selectAudioTrack(TrackGroupArray groups,
                                                         int[][] formatSupport, TrackPreference preference,
                                                         ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        int selectedGroupIndex = -1;
        int selectedTrackIndex = -1;
        int selectedTrackScore = 0;
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup trackGroup = groups.get(groupIndex);
            int[] trackFormatSupport = formatSupport[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                if (isSupported(trackFormatSupport[trackIndex], true)) {
                    Format format = trackGroup.getFormat(trackIndex);
                    int trackScore = getAudioTrackScore(trackFormatSupport[trackIndex], preference, format);
                    if (trackScore > selectedTrackScore) {
                        selectedGroupIndex = groupIndex;
                        selectedTrackIndex = trackIndex;
                        selectedTrackScore = trackScore;
                    }
                }
            }
        }

        // No track reached a positive score, so no audio is chosen and the renderer ends up
        // disabled.
        if (selectedGroupIndex == -1) {
            return null;
        }

        // The translator is told of the pick before the definition is built; the default
        // translator may write the pick back into the audio preference.
        this.trackTranslator.onAudioTrackSelected(
                this.getPreferences(),
                groups.get(selectedGroupIndex).getFormat(selectedTrackIndex));

        // Adaptation stays inside the winning track's group. The largest same-configuration set
        // there is used when it has two or more tracks; otherwise the single winner is used.
        TrackGroup adaptiveGroup = groups.get(selectedGroupIndex);
        int[] adaptiveTracks = NO_TRACKS;
        if (adaptiveTrackSelectionFactory != null) {
            adaptiveTracks = getAdaptiveAudioTracks(adaptiveGroup, formatSupport[selectedGroupIndex]);
        }
        return adaptiveTracks.length > 0 ? new ExoTrackSelection.Definition(adaptiveGroup, adaptiveTracks)
                : new ExoTrackSelection.Definition(adaptiveGroup, selectedTrackIndex);
    }

    /**
     * Falls back to TrackPreference.DEFAULT when the preferences were set to null.
     */
    public TrackPreference getAudioPreference() {
        TrackPreferences preferences = preferencesReference.get();
        return preferences != null ? preferences.getAudio() : TrackPreference.DEFAULT;
    }

    /**
     * Can return null after setPreferences(null).
     */
    public TrackPreferences getPreferences() {
        return preferencesReference.get();
    }

    /**
     * Falls back to TrackPreference.DEFAULT when the preferences were set to null.
     */
    public TrackPreference getSubtitlesPreference() {
        TrackPreferences preferences = preferencesReference.get();
        return preferences != null ? preferences.getSubtitles() : TrackPreference.DEFAULT;
    }

    /**
     * Delegates to the current translator, so a custom translator controls what gets listed.
     */
    public List<TrackInfo> getTrackInfos(SimpleExoPlayer player) {
        return trackTranslator.getTrackInfos(this, player);
    }

    public TrackTranslator getTrackTranslator() {
        return trackTranslator;
    }

    public int getTunnelingAudioSessionId() {
        return tunnelingAudioSessionId;
    }

    /**
     * invalidate asks the player to run selectTracks again, so edits to the held preferences apply
     * to the current playback.
     */
    @Override
    public void onTrackPreferencesChanged(TrackPreferences preferences) {
        invalidate();
    }

    /**
     * Moves the change listener from the old instance to the new one and then forces a
     * reselection. Null is accepted and makes the readers above fall back to defaults.
     */
    public void setPreferences(TrackPreferences preferences) {
        TrackPreferences oldPreferences = preferencesReference.getAndSet(preferences);
        // For the same instance, returning here avoids removing and re-adding the listener and an
        // unneeded reselection.
        if (oldPreferences == preferences) {
            return;
        }
        if (oldPreferences != null) {
            oldPreferences.removeChangeListener(this);
        }
        if (preferences != null) {
            preferences.addChangeListener(this);
        }
        invalidate();
    }

    /**
     * Null is ignored and the current translator stays in place.
     */
    public void setTrackTranslator(TrackTranslator trackTranslator) {
        if (trackTranslator != null) {
            this.trackTranslator = trackTranslator;
        }
    }

    /**
     * Read at the next selectTracks call; setting it does not start a selection on its own.
     */
    public void setTunnelingAudioSessionId(int tunnelingAudioSessionId) {
        this.tunnelingAudioSessionId = tunnelingAudioSessionId;
    }

    /**
     * Hooks that decide how tracks are named, compared and reported. The selector calls
     * buildTrackName and getFormatCompareScore while scoring, onAudioTrackSelected after each
     * audio pick, and getTrackInfos from its own getTrackInfos.
     */
    public interface TrackTranslator {

        /**
         * The result is compared with a preference's name during audio and text scoring, alongside
         * the format id.
         */
        String buildTrackName(Format format);

        /**
         * Added directly to audio and text scores, so values of 1000 or more would outweigh the
         * capability bonus.
         */
        int getFormatCompareScore(Format format, Format candidate);

        List<TrackInfo> getTrackInfos(SmartTrackSelector selector, SimpleExoPlayer player);

        void onAudioTrackSelected(TrackPreferences preferences, Format selectedFormat);

    }

    /**
     * Names tracks by language, scores similarity by counting equal Format fields, and pins the
     * first automatic audio pick into the preferences.
     */
    public static class DefaultTrackTranslator implements TrackTranslator {

        /**
         * Returns the language's name in the default locale, or null for a null or empty code or
         * when Locale construction or lookup throws.
         */
        protected String getLanguageDisplayName(String language) {
            if (TextUtils.isEmpty(language)) {
                return null;
            }
            try {
                Locale locale = new Locale(language);
                return locale.getDisplayName();
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Uses TrackInfo.equals with a linear scan, which keeps the list in insertion order.
         */
        protected void addIfAbsent(List<TrackInfo> list, TrackInfo trackInfo) {
            for (TrackInfo ti : list) {
                if (ti.equals(trackInfo)) {
                    return;
                }
            }
            list.add(trackInfo);
        }

        @Override
        public String buildTrackName(Format format) {
            String result;
            result = getLanguageDisplayName(format.language);
            if (result != null) {
                return result;
            }
            result = format.language;
            if (result != null) {
                return result;
            }
            result = format.id;
            if (result != null) {
                return result;
            }
            return "";
        }

        @Override
        public int getFormatCompareScore(Format format, Format candidate) {
            int score = 0;
            score += format.bitrate == candidate.bitrate ? 1 : 0;
            score += format.maxInputSize == candidate.maxInputSize ? 1 : 0;
            score += format.width == candidate.width ? 1 : 0;
            score += format.height == candidate.height ? 1 : 0;
            score += format.frameRate == candidate.frameRate ? 1 : 0;
            score += format.rotationDegrees == candidate.rotationDegrees ? 1 : 0;
            score += format.pixelWidthHeightRatio == candidate.pixelWidthHeightRatio ? 1 : 0;
            score += format.stereoMode == candidate.stereoMode ? 1 : 0;
            score += format.channelCount == candidate.channelCount ? 1 : 0;
            score += format.sampleRate == candidate.sampleRate ? 1 : 0;
            score += format.pcmEncoding == candidate.pcmEncoding ? 1 : 0;
            score += format.encoderDelay == candidate.encoderDelay ? 1 : 0;
            score += format.encoderPadding == candidate.encoderPadding ? 1 : 0;
            score += format.subsampleOffsetUs == candidate.subsampleOffsetUs ? 1 : 0;
            score += Util.areEqual(format.id, candidate.id) ? 1 : 0;
            score += Util.areEqual(format.language, candidate.language) ? 1 : 0;
            score += Util.areEqual(format.containerMimeType, candidate.containerMimeType) ? 1 : 0;
            score += Util.areEqual(format.sampleMimeType, candidate.sampleMimeType) ? 1 : 0;
            score += Util.areEqual(format.codecs, candidate.codecs) ? 1 : 0;
            return score;
        }

        @Override
        public List<TrackInfo> getTrackInfos(SmartTrackSelector source, SimpleExoPlayer player) {
            if (source == null || player == null) {
                return Collections.emptyList();
            }
            MappedTrackInfo mappedTrackInfo = source.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                return Collections.emptyList();
            }

            List<TrackInfo> trackList = new ArrayList<>();
            for (int rendererIndex = 0;
                 rendererIndex < mappedTrackInfo.getRendererCount();
                 rendererIndex++) {
                TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                int trackGroupCount = rendererTrackGroups.length;
                // Renderers without groups are skipped before the player is asked for their type.
                if (trackGroupCount == 0) {
                    continue;
                }

                int rendererType = player.getRendererType(rendererIndex);
                for (int groupIndex = 0; groupIndex < trackGroupCount; groupIndex++) {
                    TrackGroup group = rendererTrackGroups.get(groupIndex);
                    int adaptiveSupport = group.length > 1 ? mappedTrackInfo.getAdaptiveSupport(rendererIndex, groupIndex,
                            false)
                            : RendererCapabilities.ADAPTIVE_NOT_SUPPORTED;
                    // Duplicates are dropped within one group only, so equal entries from
                    // different groups both reach trackList.
                    List<TrackInfo> rendererTrackList = new ArrayList<>();
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        Format format = group.getFormat(trackIndex);
                        // Only FORMAT_HANDLED tracks are listed; tracks that merely exceed
                        // capabilities are left out, even though selection may still choose them.
                        boolean isPlayable = mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex)
                                == RendererCapabilities.FORMAT_HANDLED;
                        if (isPlayable) {
                            // Renderer types other than audio and text add nothing to the list.
                            switch (rendererType) {
                                case C.TRACK_TYPE_AUDIO:
                                    addIfAbsent(rendererTrackList, new TrackInfo("audio", format.language,
                                            source.trackTranslator.buildTrackName(format), format));
                                    break;
                                case C.TRACK_TYPE_TEXT:
                                    addIfAbsent(rendererTrackList, new TrackInfo("subtitles", format.language,
                                            source.trackTranslator.buildTrackName(format), format));
                                    break;
                            }
                        }
                    }
                    trackList.addAll(rendererTrackList);
                }
            }
            return trackList;
        }

        @Override
        public void onAudioTrackSelected(TrackPreferences preferences, Format selectedFormat) {
            if (preferences != null
                    && preferences.getAudio().getLanguage() == null && preferences.getAudio().getName() == null) {
                TrackInfo chosenAudioTrack = new TrackInfo("audio", selectedFormat.language,
                        getLanguageDisplayName(selectedFormat.language),
                        selectedFormat);
                preferences.updateAudio(TrackPreference.forTrackInfo(chosenAudioTrack));
            }
        }
    }

    /**
     * Value key that groups audio formats by channel count, sample rate and mime type in
     * getAdaptiveAudioTracks's HashSet. equals and hashCode use the same three fields, and the
     * mime type may be null.
     */
    private static final class AudioConfigurationTuple {

        public final int channelCount;
        public final String mimeType;
        public final int sampleRate;

        public AudioConfigurationTuple(int channelCount, int sampleRate, String mimeType) {
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.mimeType = mimeType;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // An exact class match keeps equality symmetric.
            if (obj == null || AudioConfigurationTuple.class != obj.getClass()) {
                return false;
            }

            AudioConfigurationTuple other = (AudioConfigurationTuple) obj;
            return channelCount == other.channelCount
                    && sampleRate == other.sampleRate
                    && TextUtils.equals(mimeType, other.mimeType);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields as equals with the usual 31 multiplier, hashing a
            // null mime type as 0.
            int result = channelCount;
            result = 31 * result + sampleRate;
            result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
            return result;
        }
    }
}
