/*
 * Applies a chosen Track to media3's DefaultTrackSelector parameters. selectTrack finds the first
 * renderer of the track's type that has track groups, then matches a group by the display name
 * from TrackUtils. It then either pins that group or clears overrides for the type, toggles the
 * renderer by isOff, and commits the parameters. It needs currentMappedTrackInfo from an earlier
 * selection and returns silently without it.
 */
package com.alletec.doris

import android.content.Context
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import com.alletec.doris.entity.Track
import com.alletec.doris.internal.TrackPolicyHandler
import com.alletec.doris.util.TrackUtils
import com.google.common.collect.ImmutableList

open class ExoDorisTrackSelector(
    context: Context,
    trackSelectionFactory: ExoTrackSelection.Factory,
    val trackPolicyHandler: TrackPolicyHandler
) : DefaultTrackSelector(context, trackSelectionFactory) {

    fun selectTrack(track: Track?) {
        track ?: return

        val rendererIndex = findRendererIndex(track.trackType)
        if (rendererIndex < 0) return

        val mappedTrackInfo = currentMappedTrackInfo ?: return
        val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)

        // Find the group whose display name matches the requested track.
        val groupIndex = with(trackGroups) {
            var idx = -1
            for (i in 0 until length) {
                val trackName = TrackUtils.getTrackName(get(i), track.trackType)
                // A group with no name never matches, even if the track's name is null.
                if (trackName == null || trackName != track.name) continue
                idx = i
                break
            }
            idx
        }

        val paramsBuilder = buildUponParameters()
        if (groupIndex >= 0) {
            // Index 0 pins only the first track within the matched group.
            paramsBuilder.setOverrideForType(
                TrackSelectionOverride(
                    trackGroups.get(groupIndex),
                    ImmutableList.of(0)
                )
            )
        } else {
            // With no name match, the selector picks for this type on its own.
            paramsBuilder.clearOverridesOfType(track.trackType)
        }
        // This runs in both branches, so an "off" track disables the renderer even when a group
        // matched.
        paramsBuilder.setRendererDisabled(rendererIndex, track.isOff)

        setParameters(paramsBuilder)
    }

    private fun findRendererIndex(type: Int): Int {
        val mappedTrackInfo = currentMappedTrackInfo ?: return -1
        val rendererCount = mappedTrackInfo.rendererCount
        for (idx in 0 until rendererCount) {
            val groups = mappedTrackInfo.getTrackGroups(idx)
            // Renderers with no groups are skipped, so a later renderer of the same type can be
            // chosen.
            if (groups.length != 0 && mappedTrackInfo.getRendererType(idx) == type) {
                return idx
            }
        }
        return -1
    }
}
