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
  public SmartExoPlayerView_ViewBinding(SmartExoPlayerView smartexoplayerview){
    this(smartexoplayerview, smartexoplayerview);
  }

  @UiThread
  public SmartExoPlayerView_ViewBinding(SmartExoPlayerView smartexoplayerview, View view){
    target = smartexoplayerview;
    // Looked up inside the inflated layout's root. A missing id or a wrong type fails here rather
    // than later.
    smartexoplayerview.rootView = Utils.findRequiredView(view, R.id.smart_exo_root, "field 'rootView'");
    smartexoplayerview.shutterView = Utils.findRequiredView(view, R.id.shutter, "field 'shutterView'");
    smartexoplayerview.subtitleLayout = Utils.findRequiredViewAsType(view, R.id.subtitles, "field 'subtitleLayout'", SubtitleView.class);
    smartexoplayerview.layout = Utils.findRequiredViewAsType(view, R.id.video_frame, "field 'layout'", AspectRatioFrameLayout.class);
    smartexoplayerview.progressBar = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progressBar'", ProgressBar.class);
    smartexoplayerview.overlay = Utils.findRequiredView(view, R.id.overlay, "field 'overlay'");
    smartexoplayerview.adOverlay = Utils.findRequiredViewAsType(view, R.id.ad_overlay, "field 'adOverlay'", FrameLayout.class);
  }

  public void unbind(){
    SmartExoPlayerView smartexoplayerview = target;
    // unbind may run only once. A second call throws.
    if(smartexoplayerview == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing target and every field releases the views. The fields are null afterwards.
    target = null;
    smartexoplayerview.rootView = null;
    smartexoplayerview.shutterView = null;
    smartexoplayerview.subtitleLayout = null;
    smartexoplayerview.layout = null;
    smartexoplayerview.progressBar = null;
    smartexoplayerview.overlay = null;
    smartexoplayerview.adOverlay = null;
  }

  private SmartExoPlayerView target;
}
