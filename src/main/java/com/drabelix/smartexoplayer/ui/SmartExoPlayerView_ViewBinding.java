/*
 * Binds the layout's child views into SmartExoPlayerView's package-private fields and clears them
 * again. The two-argument constructor looks up each id under the given view, failing with the
 * field name in the message if a view is missing or has the wrong type. unbind nulls the fields
 * once and rejects a second call.
 */
package com.drabelix.smartexoplayer.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.drabelix.smartexoplayer.R;

public final class SmartExoPlayerView_ViewBinding
  implements Unbinder
{

  @UiThread
  public SmartExoPlayerView_ViewBinding(SmartExoPlayerView target){
    // Searches the target itself, which works because the layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public SmartExoPlayerView_ViewBinding(SmartExoPlayerView target, View view){
    this.target = target;
    target.rootView = Utils.findRequiredView(view, R.id.smart_exo_root, "field 'rootView'");
    target.shutterView = Utils.findRequiredView(view, R.id.shutter, "field 'shutterView'");
    target.subtitleLayout = Utils.findRequiredViewAsType(view, R.id.subtitles, "field 'subtitleLayout'", SubtitleView.class);
    target.layout = Utils.findRequiredViewAsType(view, R.id.video_frame, "field 'layout'", AspectRatioFrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.overlay = Utils.findRequiredView(view, R.id.overlay, "field 'overlay'");
    target.adOverlay = Utils.findRequiredViewAsType(view, R.id.ad_overlay, "field 'adOverlay'", FrameLayout.class);
  }

  /**
   * Clearing the target first makes any second call fail.
   */
  public void unbind(){
    SmartExoPlayerView target = this.target;
    if(target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rootView = null;
    target.shutterView = null;
    target.subtitleLayout = null;
    target.layout = null;
    target.progressBar = null;
    target.overlay = null;
    target.adOverlay = null;
  }

  /**
   * Null once unbind has run.
   */
  private SmartExoPlayerView target;
}
