/*
 * Overrides addIfAbsent to append every track unconditionally, so duplicate entries stay in the
 * list.
 */
package com.drabelix.tvbridge.global.utils;

import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.utils.SmartTrackSelector;

import java.util.List;

public class BridgeTrackTranslator extends SmartTrackSelector.DefaultTrackTranslator {
  @Override
  protected void addIfAbsent(List<TrackInfo> trackInfoList, TrackInfo trackInfo) {
    trackInfoList.add(trackInfo);
  }
}
