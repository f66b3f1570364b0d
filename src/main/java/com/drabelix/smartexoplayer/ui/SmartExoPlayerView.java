package com.drabelix.smartexoplayer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.mediarouter.app.MediaRouteButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.drabelix.smartexoplayer.R;
import com.drabelix.smartexoplayer.SmartExoPlayerListener;
import com.drabelix.smartexoplayer.SmartPlayer;
import com.drabelix.smartexoplayer.exception.SmartExoPlayerPlaybackException;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.style.SmartExoPlayerViewStyle;
import com.drabelix.smartexoplayer.style.TrackSelectorStyle;
import com.drabelix.smartexoplayer.utils.SmartTrackSelector;
import com.drabelix.smartexoplayer.utils.TrackSelector;

import java.util.List;

/**
 * Hosts the video surface, subtitles, shutter, buffering spinner, overlays and a replaceable
 * control view, and wires them to a SimpleExoPlayer. Most control methods go straight to
 * baseControlView, which the constructor always creates.
 */
@TargetApi(16)
public final class SmartExoPlayerView extends FrameLayout
{
    @butterknife.BindView(R.id.smart_exo_root)
    View rootView;
    @BindView(R.id.shutter)
    View shutterView;
    @BindView(R.id.subtitles)
    SubtitleView subtitleLayout;
    @BindView(R.id.video_frame)
    AspectRatioFrameLayout layout;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.overlay)
    View overlay;
    @BindView(R.id.ad_overlay)
    FrameLayout adOverlay;

    private Drawable pauseButton;
    private Drawable playButton;
    private SmartTrackSelector smartTrackSelector;
    private TrackSelectorStyle trackSelectorStyle;
    private SmartExoPlayerViewStyle smartExoPlayerViewStyle;

  public SmartExoPlayerView(Context context)
  {
    this(context, null);
  }

  public SmartExoPlayerView(Context context, AttributeSet attributeset)
  {
    this(context, attributeset, 0);
  }

  public SmartExoPlayerView(Context context, AttributeSet attributeset, int i)
  {
    super(context, attributeset, i);
    // Attributes are read before anything else so that useProgress is already set when setStyle
    // below tints the progress bar.
    initAttrs(context, attributeset, i);
    // Must come before any use of subtitleLayout, layout or the other bound views, since these are
    // null until bound.
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.smart_video_view, this));
    componentListener = new ComponentListener();
    subtitleLayout.setUserDefaultStyle();
    subtitleLayout.setUserDefaultTextSize();
    setCaptionStyle(initCaptionStyle());
    // The video surface fills the aspect ratio frame, below its other children
    View view = new SurfaceView(context);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    surfaceView = view;
    // Index 0 keeps the surface below the frame's other children, which stay drawn on top of the
    // video.
    layout.addView(surfaceView, 0);
    initPlayerUI(context);
    // A null style falls back to the default style, so the view always has a style once built.
    setStyle(null);
  }

  public void addViewToHide(View view)
  {
    if(baseControlView != null)
      baseControlView.addViewsToHide(view);
    return;
  }

  public void disablePlayerOverLay()
  {
    overlay.setVisibility(View.GONE);
    return;
  }

  public void disableSeekBarSeeking()
  {
    baseControlView.disableSeekBarSeeking();
    return;
  }

  public boolean dispatchKeyEvent(KeyEvent keyevent)
  {
    if(baseControlView != null)
      return useController ? baseControlView.dispatchKeyEvent(keyevent) : super.dispatchKeyEvent(keyevent);
    return false;
  }

  public void doNotHideControls()
  {
    baseControlView.showControls(0);
    return;
  }

  public void enableAutoProgress()
  {
    baseControlView.enableAutoProgress();
    return;
  }

  public void enableCastDiscovery()
  {
    if(baseControlView.getMediaRouteButton() != null)
      baseControlView.getMediaRouteButton().setVisibility(View.VISIBLE);
    return;
  }

  public void enablePlayerOverLay()
  {
    overlay.setVisibility(View.VISIBLE);
    return;
  }

  public FrameLayout getAdOverlay()
  {
    return adOverlay;
  }

  public long getControlsAnimationDuration()
  {
	return baseControlView.getControlsAnimationDuration();
  }

  public MediaRouteButton getMediaRouterButton()
  {
    return baseControlView.getMediaRouteButton();
  }

  public int getSecondarySeekBarProgress()
  {
    return baseControlView.getSecondaryProgress();
  }

  public int getSeekBarProgress()
  {
    return baseControlView.getProgress();
  }
  public int getVideoHeight()
  {
    return layout.getHeight();
  }

  public View getVideoSurfaceView()
  {
    return surfaceView;
  }

  public void hideControls()
  {
    baseControlView.hide();
    return;
  }

  public void hideControlsDelayed()
  {
    // This overwrites any duration set through setControlShowDurationMs.
    baseControlView.setShowDurationMs(5000);
    baseControlView.hideDeferred();
  }

  public void hideProgress()
  {
    // This only affects later calls. A tint already applied stays, and the spinner is simply no
    // longer shown or hidden on buffering.
    useProgress = false;
    return;
  }

  public void initPlayerUI(Context context)
  {
    baseControlView = new SmartPlaybackControlView(context);
    addView(baseControlView);
    baseControlView.initViews();
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Stops the 200 ms progress loop so no update is posted after the view leaves the window.
    removeCallbacks(timeUpdateAction);
    return;
  }

  public boolean onTouchEvent(MotionEvent motionevent)
  {
    // Touch down toggles the controls
    if(!cantHideControls && useController && motionevent.getActionMasked() == MotionEvent.ACTION_DOWN)
    {
      if(baseControlView.isVisible())
        hideControls();
      else
        showControls(true);
    }
    // The touch is consumed even when it does not toggle the controls, so parent views never
    // receive it.
    return true;
  }

  public boolean onTrackballEvent(MotionEvent motionevent)
  {
    boolean flag;
    if(useController && baseControlView != null){
      showControls(true);
      flag = true;
    }else{
      flag = false;
    }
    return flag;
  }

  public void removeTimeUpdateCallback()
  {
    // Nothing is removed when no progress listener is set. onDetachedFromWindow removes the
    // callback regardless.
    if(playerProgressListener != null)
      removeCallbacks(timeUpdateAction);
    return;
  }

  public void setCantHideControls(boolean flag)
  {
    cantHideControls = flag;
    return;
  }

  public void setCaptionStyle(CaptionStyleCompat captionstylecompat)
  {
    subtitleLayout.setApplyEmbeddedStyles(false);
    subtitleLayout.setStyle(captionstylecompat);
    return;
  }

  public void setControlClickListener(SmartExoPlayerListener.ControlsClickListener controlsclicklistener)
  {
    if(useController)
      baseControlView.setControlsClickListener(controlsclicklistener);
    return;
  }

  public void setControlSeekListener(SmartExoPlayerListener.ControlsSeekListener controlsseeklistener)
  {
    if(useController)
      baseControlView.setControlsSeekListener(controlsseeklistener);
    return;
  }

  public void setControlShowDurationMs(int i)
  {
    baseControlView.setShowDurationMs(i);
    return;
  }

  public void setControlsAnimationDuration(long l)
  {
    baseControlView.setControlsAnimationDuration(l);
    return;
  }

  public void setControlsEnabled(boolean flag)
  {
    baseControlView.setEnabledControls(flag);
    return;
  }

  public void setControlsSeekEnabled(boolean flag)
  {
    baseControlView.setEnabledSeek(flag);
    return;
  }

  public void setControlsVisibilityListener(SmartExoPlayerListener.VisibilityListener visibilitylistener)
  {
    baseControlView.setVisibilityListener(visibilitylistener);
    return;
  }

  public void setDaiVideoPlayerCallback(SmartPlayer.DaiVideoPlayerCallback daivideoplayercallback)
  {
    if(baseControlView != null)
      baseControlView.setDaiVideoPlayerCallback(daivideoplayercallback);
    return;
  }

  public void setDialogListener(SmartExoPlayerListener.DialogListener dialoglistener)
  {
    if(useController)
      baseControlView.setDialogListener(dialoglistener);
    return;
  }

  public void setFastForwardIncrementMs(int i)
  {
    baseControlView.setFastForwardIncrementMs(i);
    return;
  }

  public void setLeftTimeIndicator(String s)
  {
    baseControlView.setLeftTimeIndicator(s);
    return;
  }

  public void setPauseButtonDrawable(Drawable drawable)
  {
    if(drawable != null)
      baseControlView.setPauseButtonDrawable(drawable);
    return;
  }

  public void setPlayButtonDrawable(Drawable drawable)
  {
    if(drawable != null)
      baseControlView.setPlayButtonDrawable(drawable);
    return;
  }

  public void setPlaybackControlUI(BasePlaybackControlView baseplaybackcontrolview)
  {
    // Both the view and its getControlView() must be non-null, otherwise nothing is swapped.
    if(baseplaybackcontrolview == null || baseplaybackcontrolview.getControlView() == null)
      throw new SmartExoPlayerPlaybackException("When calling: setPlaybackControlUI on the smartExoPlayer. You Must specify your own view that's extending BasePlaybackControlView and return your inflated xml view in method: getControlView");
    removeView(baseControlView);
    baseControlView = baseplaybackcontrolview;
    // The inflated view from getControlView() is added, not the control object itself.
    addView(baseControlView.getControlView());
    baseControlView.initViews();
    // The play and pause drawables from the XML attributes are applied again to the new controls.
    // A null drawable is skipped.
    setPlayButtonDrawable(playButton);
    setPauseButtonDrawable(pauseButton);
    return;
  }

  public void setPlayer(SimpleExoPlayer simpleexoplayer, SmartTrackSelector smarttrackselector)
  {
    // The old player's listeners and surface are detached first, so it no longer renders here or
    // calls back into this view.
    if(player != null)
    {
      player.removeTextOutput(componentListener);
      player.removeVideoListener(componentListener);
      player.removeListener(componentListener);
      player.setVideoSurface(null);
    }
    player = simpleexoplayer;
    smartTrackSelector = smarttrackselector;
    if(player != null)
    {
      if(surfaceView instanceof TextureView)
        player.setVideoTextureView((TextureView)surfaceView);
      else
      if(surfaceView instanceof SurfaceView)
        player.setVideoSurfaceView((SurfaceView)surfaceView);
      player.addVideoListener(componentListener);
      player.addListener(componentListener);
      player.addVideoListener(componentListener);
      player.addTextOutput(componentListener);
    }
    // This hands the new player to the controls, or null if controls are disabled.
    setUseController(useController);
    return;
  }

  public void setPlayerProgressListener(SmartExoPlayerListener.PlayerProgressListener playerprogresslistener)
  {
    playerProgressListener = playerprogresslistener;
    return;
  }

  public void setProgress(int i)
  {
    baseControlView.setProgress(i);
    return;
  }

  public void setProgressBarColor(int i)
  {
    // Ignored while the progress spinner is disabled.
    if(useProgress)
      progressBar.getIndeterminateDrawable().setColorFilter(i, PorterDuff.Mode.SRC_IN);
    return;
  }

  public void setProgressBarColor(String s)
  {
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
    setProgressBarColor(Color.parseColor(s));
    return;
  }

  public void setProgressBarDrawable(Drawable drawable)
  {
    if(drawable != null)
      progressBar.setIndeterminateDrawable(drawable);
    return;
  }

  public void setRewindIncrementMs(int i)
  {
    baseControlView.setRewindIncrementMs(i);
    return;
  }

  public void setRightTimeIndicator(String s)
  {
    baseControlView.setRightTimeIndicator(s);
    return;
  }
  public void setSecondaryProgress(int i)
  {
    baseControlView.setSecondaryProgress(i);
    return;
  }

  public void setSeekBarColor(String s, String s1, String s2)
  {
    baseControlView.setSeekBarColor(s, s1, s2);
    return;
  }

  public void setStateListener(SmartExoPlayerListener.StateListener statelistener)
  {
    stateListener = statelistener;
    return;
  }

  public void setStyle(SmartExoPlayerViewStyle smartexoplayerviewstyle){
    smartExoPlayerViewStyle = smartexoplayerviewstyle;
    if(smartExoPlayerViewStyle == null)
      smartExoPlayerViewStyle = new DefaultSmartExoPlayerViewStyle(getResources());
    applyStyle();
    return;
  }

  public void setSubtitlesVisibility(boolean flag)
  {
    SubtitleView subtitleview = subtitleLayout;
    int i;
    if(flag)
      i = 0;
    else
      i = 8;
    subtitleview.setVisibility(i);
    return;
  }

  public void setTrackSelector(TrackSelector trackselector)
  {
    // Ignored when use_track_selector is false. A style set earlier through setTrackSelectorStyle
    // is applied here. A style set later is not applied to this selector.
    if(useTrackSelector){
      trackSelector = trackselector;
      if(trackSelectorStyle != null)
        trackSelector.setStyle(trackSelectorStyle);
      baseControlView.initTrackSelectionDialog(trackSelector);
    }
    return;
  }

  public void setTrackSelectorStyle(TrackSelectorStyle trackselectorstyle)
  {
    trackSelectorStyle = trackselectorstyle;
    return;
  }

  public void setTrackSelectorVisible(boolean flag)
  {
    if(useController)
      baseControlView.setTrackSelectorVisible(flag);
    return;
  }

  public void setUseController(boolean flag)
  {
    useController = flag;
    if(flag)
      baseControlView.setPlayer(player);
    else
    {
      // Hides the controls and detaches the player from them, so they stop reflecting playback.
      hideControls();
      baseControlView.setPlayer(null);
    }
    return;
  }

  public void setVideoTitle(String s)
  {
    baseControlView.setTitle(s);
    return;
  }

  public void setVolumeButtonVisible(boolean flag)
  {
    if(useController)
      baseControlView.setVolumeButtonVisible(flag);
    return;
  }

  public void showControls(boolean flag)
  {
    baseControlView.showAfterKey(flag);
    return;
  }

  /**
   * Reports position and duration, then schedules itself again after 200 ms. Removing the pending
   * run first keeps repeated calls from stacking up loops. A player must be set. The loop ends
   * once the listener is cleared, because the next run does nothing.
   */
  public void updateProgress()
  {
    if(playerProgressListener != null)
    {
      removeTimeUpdateCallback();
      playerProgressListener.onPlayerTimeUpdate(player.getCurrentPosition(), player.getDuration());
      postDelayed(timeUpdateAction, 200L);
    }
    return;
  }

  private static final long timeUpdateDelayMs = 200L;

  private final ComponentListener componentListener;
  private final Runnable timeUpdateAction = new Runnable(){
    public void run(){
      updateProgress();
    }
  };
  private final View surfaceView;
  private BasePlaybackControlView baseControlView;
  private SimpleExoPlayer player;
  private SmartExoPlayerListener.PlayerProgressListener playerProgressListener;
  private SmartExoPlayerListener.StateListener stateListener;
  private TrackSelector trackSelector;
  private boolean cantHideControls;
  private boolean useController;
  private boolean useProgress;
  private boolean useTrackSelector;

  private void applyStyle(){
    rootView.setBackground(smartExoPlayerViewStyle.getBackgroundDrawable());
    shutterView.setBackground(smartExoPlayerViewStyle.getShutterBackgroundDrawable());
    overlay.setBackground(smartExoPlayerViewStyle.getOverlayBackgroundDrawable());
    setProgressBarColor(smartExoPlayerViewStyle.getProgressBarTint());
    return;
  }

  private void initAttrs(Context context, AttributeSet attributeset, int i){
    // All three switches default to true when the attribute is absent. The array is recycled once
    // the values are read.
    android.content.res.TypedArray typedarray = context.getTheme().obtainStyledAttributes(attributeset, R.styleable.SmartExoPlayerView, i, 0);
    useController = typedarray.getBoolean(R.styleable.SmartExoPlayerView_use_controls, true);
    useProgress = typedarray.getBoolean(R.styleable.SmartExoPlayerView_use_progress, true);
    useTrackSelector = typedarray.getBoolean(R.styleable.SmartExoPlayerView_use_track_selector, true);
    playButton = typedarray.getDrawable(R.styleable.SmartExoPlayerView_play_button);
    pauseButton = typedarray.getDrawable(R.styleable.SmartExoPlayerView_pause_button);
    typedarray.recycle();
    return;
  }

  private CaptionStyleCompat initCaptionStyle(){
    // A fresh copy of the default caption style. setCaptionStyle also turns off embedded cue
    // styling, so this style takes effect.
    return new CaptionStyleCompat(CaptionStyleCompat.DEFAULT.foregroundColor, CaptionStyleCompat.DEFAULT.backgroundColor, CaptionStyleCompat.DEFAULT.windowColor, CaptionStyleCompat.DEFAULT.edgeType, CaptionStyleCompat.DEFAULT.edgeColor, CaptionStyleCompat.DEFAULT.typeface);
  }

  public static class DefaultSmartExoPlayerViewStyle implements SmartExoPlayerViewStyle{

    public Drawable getBackgroundDrawable(){
      // Opaque black.
      return new ColorDrawable(0xff000000);
    }

    public Drawable getOverlayBackgroundDrawable(){
      return new ColorDrawable(resources.getColor(R.color.semi_black_2));
    }

    public int getProgressBarTint(){
      return resources.getColor(R.color.accent);
    }

    public Drawable getShutterBackgroundDrawable(){
      return new ColorDrawable(0xff000000);
    }

    private Resources resources;

    public DefaultSmartExoPlayerViewStyle(Resources resources0){
        resources = resources0;
    }
  }
  /**
   * Forwards player callbacks to the view. It is the single listener registered on, and removed
   * from, each player.
   */
  private final class ComponentListener implements Player.EventListener, com.google.android.exoplayer2.video.VideoListener, TextOutput{

    public void onCues(List<Cue> list){
      subtitleLayout.onCues(list);
    }

    public void onLoadingChanged(boolean flag){
    }

    public void onPlaybackParametersChanged(PlaybackParameters playbackparameters){
    }

    public void onPlayerError(ExoPlaybackException exoplaybackexception){
    }

    public void onPlayerStateChanged(boolean flag, int i){
        // These are the Player states 2 = BUFFERING, 3 = READY and 4 = ENDED. IDLE (1) leaves the
        // spinner as it is.
        switch(i){
        case 2:
          if(useProgress)
            progressBar.setVisibility(View.VISIBLE);
          if(stateListener != null)
            stateListener.playerStateBuffering();
          break;
        case 3:
          if(useProgress)
            progressBar.setVisibility(View.GONE);
          if(stateListener != null)
            stateListener.playerStateReady();
          break;
        case 4:
          if(useProgress)
            progressBar.setVisibility(View.GONE);
          if(stateListener != null){
            stateListener.playerStateEnded();
          }
          removeCallbacks(timeUpdateAction);
          break;
        }
    }

    public void onPositionDiscontinuity(int i){
    }

    public void onRenderedFirstFrame(){
      // The shutter covers the surface until the first frame is drawn. It is not shown again here
      // when the player changes.
      shutterView.setVisibility(View.GONE);
    }

    public void onRepeatModeChanged(int i){
    }

    public void onSeekProcessed(){
    }

    public void onShuffleModeEnabledChanged(boolean flag){
    }

    public void onSurfaceSizeChanged(int i, int j){
    }

    public void onTimelineChanged(Timeline timeline, Object obj, int i){
    }

    public void onTracksChanged(TrackGroupArray trackgrouparray, TrackSelectionArray trackselectionarray){
        // Relies on the SmartTrackSelector passed to setPlayer being non-null.
        List<TrackInfo> trackInfoList = smartTrackSelector.getTrackInfos(player);
        if(trackSelector != null)
            trackSelector.onTrackOptions(trackInfoList);
        if(stateListener != null)
            stateListener.playerTracksChanged(trackInfoList);
    }

    public void onVideoSizeChanged(int i, int j, int k, float f){
        // This is the display aspect ratio, width times pixel ratio divided by height. For
        // example, 1920x1080 at 1.0 gives about 1.778. A zero height falls back to 1.0.
        float videoAspectRatio = j == 0 ? 1.0F : f * i / j;
        layout.setAspectRatio(videoAspectRatio);
    }
  }

}
