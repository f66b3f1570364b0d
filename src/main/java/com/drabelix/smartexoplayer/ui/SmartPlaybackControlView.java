/*
 * Playback control view that inflates its layout into itself, binds the child views through
 * ButterKnife, and hands each one to BasePlaybackControlView through getter overrides, so the base
 * class drives them without knowing the layout. Every constructor ends in init, where inflation
 * must come before binding because binding searches this view's own children. The bound fields are
 * the state shared with the base class, and show and hide simply forward to the base class's
 * showControls and hideControls.
 */
package com.drabelix.smartexoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabelix.smartexoplayer.R;

public class SmartPlaybackControlView extends BasePlaybackControlView {
    @BindView(R.id.play)
    ImageView playButton;

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.time_current)
    TextView timeCurrent;
    @BindView(R.id.mediacontroller_progress)
    SeekBar progressBar;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back_arrow)
    ImageView backButton;

    @BindView(R.id.volume)
    ImageView volumeButton;
    @BindView(R.id.tracks)
    ImageView tracksButton;
    /**
     * Looked up as optional, so it stays null when the layout lacks this ID; getMediaRouteButton
     * then returns null and callers must check it.
     */
    @BindView(R.id.media_route_button)
    @Nullable
    MediaRouteButton mediaRouteButton;

    @BindView(R.id.top_controls)
    RelativeLayout topControls;
    @BindView(R.id.bottom_controls)
    RelativeLayout bottomControls;

    /**
     * Holds the value returned by inflate with this as root, which is this view itself rather than
     * the layout's top child.
     */
    private View smartControlView;

    public SmartPlaybackControlView(Context context) {
        super(context);
        init();
    }

    public SmartPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartPlaybackControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the base constructor, so the inherited state is already set up when the layout is
     * added.
     */
    private void init() {
        smartControlView = LayoutInflater.from(getContext()).inflate(R.layout.smart_playback_view, this);
        // Must follow inflate: ButterKnife.bind(this) fills the @BindView fields through
        // SmartPlaybackControlView_ViewBinding, and the required lookups fail if the layout is not
        // attached yet.
        ButterKnife.bind(this);

        // Top controls follow the layout direction of the current configuration
        int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        // Only the top bar is given an explicit direction; for example, an RTL configuration
        // mirrors the top controls, while bottomControls keeps whatever direction it inherits.
        topControls.setLayoutDirection(layoutDirection == View.LAYOUT_DIRECTION_RTL ? View.LAYOUT_DIRECTION_RTL :
                View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected View getBackButton() {
        return backButton;
    }

    @Override
    protected View getControlView() {
        return smartControlView;
    }

    @Override
    protected TextView getCurrentTimeView() {
        return timeCurrent;
    }

    @Nullable
    @Override
    public MediaRouteButton getMediaRouteButton() {
        return mediaRouteButton;
    }

    @Override
    protected ImageView getPlayButton() {
        return playButton;
    }

    @Override
    protected SeekBar getProgressbar() {
        return progressBar;
    }

    @Override
    protected TextView getTimeView() {
        return time;
    }

    @Override
    protected TextView getTitleView() {
        return title;
    }

    @Override
    protected ImageView getTracksButton() {
        return tracksButton;
    }

    @Override
    protected ImageView getVolumeButton() {
        return volumeButton;
    }

    @Override
    public void hide() {
        hideControls();
    }

    @Override
    public void show() {
        // Every show request passes the same fixed duration to showControls.
        showControls(DEFAULT_SHOW_DURATION_MS);
    }
}
