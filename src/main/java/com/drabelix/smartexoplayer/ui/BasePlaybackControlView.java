/*
 * Provides the abstract base for an ExoPlayer control overlay. Subclasses supply the widgets
 * through the abstract getters, initViews wires them to one shared ComponentListener, and
 * setPlayer registers that same listener on the player, so clicks, seek-bar drags, volume reports
 * and player events all flow through it. The refresh methods updatePlayPauseButton,
 * updateNavigation and updateProgress return early unless the view is VISIBLE, and updateProgress
 * reschedules itself through updateProgressAction while playback is active. showControls and
 * hideControls fade the view and an optional companion view, and hideAction, posted by
 * hideDeferred, hides the controls after showDurationMs. Seek-bar positions use a 0..1000 scale
 * that is mapped to and from player milliseconds.
 */
package com.drabelix.smartexoplayer.ui;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.drabelix.smartexoplayer.R;
import com.drabelix.smartexoplayer.SmartExoPlayerListener;
import com.drabelix.smartexoplayer.SmartPlayer;
import com.drabelix.smartexoplayer.utils.EndAnimatorListener;
import com.drabelix.smartexoplayer.utils.SeekbarDrawer;
import com.drabelix.smartexoplayer.utils.StartAnimatorListener;
import com.drabelix.smartexoplayer.utils.TrackSelector;
import com.drabelix.smartexoplayer.utils.VolumeControlsHelper;

import java.util.Formatter;

/** A view for controlling {@link ExoPlayer} playback. */

public abstract class BasePlaybackControlView extends FrameLayout {

  /**
   * Default auto-hide delay, rewind step and fast-forward step in milliseconds; they seed the
   * matching instance fields below and can be replaced through the setters.
   */
  public static final int DEFAULT_SHOW_DURATION_MS = 5000;
  public static final int DEFAULT_REWIND_MS = 5000;
  public static final int DEFAULT_FAST_FORWARD_MS = 15000;

  /**
   * In previous(), a position at or below this many milliseconds into any window but the first
   * moves to the previous window; beyond it the current window restarts at 0.
   */
  private static final long MAX_POSITION_FOR_SEEK_TO_PREVIOUS = 3000;
  /**
   * Seek-bar scale: progress runs from 0 to this value, and positionValue and progressBarValue
   * convert between it and milliseconds of the player's duration.
   */
  private static final int PROGRESS_BAR_MAX = 1000;
  /**
   * Alpha targets for the fade animations in showControls and hideControls.
   */
  private static final float VIEW_INVISIBLE = 0f;
  private static final float VIEW_VISIBLE = 1f;

  private Context context;
  private VolumeControlsHelper volumeControlsHelper;
  /**
   * When false, dispatchKeyEvent passes every key to the superclass and onClick skips the control
   * buttons; this flag and enabledSeek both start true in the constructor.
   */
  private boolean enabledControls;
  /**
   * When false, releasing the seek bar doesn't seek; onStopTrackingTouch calls updateProgress
   * instead, so the bar is redrawn from the player position.
   */
  private boolean enabledSeek;

  /**
   * Fade length in milliseconds, shared by showControls and hideControls.
   */
  private long controls_animation_duration = 350;

  /**
   * Optional companion view that fades in and out with the controls; only one is held, so each
   * addViewsToHide call replaces the one before.
   */
  private View viewToHide;


  /**
   * Posted by updateProgress to refresh itself; it is removed on detach and in hideControls, so
   * refreshing stops while hidden.
   */
  private final Runnable updateProgressAction = new Runnable() {
    @Override
    public void run() {
      updateProgress();
    }
  };

  /**
   * Posted by hideDeferred after showDurationMs; the subclass's hide() decides what hiding does.
   */
  private final Runnable hideAction = new Runnable() {
    @Override
    public void run() {
      hide();
    }
  };

  private TrackSelector trackSelector;
  private int rewindMs = DEFAULT_REWIND_MS;
  private int fastForwardMs = DEFAULT_FAST_FORWARD_MS;
  private int showDurationMs = DEFAULT_SHOW_DURATION_MS;

  private ExoPlayer player;

  /**
   * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress leaves
   * the thumb and the current-time text alone so the user's drag isn't overwritten.
   */
  private boolean dragging;
  /**
   * Set when the app hides the tracks button through setTrackSelectorVisible, so
   * setTrackSelectorVisibleInternal can't show it again.
   */
  private boolean trackButtonHiddenByApp;

  private TextView title;
  private TextView timeCurrent;
  private TextView time;
  private ImageView tracksButton;
  private View backButton;
  private ImageView volumeButton;
  private ImageView playButton;
  private SeekBar progressBar;
  private Drawable playButtonDrawable;
  private Drawable pauseButtonDrawable;

  /**
   * Each flag lets updateProgress write one of the time texts or bar values; the manual setters
   * clear their flag so a value set by the app stays, and enableAutoProgress sets all four again.
   */
  private boolean autoUpdateTime = true;
  private boolean autoUpdateTimeCurrent = true;
  private boolean autoUpdateProgress = true;
  private boolean autoUpdateSecondaryProgress = true;

  private SmartExoPlayerListener.VisibilityListener visibilityListener;

  private SmartExoPlayerListener.DialogListener dialogListener;

  private SmartExoPlayerListener.ControlsClickListener controlsClickListener;
  private SmartExoPlayerListener.ControlsSeekListener controlsSeekListener;

  /**
   * Scratch window object reused by next() and previous() for timeline lookups.
   */
  private Timeline.Window currentWindow = new Timeline.Window();
  private StringBuilder formatBuilder = new StringBuilder();
  /**
   * formatTime empties formatBuilder before each use, so this formatter's output holds one time
   * string at a time; the locale is read once, at construction.
   */
  private Formatter formatter = new Formatter(formatBuilder, getResources().getConfiguration().locale);

  /**
   * A single listener shared by the player, the seek bar, the buttons and the volume helper.
   */
  protected ComponentListener componentListener = new ComponentListener();

  private SmartPlayer.DaiVideoPlayerCallback daiVideoPlayerCallback;

  public BasePlaybackControlView(Context context) {
    this(context, null);
  }

  public BasePlaybackControlView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BasePlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The helper is created here but only registered with componentListener once the view is
    // attached.
    this.volumeControlsHelper = new VolumeControlsHelper(context);

    this.context = context;
    this.enabledControls = true;
    this.enabledSeek = true;

  }

  public void setDaiVideoPlayerCallback(SmartPlayer.DaiVideoPlayerCallback daiVideoPlayerCallback) {
    this.daiVideoPlayerCallback = daiVideoPlayerCallback;
  }


  /**
   * Seeks ahead by fastForwardMs, capped at the duration; e.g. position 100,000 ms with duration
   * 110,000 ms seeks to 110,000 rather than 115,000.
   */
  private void fastForward() {
    player.seekTo(Math.min(player.getCurrentPosition() + fastForwardMs, player.getDuration()));

  }

  /**
   * Seeks back by rewindMs, floored at 0; from 3,000 ms with the default 5,000 ms step it seeks to
   * 0.
   */
  private void rewind() {
    player.seekTo(Math.max(player.getCurrentPosition() - rewindMs, 0));
  }

  /**
   * Moves to the next window's default position; in the last window it acts only if that window is
   * dynamic, and then seeks to the current window's default position.
   */
  private void next() {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline == null || timeline.isEmpty()) {
      return;
    }
    int windowIndex = player.getCurrentWindowIndex();
    if (windowIndex < timeline.getWindowCount() - 1) {
      player.seekToDefaultPosition(windowIndex + 1);
    } else if (timeline.getWindow(windowIndex, currentWindow, false).isDynamic) {
      player.seekToDefaultPosition();
    }
  }

  /**
   * Goes to the previous window only when not in the first window and either within
   * MAX_POSITION_FOR_SEEK_TO_PREVIOUS ms of the start or in a dynamic window that can't be seeked;
   * otherwise the current window restarts at 0. E.g. window 2 at 2,500 ms goes to window 1, while
   * at 10,000 ms it seeks to 0.
   */
  private void previous() {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline == null || timeline.isEmpty()) {
      return;
    }
    int windowIndex = player.getCurrentWindowIndex();
    timeline.getWindow(windowIndex, currentWindow);
    if (windowIndex > 0
        && (player.getCurrentPosition() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS
            || (currentWindow.isDynamic && !currentWindow.isSeekable))) {
      player.seekToDefaultPosition(windowIndex - 1);
    } else {
      player.seekTo(0);
    }
  }

  public void setRewindIncrementMs(int rewindMs) {
    this.rewindMs = rewindMs;
  }

  public void setFastForwardIncrementMs(int fastForwardMs) {
    this.fastForwardMs = fastForwardMs;
  }

  public void setShowDurationMs(int showDurationMs) {
    this.showDurationMs = showDurationMs;
  }

  /**
   * Subclasses return their widgets here; initViews and the listeners treat a null result as an
   * absent control.
   */
  protected abstract ImageView getPlayButton();

  protected abstract View getBackButton();

  protected abstract ImageView getVolumeButton();

  protected abstract ImageView getTracksButton();

  protected abstract TextView getTimeView();

  protected abstract TextView getCurrentTimeView();

  protected abstract TextView getTitleView();

  protected abstract SeekBar getProgressbar();

  protected abstract View getControlView();

  protected abstract MediaRouteButton getMediaRouteButton();

  public void setVisibilityListener(SmartExoPlayerListener.VisibilityListener listener) {
    this.visibilityListener = listener;
  }

  public void setDialogListener(SmartExoPlayerListener.DialogListener listener) {
    this.dialogListener = listener;
  }

  public void setControlsClickListener(SmartExoPlayerListener.ControlsClickListener listener) {
    this.controlsClickListener = listener;
  }

  public void setControlsSeekListener(SmartExoPlayerListener.ControlsSeekListener listener) {
    this.controlsSeekListener = listener;
  }

  /**
   * Moves componentListener from the old player to the new one, so only the current player's
   * events refresh the controls; passing null detaches. updateAll then redraws for the new player,
   * which has no effect while hidden.
   */
  public void setPlayer(ExoPlayer player) {
    if (this.player != null) {
      this.player.removeListener(componentListener);
    }
    this.player = player;
    if (player != null) {
      player.addListener(componentListener);
    }
    updateAll();
  }

  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }

  /**
   * Registering before notifyCurrentVolume means any volume report it triggers already reaches
   * componentListener and sets the volume icon level.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    volumeControlsHelper.addVolumeChangeListener(componentListener);
    volumeControlsHelper.notifyCurrentVolume();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    volumeControlsHelper.removeVolumeChangeListener(componentListener);
    removeCallbacks(updateProgressAction);
    removeCallbacks(hideAction);

  }

  /**
   * Must run once the subclass can return its widgets and before the setters that use progressBar;
   * each control found gets componentListener, and the seek bar gets the 0..1000 scale.
   */
  public void initViews() {
    title = getTitleView();
    timeCurrent = getCurrentTimeView();
    time = getTimeView();

    tracksButton = getTracksButton();
    if (tracksButton != null) {
      tracksButton.setOnClickListener(componentListener);
    }
    backButton = getBackButton();
    if (backButton != null) {
      backButton.setOnClickListener(componentListener);
    }

    volumeButton = getVolumeButton();

    if (volumeButton != null) {
      volumeButton.setOnClickListener(componentListener);
    }
    progressBar = getProgressbar();

    if (progressBar != null) {
      progressBar.setOnSeekBarChangeListener(componentListener);
      progressBar.setMax(PROGRESS_BAR_MAX);
    }

    playButton = getPlayButton();

    if (playButton != null) {
      playButton.setOnClickListener(componentListener);
    }
  }

  /**
   * Consumes every touch so the seek bar never starts a drag; it expects initViews to have set
   * progressBar.
   */
  public void disableSeekBarSeeking() {
    progressBar.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    progressBar.setClickable(false);
  }

  /**
   * Sets the thumb on the 0..1000 scale and turns off automatic progress, so updateProgress won't
   * overwrite it until enableAutoProgress is called.
   */
  public void setProgress(int progress) {
    if (progressBar != null) {
      autoUpdateProgress = false;
      progressBar.setProgress(progress);
    }
  }

  public int getProgress() {
    return progressBar.getProgress();
  }

  /**
   * Works like setProgress for the buffered bar, clearing only its own auto flag.
   */
  public void setSecondaryProgress(int secondaryProgress) {
    if (progressBar != null) {
      autoUpdateSecondaryProgress = false;
      progressBar.setSecondaryProgress(secondaryProgress);
    }
  }

  public int getSecondaryProgress() {
    return progressBar.getSecondaryProgress();
  }

  /**
   * Builds the progress drawable from the two colour strings and tints the thumb with selection
   * using MULTIPLY; Color.parseColor throws IllegalArgumentException on a string it can't parse.
   */
  public void setSeekBarColor(String primary, String secondary, String selection) {
    Drawable drawable = SeekbarDrawer.getSeekbarDrawable(progressBar.getContext(), primary, secondary);

    progressBar.setProgressDrawable(drawable);
    progressBar.getThumb().setColorFilter(Color.parseColor(selection), PorterDuff.Mode.MULTIPLY);
  }

  public boolean isEnabledControls() {
    return enabledControls;
  }

  public void setEnabledControls(boolean enabledControls) {
    this.enabledControls = enabledControls;
  }

  public boolean isEnabledSeek() {
    return enabledSeek;
  }

  public void setEnabledSeek(boolean enabledSeek) {
    this.enabledSeek = enabledSeek;
  }

  /**
   * Links the selector back to this view so it can call updateTrackSelectorLevel, then sets the
   * icon level once.
   */
  public void initTrackSelectionDialog(TrackSelector trackSelector) {
    this.trackSelector = trackSelector;
    trackSelector.setControlsView(this);
    updateTrackSelectorLevel();
  }

  public Drawable getPlayButtonDrawable() {
    // Falls back to the bundled play icon while no custom drawable is set.
    return playButtonDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_white_24dp) : playButtonDrawable;
  }

  /**
   * Redraws at once, which takes effect only while the controls are visible.
   */
  public void setPlayButtonDrawable(Drawable playDrawable) {
    this.playButtonDrawable = playDrawable;
    updatePlayPauseButton();
  }

  public Drawable getPauseButtonDrawable() {
    return pauseButtonDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.ic_pause_white_24dp) : pauseButtonDrawable;
  }

  public void setPauseButtonDrawable(Drawable pause) {
    this.pauseButtonDrawable = pause;
    updatePlayPauseButton();
  }

  public void onDialogCreate(Dialog dialog) {
    if (dialogListener != null) {
      dialogListener.onDialogCreate(dialog);
    }
  }

  public void onDialogDismiss(Dialog dialog) {
    if (dialogListener != null) {
      dialogListener.onDialogDismissed(dialog);
    }
  }

  /**
   * Called after each key that dispatchKeyEvent handles; this base version shows the controls
   * whatever the flag, and subclasses can override it.
   */
  protected void showAfterKey(boolean shown) {
    show();
  }

  public void addViewsToHide(View view) {
    this.viewToHide = view;
  }

  public long getControlsAnimationDuration() {
    return this.controls_animation_duration;
  }

  public void setControlsAnimationDuration(long controlsAnimationDuration) {
    this.controls_animation_duration = controlsAnimationDuration;
  }

  /**
   * Re-enables all four automatic updates cleared by the manual setters and refreshes straight
   * away.
   */
  public void enableAutoProgress() {
    this.autoUpdateTimeCurrent = true;
    this.autoUpdateTime = true;
    this.autoUpdateProgress = true;
    this.autoUpdateSecondaryProgress = true;
    updateProgress();
  }

  /**
   * Writes into the total-time view and stops updateProgress from replacing it;
   * setRightTimeIndicator does the same for the current-position view.
   */
  public void setLeftTimeIndicator(String timeIndicator) {
    if (this.time != null) {
      this.autoUpdateTime = false;
      time.setText(timeIndicator);
    }
  }

  public void setRightTimeIndicator(String timeIndicator) {
    if (this.timeCurrent != null) {
      this.autoUpdateTimeCurrent = false;
      timeCurrent.setText(timeIndicator);
    }
  }

  /**
   * Handles media key events and D-pad left/right while a player is set and controls are enabled.
   *
   * @param event A key event.
   * @return Whether the key event was handled.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only key-down events are handled here, so key-ups, and any event before a player is set or
    // while controls are disabled, take the normal dispatch path.
    if (player == null || event.getAction() != KeyEvent.ACTION_DOWN || !enabledControls) {
      return super.dispatchKeyEvent(event);
    }
    boolean showAfterKey = true;
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
        fastForward();
        break;
      case KeyEvent.KEYCODE_MEDIA_REWIND:
        rewind();
        break;
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        // Toggles the requested state rather than the actual one, so it also flips while
        // buffering.
        player.setPlayWhenReady(!player.getPlayWhenReady());
        break;
      case KeyEvent.KEYCODE_MEDIA_PLAY:
        player.setPlayWhenReady(true);
        break;
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
        player.setPlayWhenReady(false);
        break;
      case KeyEvent.KEYCODE_MEDIA_NEXT:
        next();
        break;
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
        previous();
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        rewind();
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        fastForward();
        break;
      // Unlisted key codes go to the superclass, which hands them to the focused control.
      default:
        return super.dispatchKeyEvent(event);
    }
    // Every handled key brings the controls up through showAfterKey and consumes the event.
    showAfterKey(showAfterKey);
    return true;
  }

  public void setTitle(String title) {
    if (this.title != null) {
      this.title.setText(title);
    }
  }

  protected abstract void show();

  protected String formatTime(long timeMs) {
    // Adding 500 ms rounds to the nearest second, and C.TIME_UNSET shows as zero. E.g. 3,725,400
    // ms gives 3,725 s, so 1 hour, 2 minutes, 5 seconds, printed "1:02:05"; 59,600 ms rounds to 60
    // s and prints "01:00".
    long totalSeconds = (timeMs == C.TIME_UNSET ? 0 : timeMs + 500) / 1000;
    long seconds = totalSeconds % 60;
    long minutes = (totalSeconds / 60) % 60;
    long hours = totalSeconds / 3600;
    // The formatter appends to the shared builder, so the builder must be emptied first or earlier
    // times would remain in the result.
    formatBuilder.setLength(0);
    return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
  }

  /**
   * The icon follows playWhenReady, so the pause icon shows whenever playback is requested, even
   * while buffering.
   */
  private void updatePlayPauseButton() {
    if (!isVisible()) {
      return;
    }
    boolean playing = player != null && player.getPlayWhenReady();
    if (playButton != null) {
      playButton.setImageDrawable(playing ? getPauseButtonDrawable() : getPlayButtonDrawable());
      playButton.setContentDescription(
          getResources()
              .getString(
                  playing ? R.string.exo_controls_pause_description : R.string.exo_controls_play_description));
    }
  }

  /**
   * App-level switch: hiding here sticks against setTrackSelectorVisibleInternal, and the flag
   * only changes when the button exists.
   */
  public void setTrackSelectorVisible(boolean visible) {
    if (this.tracksButton != null) {
      this.tracksButton.setVisibility(visible ? View.VISIBLE : View.GONE);
      this.trackButtonHiddenByApp = !visible;
    }
    updateTrackSelectorLevel();
  }

  public void setVolumeButtonVisible(boolean visible) {
    if (this.volumeButton != null) {
      this.volumeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Shows the button when at least one of the two flags is true and the app hasn't hidden it; e.g.
   * (false, false) hides it, and (true, false) shows it unless trackButtonHiddenByApp is set.
   */
  public void setTrackSelectorVisibleInternal(boolean primaryVisible, boolean secondaryVisible) {
    if (this.tracksButton != null) {
      this.tracksButton.setVisibility(!primaryVisible && !secondaryVisible || this.trackButtonHiddenByApp ? View.GONE : View.VISIBLE);
    }
    updateTrackSelectorLevel();
  }

  /**
   * Enables the seek bar only when the player reports the current window as seekable; with no
   * player it is disabled.
   */
  private void updateNavigation() {
    if (!isVisible()) {
      return;
    }
    Timeline timeline = player != null ? player.getCurrentTimeline() : null;
    boolean haveNonEmptyTimeline = timeline != null;
    boolean isSeekable = false;
    if (haveNonEmptyTimeline) {
      isSeekable = player.isCurrentWindowSeekable();
    }

    if (progressBar != null) {
      progressBar.setEnabled(isSeekable);
    }
  }

  /**
   * Level 0 when the selector is in toggle mode with the toggle off, 1 otherwise, so a level-aware
   * drawable such as a level-list can show the off state.
   */
  public void updateTrackSelectorLevel() {

    if (tracksButton != null && trackSelector != null) {
      tracksButton.getDrawable().setLevel(
              trackSelector.isInToggleMode() && !trackSelector.isToggleOn() ? 0 : 1
      );
    }

  }

  public void updateAll() {
    updatePlayPauseButton();
    updateNavigation();
    updateProgress();
  }

  /**
   * Reads duration and position once and writes only what the auto flags and the dragging flag
   * allow; the buffered bar keeps updating during a drag.
   */
  public void updateProgress() {
    if (!isVisible()) {
      return;
    }
    long duration = player == null ? 0 : player.getDuration();
    long position = player == null ? 0 : player.getCurrentPosition();

    if (autoUpdateTime && this.time != null) {
      this.time.setText(formatTime(duration));
    }
    if (!dragging && autoUpdateTimeCurrent && this.timeCurrent != null) {
      this.timeCurrent.setText(formatTime(position));
    }
    if (!dragging && autoUpdateProgress && this.progressBar != null) {
      progressBar.setProgress(progressBarValue(position));
    }
    if (autoUpdateSecondaryProgress && this.progressBar != null) {
      long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
      progressBar.setSecondaryProgress(progressBarValue(bufferedPosition));
    }
    // Remove scheduled updates.
    removeCallbacks(updateProgressAction);
    // Schedule an update if necessary.
    int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
    // Idle and ended states end the self-refresh loop; a later state change restarts it through
    // onPlayerStateChanged.
    if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
      long delayMs;
      if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
        // While actually playing, the next tick lands just after the next whole second so the
        // clock text changes on time; e.g. position 12,300 gives 700 ms, and 12,850 gives 150,
        // which is under 200, so 1,150 is used to avoid a tick right after this one.
        delayMs = 1000 - (position % 1000);
        if (delayMs < 200) {
          delayMs += 1000;
        }
      } else {
        // When paused or buffering, a flat one-second poll.
        delayMs = 1000;
      }
      postDelayed(updateProgressAction, delayMs);
    }
  }

  /**
   * Fades the controls in; setting visibility, refreshing, storing the new auto-hide duration and
   * notifying the listener all happen at animation start, because the update methods do nothing
   * until the view is VISIBLE. showDuration also replaces showDurationMs for later hideDeferred
   * calls.
   */
  public void showControls(final int showDuration) {
    Log.d("BaseControls", "showControls()");
    animate().alpha(VIEW_VISIBLE)
            .setDuration(controls_animation_duration)
            .setListener(new StartAnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {
                Log.d("BaseControls", "showControls finished");
                setVisibility(VISIBLE);
                updateAll();
                showDurationMs = showDuration;
                hideDeferred();
                if (visibilityListener != null) {
                  visibilityListener.onPlayerUIVisibilityChange(View.VISIBLE);
                }
              }
            });

    if (viewToHide != null) {
      viewToHide.animate()
              .alpha(VIEW_VISIBLE)
              .setDuration(controls_animation_duration)
              .setListener(new StartAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                  viewToHide.setVisibility(VISIBLE);
                }
              });
    }

  }

  /**
   * Stops the refresh and auto-hide callbacks first, fades out, and sets GONE only when the fade
   * ends; the listener is told GONE at once, before the fade finishes.
   */
  public void hideControls() {
    Log.d("BaseControls", "hideControls()");
    removeCallbacks(updateProgressAction);
    removeCallbacks(hideAction);
    animate().alpha(VIEW_INVISIBLE)
            .setDuration(controls_animation_duration)
            .setListener(new EndAnimatorListener() {
              @Override
              public void onAnimationEnd(Animator animation) {
                Log.d("BaseControls", "hideControls finished");
                setVisibility(GONE);
              }
            });
    if (viewToHide != null) {
      viewToHide.animate()
              .alpha(VIEW_INVISIBLE)
              .setDuration(controls_animation_duration)
              .setListener(new EndAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  viewToHide.setVisibility(GONE);
                }
              });
    }
    if (visibilityListener != null) {
      visibilityListener.onPlayerUIVisibilityChange(View.GONE);
    }
  }

  /**
   * Restarts the auto-hide countdown; a showDurationMs of zero or less cancels auto-hide entirely.
   */
  public void hideDeferred() {
    removeCallbacks(hideAction);
    if (showDurationMs > 0) {
      postDelayed(hideAction, showDurationMs);
    }
  }

  protected abstract void hide();

  /**
   * Converts seek-bar progress to milliseconds; e.g. 250 with a 120,000 ms duration gives 30,000.
   * An unknown duration gives 0.
   */
  private long positionValue(int value) {
    long duration = (player == null ? C.TIME_UNSET : player.getDuration());
    return duration == C.TIME_UNSET ? 0 : ((duration * value) / PROGRESS_BAR_MAX);
  }

  /**
   * Inverse of positionValue: 30,000 ms of 120,000 gives 250; an unknown or zero duration gives 0,
   * so there is no division by zero.
   */
  private int progressBarValue(long position) {
    long duration = (player == null ? C.TIME_UNSET : player.getDuration());
    return duration == C.TIME_UNSET || duration == 0 ? 0 : (int) ((position * PROGRESS_BAR_MAX) / duration);
  }

  private void setButtonEnabled(boolean enabled, View view) {
    view.setEnabled(enabled);
    if (Util.SDK_INT >= 11) {
      view.setAlpha(enabled ? 1f : 0.3f);
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
  }

  private void showVolumeControls() {
    volumeControlsHelper.showVolumeControls();
  }

  /**
   * Routes every widget, volume and player callback into the outer view, reading and changing its
   * fields directly.
   */
  public final class ComponentListener implements Player.EventListener, SeekBar.OnSeekBarChangeListener, OnClickListener, VolumeControlsHelper.VolumeChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      // Cancels auto-hide so the controls stay up during the drag; onStopTrackingTouch restarts
      // the countdown.
      BasePlaybackControlView.this.removeCallbacks(hideAction);
      dragging = true;

      if (controlsSeekListener != null) {
        int progress = seekBar.getProgress();
        controlsSeekListener.onPlayerControlStartSeeking(positionValue(progress), progress);
      }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Programmatic changes from updateProgress and setProgress arrive here too and are ignored.
      if (!fromUser) {
        return;
      }
      // Previews the target time in the current-position text while dragging.
      if (autoUpdateTimeCurrent && timeCurrent != null) {
        timeCurrent.setText(formatTime(positionValue(progress)));
      }
      if (controlsSeekListener != null) {
        controlsSeekListener.onPlayerControlSeeking(positionValue(progress), progress);
      }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      dragging = false;
      if (enabledSeek) {
        int progress = seekBar.getProgress();
        // The DAI callback receives the target before the player seeks, with the same window index
        // and millisecond position.
        if(daiVideoPlayerCallback != null && player != null){
          daiVideoPlayerCallback.onDaiSeek(player.getCurrentWindowIndex(), positionValue(progress));
        }

        if (player != null) {
          player.seekTo(player.getCurrentWindowIndex(), positionValue(progress));
        }

        hideDeferred();

        if (controlsSeekListener != null) {
          controlsSeekListener.onPlayerControlStopSeeking(positionValue(progress), progress);
        }

      } else {
        // Seeking is disabled, so the bar is redrawn from the player position instead.
        updateProgress();
      }
    }

    @Override
    public void onClick(View view) {
      // Volume and track clicks do not restart the auto-hide timer.
      boolean handled = false;
      if (enabledControls) {
        if (playButton == view) {
          if (player != null) {
            // The target state is the opposite of playWhenReady; a listener returning true takes
            // over and the player is left unchanged.
            boolean playPause = !player.getPlayWhenReady();
            boolean listenerHandled = false;

            if(controlsClickListener != null){
              listenerHandled = playPause ? controlsClickListener.onPlayerControlClickPlay() : controlsClickListener.onPlayerControlClickPause();
            }

            if (!listenerHandled) {
              player.setPlayWhenReady(playPause);
            }
          }
        } else if (volumeButton == view) {
          boolean listenerHandled = false;

          if(controlsClickListener != null){
            listenerHandled = controlsClickListener.onPlayerControlClickVolume();
          }

          // The built-in volume controls open only when the listener doesn't claim the click.
          if (!listenerHandled) {
            showVolumeControls();
          }
          handled = true;
        } else if (tracksButton == view) {
          boolean listenerHandled = false;

          if(controlsClickListener != null){
            listenerHandled = controlsClickListener.onPlayerControlClickTracks();
          }

          if (!listenerHandled && trackSelector != null) {

            trackSelector.onPlayerControlClickTracks();

          }
          // Refreshed after the click in every case, since the selector's toggle may have changed.
          updateTrackSelectorLevel();
          handled = true;
        } else if (backButton == view && controlsClickListener != null) {
          controlsClickListener.onPlayerControlClickBack();
        }
      }
      if (!handled) {
        hideDeferred();
      }
    }

    @Override
    public void onVolumeChanged(int streamType, int volume, int maxVolume) {


      if(volumeButton == null){
        return;
      }

      // Maps the volume to a 0..100 drawable level with integer division; e.g. 7 of 15 gives 46.
      volumeButton.getDrawable().setLevel(100 * volume / maxVolume);
    }

    // Player.EventListener implementation

    @Override
    public void onLoadingChanged(boolean isLoading) {
      // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // The play/pause icon and the progress loop both depend on playWhenReady and the state, and
      // this call restarts the refresh loop after idle or ended.
      updatePlayPauseButton();
      updateProgress();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
      // Do nothing.
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
      // Do nothing.
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
      // Discontinuities and timeline changes can alter seekability and position, so both are
      // refreshed.
      updateNavigation();
      updateProgress();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
      updateNavigation();
      updateProgress();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      // Do nothing.
    }

    @Override
    public void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {
      // Do nothing.
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
      // Do nothing.
    }

    @Override
    public void onSeekProcessed() {
      // Do nothing.
    }

  }

}
