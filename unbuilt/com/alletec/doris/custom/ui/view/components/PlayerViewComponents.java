/*
 * Base holder for the player screen's layout views and its set of UI components. The constructor
 * stores the root, parent, content, overlay and view-model references, then calls initComponents,
 * where a subclass replaces the component fields it supports. Each field it leaves alone keeps its
 * type's EMPTY instance. Subclasses also handle configuration changes and report whether a given
 * component is visible.
 */
package com.alletec.doris.custom.ui.view.components;

import android.content.res.Configuration;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.bottombar.base.ScreenControlsComponent;
import com.alletec.doris.custom.ui.view.components.bottombar.base.TimeBarComponent;
import com.alletec.doris.custom.ui.view.components.channellogo.base.ChannelLogoComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.DelayedLoadControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.PlaybackControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.RestartControlsComponent;
import com.alletec.doris.custom.ui.view.components.dim.base.DimOverlayComponent;
import com.alletec.doris.custom.ui.view.components.error.base.ErrorOverlayComponent;
import com.alletec.doris.custom.ui.view.components.externaloverlay.base.ExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.components.loading.base.LoadingComponent;
import com.alletec.doris.custom.ui.view.components.marker.base.SkipMarkerComponent;
import com.alletec.doris.custom.ui.view.components.nerdstats.base.NerdStatsComponent;
import com.alletec.doris.custom.ui.view.components.nowplaying.base.NowPlayingComponent;
import com.alletec.doris.custom.ui.view.components.overlay.base.ControlsOverlayComponent;
import com.alletec.doris.custom.ui.view.components.playlist.base.PlaylistComponent;
import com.alletec.doris.custom.ui.view.components.thumbnail.base.ContentThumbnailComponent;
import com.alletec.doris.custom.ui.view.components.topbar.base.CloseButtonComponent;
import com.alletec.doris.custom.ui.view.components.topbar.base.TopBarComponent;
import com.alletec.doris.custom.ui.view.components.watermark.base.WatermarkComponent;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public abstract class PlayerViewComponents {
    protected CoordinatorLayout rootView;
    protected ConstraintLayout parentView;
    protected AspectRatioFrameLayout contentView;
    /**
     * The constructor assigns neither bar container, so both stay null unless a subclass sets
     * them, for example inside initComponents.
     */
    protected ConstraintLayout topBarContainer;
    protected ConstraintLayout bottomBarContainer;
    protected BaseOverlay baseOverlay;
    protected MainViewModel mainViewModel;
    /**
     * Every component field starts as its type's EMPTY instance, so a component a subclass never
     * creates is still an object rather than null. The fields are public and mutable so that
     * initComponents and outside code can swap them.
     */
    public ControlsOverlayComponent<?> overlay = ControlsOverlayComponent.EMPTY;
    public DimOverlayComponent<?> dim = DimOverlayComponent.EMPTY;
    public PlaybackControlsComponent<?> controls = PlaybackControlsComponent.EMPTY;
    public LoadingComponent<?> loading = LoadingComponent.EMPTY;
    public TopBarComponent<?> topBar = TopBarComponent.EMPTY;
    public TimeBarComponent<?> timeBar = TimeBarComponent.EMPTY;
    public ScreenControlsComponent<?> screenControls = ScreenControlsComponent.EMPTY;
    public DelayedLoadControlsComponent<?> delayedLoadControls = DelayedLoadControlsComponent.EMPTY;
    public RestartControlsComponent<?> restartControls = RestartControlsComponent.EMPTY;
    public PlaylistComponent<?> playlist = PlaylistComponent.EMPTY;
    public ContentThumbnailComponent<?> thumbnail = ContentThumbnailComponent.EMPTY;
    public CloseButtonComponent<?> close = CloseButtonComponent.EMPTY;
    public WatermarkComponent<?> watermark = WatermarkComponent.EMPTY;
    public ErrorOverlayComponent<?> error = ErrorOverlayComponent.EMPTY;
    public NerdStatsComponent<?> nerdStats = NerdStatsComponent.EMPTY;
    public ExternalOverlayComponent<?> externalOverlay = ExternalOverlayComponent.EMPTY;
    /**
     * These two defaults come through a companion accessor instead of a static EMPTY field, which
     * is the form Java sees for a Kotlin companion property.
     */
    public NowPlayingComponent<?> nowPlaying = NowPlayingComponent.Companion.getEMPTY();
    public ChannelLogoComponent<?> channelLogo = ChannelLogoComponent.Companion.getEMPTY();

    public SkipMarkerComponent<?> skipMarker = SkipMarkerComponent.EMPTY;

    public PlayerViewComponents(
            CoordinatorLayout rootView,
            ConstraintLayout parentView,
            AspectRatioFrameLayout contentView,
            BaseOverlay baseOverlay,
            MainViewModel viewModel
    ) {
        this.rootView = rootView;
        this.parentView = parentView;
        this.contentView = contentView;
        this.baseOverlay = baseOverlay;
        this.mainViewModel = viewModel;
        // initComponents is called from the base constructor, so it runs before the subclass's own
        // field initializers and constructor body. An override may rely on the five references
        // assigned above, but not on subclass fields, which still hold their default values at
        // this point.
        initComponents();
    }

    protected abstract void initComponents();

    public abstract void onConfigurationChanged(Configuration configuration);

    /**
     * Lets callers ask a subclass whether a component held here is currently shown; each subclass
     * supplies the rule.
     */
    public abstract boolean isVisible(BaseComponent<?> baseComponent);
}
