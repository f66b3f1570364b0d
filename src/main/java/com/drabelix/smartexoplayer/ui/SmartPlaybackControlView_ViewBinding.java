/*
 * Copies views from a source hierarchy into SmartPlaybackControlView's package-visible fields,
 * looking each one up by resource ID. Each required lookup throws if its ID is absent or has the
 * wrong type, while the media route button is optional and may be left null. unbind nulls the same
 * fields so the target no longer holds its child views, and it may be called only once per
 * binding.
 */
package com.drabelix.smartexoplayer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabelix.smartexoplayer.R;

public class SmartPlaybackControlView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as cleared.
     */
    private SmartPlaybackControlView target;

    @UiThread
    public SmartPlaybackControlView_ViewBinding(SmartPlaybackControlView view) {
        // Uses the view as both the target and the search root, which is the form
        // ButterKnife.bind(this) uses from SmartPlaybackControlView.init.
        this(view, view);
    }

    @UiThread
    public SmartPlaybackControlView_ViewBinding(SmartPlaybackControlView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the field when the ID is
        // missing or has a different type, so construction stops at the first absent view.
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play, "field 'playButton'", ImageView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.mediacontroller_progress, "field 'progressBar'", SeekBar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backButton'", ImageView.class);
        target.volumeButton = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volumeButton'", ImageView.class);
        target.tracksButton = Utils.findRequiredViewAsType(source, R.id.tracks, "field 'tracksButton'", ImageView.class);
        // Unlike the other lookups, this one returns null instead of throwing, which matches the
        // @Nullable field.
        target.mediaRouteButton = Utils.findOptionalViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MediaRouteButton.class);
        target.topControls = Utils.findRequiredViewAsType(source, R.id.top_controls, "field 'topControls'", RelativeLayout.class);
        target.bottomControls = Utils.findRequiredViewAsType(source, R.id.bottom_controls, "field 'bottomControls'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local and clears the field before nulling views, so a second
        // unbind call hits the null check and throws.
        SmartPlaybackControlView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this point the target's getters return null, so the control view must not be used
        // with these views after unbinding.
        target.playButton = null;
        target.time = null;
        target.timeCurrent = null;
        target.progressBar = null;
        target.title = null;
        target.backButton = null;
        target.volumeButton = null;
        target.tracksButton = null;
        target.mediaRouteButton = null;
        target.topControls = null;
        target.bottomControls = null;
    }
}
