/*
 * A video player view that stacks a shutter, a video surface inside an aspect-ratio frame,
 * subtitles, a loading spinner, overlays and a replaceable playback control view, and wires them
 * to a SimpleExoPlayer. The constructor reads XML attributes, inflates and binds the layout,
 * builds the surface and default controls, and applies a style; setPlayer later attaches a player
 * to the surface and registers the inner ComponentListener. That listener drives the UI from
 * player events: playback state toggles the spinner and notifies the state listener, the first
 * rendered frame hides the shutter, video size sets the frame's aspect ratio, cues feed the
 * subtitles and track changes are forwarded. Most other public methods delegate to the current
 * control view, while progress callbacks poll the player every 200 ms through a posted Runnable.
 */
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

@TargetApi(16)
public final class SmartExoPlayerView extends FrameLayout
{
    /**
     * Filled by ButterKnife.bind in the constructor through the generated binding class; every
     * bound field is null until then, so nothing may touch these views before that call.
     */
    @BindView(R.id.smart_exo_root)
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

    /**
     * Both button drawables come from XML attributes and are null when the attribute is absent;
     * they are reapplied to any control view installed through setPlaybackControlUI.
     */
    private Drawable pauseButton;
    private Drawable playButton;
    /**
     * Set only by setPlayer and read in onTracksChanged to build the track list.
     */
    private SmartTrackSelector smartTrackSelector;
    /**
     * Held until setTrackSelector passes it on; setting it after a selector is installed does not
     * restyle that selector.
     */
    private TrackSelectorStyle trackSelectorStyle;
    /**
     * Never null after the constructor, because setStyle(null) falls back to the default style.
     */
    private SmartExoPlayerViewStyle smartExoPlayerViewStyle;

  public SmartExoPlayerView(Context context)
  {
    this(context, null);
  }

  public SmartExoPlayerView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  /**
   * Order matters: attributes are read first so the use flags are set before setStyle consults
   * useProgress, binding must precede any use of subtitleLayout or layout, and the listener must
   * exist before setPlayer can register it.
   */
  public SmartExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initAttrs(context, attrs, defStyleAttr);
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.smart_video_view, this));
    componentListener = new ComponentListener();
    subtitleLayout.setUserDefaultStyle();
    subtitleLayout.setUserDefaultTextSize();
    // A copy of the library's default caption style; setCaptionStyle also turns off styles
    // embedded in the media.
    setCaptionStyle(initCaptionStyle());
    // The video surface fills the aspect ratio frame, below its other children
    surfaceView = new SurfaceView(context);
    surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    layout.addView(surfaceView, 0);
    // Added after inflation, so the controls sit on top of the video frame, spinner and overlays.
    initPlayerUI(context);
    setStyle(null);
  }

  /**
   * Does nothing when no control view exists.
   */
  public void addViewToHide(View view)
  {
    if(baseControlView != null)
      baseControlView.addViewsToHide(view);
  }

  public void disablePlayerOverLay()
  {
    overlay.setVisibility(View.GONE);
  }

  /**
   * Unlike addViewToHide, this and the other plain delegating methods assume baseControlView is
   * non-null, which holds from the constructor onward.
   */
  public void disableSeekBarSeeking()
  {
    baseControlView.disableSeekBarSeeking();
  }

  /**
   * Without a control view every key is reported unhandled; with one, keys go to the controls only
   * when useController is on, otherwise to FrameLayout's default dispatch.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if(baseControlView != null)
      return useController ? baseControlView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    return false;
  }

  public void doNotHideControls()
  {
    baseControlView.showControls(0);
  }

  public void enableAutoProgress()
  {
    baseControlView.enableAutoProgress();
  }

  /**
   * The route button is optional in a control view, so it is shown only when one is provided.
   */
  public void enableCastDiscovery()
  {
    if(baseControlView.getMediaRouteButton() != null)
      baseControlView.getMediaRouteButton().setVisibility(View.VISIBLE);
  }

  public void enablePlayerOverLay()
  {
    overlay.setVisibility(View.VISIBLE);
  }

  public FrameLayout getAdOverlay()
  {
    return adOverlay;
  }

  public long getControlsAnimationDuration()
  {
	return baseControlView.getControlsAnimationDuration();
  }

  /**
   * May return null when the control view has no route button.
   */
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
  /**
   * Returns the laid-out height of the aspect-ratio frame, not the video's pixel height; it is 0
   * before layout.
   */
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
  }

  /**
   * Resets the show duration to the default before scheduling the hide, overriding any earlier
   * setControlShowDurationMs value.
   */
  public void hideControlsDelayed()
  {
    baseControlView.setShowDurationMs(BasePlaybackControlView.DEFAULT_SHOW_DURATION_MS);
    baseControlView.hideDeferred();
  }

  /**
   * Only affects later spinner updates in onPlayerStateChanged and setProgressBarColor; a spinner
   * that is already visible stays visible.
   */
  public void hideProgress()
  {
    useProgress = false;
  }

  /**
   * Creates the default controls and adds them as a child, then lets them find their own views;
   * initViews runs only after the view is attached to this parent.
   */
  public void initPlayerUI(Context context)
  {
    baseControlView = new SmartPlaybackControlView(context);
    addView(baseControlView);
    baseControlView.initViews();
  }

  /**
   * Stops progress polling so the posted Runnable does not keep firing after the view leaves the
   * window.
   */
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    removeCallbacks(timeUpdateAction);
  }

  /**
   * Always consumes the event, even when the controls are disabled or locked by
   * setCantHideControls, so touches never fall through to the parent.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    // Touch down toggles the controls
    if(!cantHideControls && useController && event.getActionMasked() == MotionEvent.ACTION_DOWN)
    {
      if(baseControlView.isVisible())
        hideControls();
      else
        showControls(true);
    }
    return true;
  }

  /**
   * Unlike touch, a trackball event only shows the controls, never hides them.
   */
  public boolean onTrackballEvent(MotionEvent event)
  {
    if(useController && baseControlView != null){
      showControls(true);
      return true;
    }
    return false;
  }

  /**
   * With no progress listener set, updateProgress never posts the callback, so there is nothing to
   * remove.
   */
  public void removeTimeUpdateCallback()
  {
    if(playerProgressListener != null)
      removeCallbacks(timeUpdateAction);
  }

  public void setCantHideControls(boolean cantHideControls)
  {
    this.cantHideControls = cantHideControls;
  }

  public void setCaptionStyle(CaptionStyleCompat captionStyle)
  {
    subtitleLayout.setApplyEmbeddedStyles(false);
    subtitleLayout.setStyle(captionStyle);
  }

  /**
   * Ignored while useController is false, so a listener passed then is not kept for later.
   */
  public void setControlClickListener(SmartExoPlayerListener.ControlsClickListener listener)
  {
    if(useController)
      baseControlView.setControlsClickListener(listener);
  }

  public void setControlSeekListener(SmartExoPlayerListener.ControlsSeekListener listener)
  {
    if(useController)
      baseControlView.setControlsSeekListener(listener);
  }

  public void setControlShowDurationMs(int showDurationMs)
  {
    baseControlView.setShowDurationMs(showDurationMs);
  }

  public void setControlsAnimationDuration(long controlsAnimationDuration)
  {
    baseControlView.setControlsAnimationDuration(controlsAnimationDuration);
  }

  public void setControlsEnabled(boolean enabled)
  {
    baseControlView.setEnabledControls(enabled);
  }

  public void setControlsSeekEnabled(boolean enabled)
  {
    baseControlView.setEnabledSeek(enabled);
  }

  public void setControlsVisibilityListener(SmartExoPlayerListener.VisibilityListener listener)
  {
    baseControlView.setVisibilityListener(listener);
  }

  public void setDaiVideoPlayerCallback(SmartPlayer.DaiVideoPlayerCallback callback)
  {
    if(baseControlView != null)
      baseControlView.setDaiVideoPlayerCallback(callback);
  }

  public void setDialogListener(SmartExoPlayerListener.DialogListener listener)
  {
    if(useController)
      baseControlView.setDialogListener(listener);
  }

  public void setFastForwardIncrementMs(int fastForwardMs)
  {
    baseControlView.setFastForwardIncrementMs(fastForwardMs);
  }

  public void setLeftTimeIndicator(String timeIndicator)
  {
    baseControlView.setLeftTimeIndicator(timeIndicator);
  }

  public void setPauseButtonDrawable(Drawable drawable)
  {
    if(drawable != null)
      baseControlView.setPauseButtonDrawable(drawable);
  }

  public void setPlayButtonDrawable(Drawable drawable)
  {
    if(drawable != null)
      baseControlView.setPlayButtonDrawable(drawable);
  }

  /**
   * Rejects a null view or one whose getControlView returns null, with a runtime exception. The
   * old control view is removed, the new one's getControlView result is added, and the XML play
   * and pause drawables are reapplied; null drawables are skipped by the setters.
   */
  public void setPlaybackControlUI(BasePlaybackControlView controlView)
  {
    if(controlView == null || controlView.getControlView() == null)
      throw new SmartExoPlayerPlaybackException("When calling: setPlaybackControlUI on the smartExoPlayer. You Must specify your own view that's extending BasePlaybackControlView and return your inflated xml view in method: getControlView");
    removeView(baseControlView);
    baseControlView = controlView;
    addView(baseControlView.getControlView());
    baseControlView.initViews();
    setPlayButtonDrawable(playButton);
    setPauseButtonDrawable(pauseButton);
  }

  /**
   * Detaches listeners and the surface from any previous player first, so its events no longer
   * reach this view; passing null just detaches. setUseController then hands the new player, or
   * null, to the control view.
   */
  public void setPlayer(SimpleExoPlayer player, SmartTrackSelector smartTrackSelector)
  {
    if(this.player != null)
    {
      this.player.removeTextOutput(componentListener);
      this.player.removeVideoListener(componentListener);
      this.player.removeListener(componentListener);
      this.player.setVideoSurface(null);
    }
    this.player = player;
    this.smartTrackSelector = smartTrackSelector;
    if(player != null)
    {
      // Picks the player call that matches the surface view's type.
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
    setUseController(useController);
  }

  public void setPlayerProgressListener(SmartExoPlayerListener.PlayerProgressListener listener)
  {
    playerProgressListener = listener;
  }

  public void setProgress(int progress)
  {
    baseControlView.setProgress(progress);
  }

  /**
   * Skipped when useProgress is false. The filter tints the current indeterminate drawable, so a
   * later setProgressBarDrawable replaces the tinted drawable with an untinted one.
   */
  public void setProgressBarColor(int color)
  {
    if(useProgress)
      progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  /**
   * Color.parseColor accepts forms such as "#FF0000" or "red" and throws IllegalArgumentException
   * for unknown strings.
   */
  public void setProgressBarColor(String color)
  {
    setProgressBarColor(Color.parseColor(color));
  }

  public void setProgressBarDrawable(Drawable drawable)
  {
    if(drawable != null)
      progressBar.setIndeterminateDrawable(drawable);
  }

  public void setRewindIncrementMs(int rewindMs)
  {
    baseControlView.setRewindIncrementMs(rewindMs);
  }

  public void setRightTimeIndicator(String timeIndicator)
  {
    baseControlView.setRightTimeIndicator(timeIndicator);
  }
  public void setSecondaryProgress(int secondaryProgress)
  {
    baseControlView.setSecondaryProgress(secondaryProgress);
  }

  public void setSeekBarColor(String primary, String secondary, String selection)
  {
    baseControlView.setSeekBarColor(primary, secondary, selection);
  }

  public void setStateListener(SmartExoPlayerListener.StateListener listener)
  {
    stateListener = listener;
  }

  /**
   * A null style falls back to the default; the style is applied at once.
   */
  public void setStyle(SmartExoPlayerViewStyle style){
    smartExoPlayerViewStyle = style;
    if(smartExoPlayerViewStyle == null)
      smartExoPlayerViewStyle = new DefaultSmartExoPlayerViewStyle(getResources());
    applyStyle();
  }

  public void setSubtitlesVisibility(boolean visible)
  {
    subtitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Ignored when the use_track_selector attribute is false. A style from setTrackSelectorStyle is
   * applied only if it was set before this call.
   */
  public void setTrackSelector(TrackSelector trackSelector)
  {
    if(useTrackSelector){
      this.trackSelector = trackSelector;
      if(trackSelectorStyle != null)
        trackSelector.setStyle(trackSelectorStyle);
      baseControlView.initTrackSelectionDialog(trackSelector);
    }
  }

  public void setTrackSelectorStyle(TrackSelectorStyle style)
  {
    trackSelectorStyle = style;
  }

  public void setTrackSelectorVisible(boolean visible)
  {
    if(useController)
      baseControlView.setTrackSelectorVisible(visible);
  }

  /**
   * Disabling hides the controls and detaches them from the player; enabling attaches the current
   * player, which may still be null.
   */
  public void setUseController(boolean useController)
  {
    this.useController = useController;
    if(useController)
      baseControlView.setPlayer(player);
    else
    {
      hideControls();
      baseControlView.setPlayer(null);
    }
  }

  public void setVideoTitle(String title)
  {
    baseControlView.setTitle(title);
  }

  public void setVolumeButtonVisible(boolean visible)
  {
    if(useController)
      baseControlView.setVolumeButtonVisible(visible);
  }

  public void showControls(boolean shown)
  {
    baseControlView.showAfterKey(shown);
  }

  /**
   * Reports position and duration, then reschedules itself through timeUpdateAction. Removing the
   * pending callback first keeps at most one queued, so repeated calls do not stack. Needs a
   * player to be set; polling stops on STATE_ENDED, on detach or through removeTimeUpdateCallback.
   */
  public void updateProgress()
  {
    if(playerProgressListener != null)
    {
      removeTimeUpdateCallback();
      playerProgressListener.onPlayerTimeUpdate(player.getCurrentPosition(), player.getDuration());
      postDelayed(timeUpdateAction, timeUpdateDelayMs);
    }
  }

  /**
   * Interval between progress callbacks, in milliseconds.
   */
  private static final long timeUpdateDelayMs = 200L;

  private final ComponentListener componentListener;
  /**
   * Lets updateProgress repost itself, forming the polling loop.
   */
  private final Runnable timeUpdateAction = new Runnable(){
    public void run(){
      updateProgress();
    }
  };
  /**
   * Final and set once in the constructor.
   */
  private final View surfaceView;
  private BasePlaybackControlView baseControlView;
  private SimpleExoPlayer player;
  private SmartExoPlayerListener.PlayerProgressListener playerProgressListener;
  private SmartExoPlayerListener.StateListener stateListener;
  private TrackSelector trackSelector;
  /**
   * When true, touch does not toggle the controls.
   */
  private boolean cantHideControls;
  /**
   * The three use flags come from XML attributes and default to true.
   */
  private boolean useController;
  private boolean useProgress;
  private boolean useTrackSelector;

  /**
   * The spinner tint goes through setProgressBarColor, so it is skipped when useProgress is false.
   */
  private void applyStyle(){
    rootView.setBackground(smartExoPlayerViewStyle.getBackgroundDrawable());
    shutterView.setBackground(smartExoPlayerViewStyle.getShutterBackgroundDrawable());
    overlay.setBackground(smartExoPlayerViewStyle.getOverlayBackgroundDrawable());
    setProgressBarColor(smartExoPlayerViewStyle.getProgressBarTint());
  }

  /**
   * Resolved against the theme, so values from defStyleAttr apply; each flag defaults to true and
   * each drawable to null when absent. recycle releases the TypedArray, so no value may be read
   * from it afterwards.
   */
  private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr){
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SmartExoPlayerView, defStyleAttr, 0);
    useController = typedArray.getBoolean(R.styleable.SmartExoPlayerView_use_controls, true);
    useProgress = typedArray.getBoolean(R.styleable.SmartExoPlayerView_use_progress, true);
    useTrackSelector = typedArray.getBoolean(R.styleable.SmartExoPlayerView_use_track_selector, true);
    playButton = typedArray.getDrawable(R.styleable.SmartExoPlayerView_play_button);
    pauseButton = typedArray.getDrawable(R.styleable.SmartExoPlayerView_pause_button);
    typedArray.recycle();
  }

  /**
   * Copies every field of the library's default style into a new instance.
   */
  private CaptionStyleCompat initCaptionStyle(){
    return new CaptionStyleCompat(CaptionStyleCompat.DEFAULT.foregroundColor, CaptionStyleCompat.DEFAULT.backgroundColor, CaptionStyleCompat.DEFAULT.windowColor, CaptionStyleCompat.DEFAULT.edgeType, CaptionStyleCompat.DEFAULT.edgeColor, CaptionStyleCompat.DEFAULT.typeface);
  }

  /**
   * Black background and shutter, with overlay and spinner colours taken from the library's colour
   * resources; each getter builds a new drawable on every call.
   */
  public static class DefaultSmartExoPlayerViewStyle implements SmartExoPlayerViewStyle{

    public Drawable getBackgroundDrawable(){
      return new ColorDrawable(Color.BLACK);
    }

    public Drawable getOverlayBackgroundDrawable(){
      return new ColorDrawable(resources.getColor(R.color.semi_black_2));
    }

    public int getProgressBarTint(){
      return resources.getColor(R.color.accent);
    }

    public Drawable getShutterBackgroundDrawable(){
      return new ColorDrawable(Color.BLACK);
    }

    private Resources resources;

    public DefaultSmartExoPlayerViewStyle(Resources resources){
        this.resources = resources;
    }
  }
  /**
   * A single object receives player state, video size and text events and maps each onto the views
   * above; callbacks left empty are ignored.
   */
  private final class ComponentListener implements Player.EventListener, com.google.android.exoplayer2.video.VideoListener, TextOutput{

    public void onCues(List<Cue> cues){
      subtitleLayout.onCues(cues);
    }

    public void onLoadingChanged(boolean isLoading){
    }

    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters){
    }

    public void onPlayerError(ExoPlaybackException error){
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState){
        // STATE_IDLE leaves the spinner as it is.
        switch(playbackState){
        case Player.STATE_BUFFERING:
          if(useProgress)
            progressBar.setVisibility(View.VISIBLE);
          if(stateListener != null)
            stateListener.playerStateBuffering();
          break;
        case Player.STATE_READY:
          if(useProgress)
            progressBar.setVisibility(View.GONE);
          if(stateListener != null)
            stateListener.playerStateReady();
          break;
        // Reaching the end also stops progress polling.
        case Player.STATE_ENDED:
          if(useProgress)
            progressBar.setVisibility(View.GONE);
          if(stateListener != null){
            stateListener.playerStateEnded();
          }
          removeCallbacks(timeUpdateAction);
          break;
        }
    }

    public void onPositionDiscontinuity(int reason){
    }

    /**
     * The shutter is hidden on the first frame and this class never shows it again.
     */
    public void onRenderedFirstFrame(){
      shutterView.setVisibility(View.GONE);
    }

    public void onRepeatModeChanged(int repeatMode){
    }

    public void onSeekProcessed(){
    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled){
    }

    public void onSurfaceSizeChanged(int width, int height){
    }

    public void onTimelineChanged(Timeline timeline, Object manifest, int reason){
    }

    /**
     * Requires smartTrackSelector from setPlayer; the same list goes to the track selector and the
     * state listener.
     */
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections){
        List<TrackInfo> trackInfoList = smartTrackSelector.getTrackInfos(player);
        if(trackSelector != null)
            trackSelector.onTrackOptions(trackInfoList);
        if(stateListener != null)
            stateListener.playerTracksChanged(trackInfoList);
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio){
        // For example, 1920x1080 with a pixel ratio of 1.0 gives 1920/1080 ≈ 1.78, and 720x576
        // with a ratio of 1.0667 gives about 1.33; a height of 0 falls back to 1.0 instead of
        // dividing by zero.
        float videoAspectRatio = height == 0 ? 1.0F : pixelWidthHeightRatio * width / height;
        layout.setAspectRatio(videoAspectRatio);
    }
  }

}
