/*
 * Builds ExoPlayer HTTP data sources for media. getFactoryProvider gives the player a provider
 * lambda that makes one of these factories per user agent and bandwidth meter. Each
 * createDataSource call then builds a DefaultHttpDataSource and runs the HttpOverride on it before
 * handing it back.
 */
package com.drabelix.smartexoplayer.httpoverrides;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Makes default HTTP data sources with an HttpOverride applied to each.
 */
public class HttpOverrideDataSourceFactory extends HttpDataSource.BaseFactory {

    private final String userAgent;

    @Nullable
    private final TransferListener listener;

    private final HttpOverride httpOverride;

    public HttpOverrideDataSourceFactory(String userAgent, @Nullable TransferListener listener, HttpOverride httpOverride) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.httpOverride = httpOverride;
    }

    /**
     * @return null for no override, so that the player uses its default factory.
     */
    @Nullable
    public static HttpDataSourceFactoryProvider getFactoryProvider(@Nullable final HttpOverride httpOverride) {
        if (httpOverride == null) {
            return null;
        }
        // The bandwidth meter is passed as the transfer listener, so it still sees the bytes each
        // source moves.
        return (userAgent, bandwidthMeter) -> new HttpOverrideDataSourceFactory(userAgent, bandwidthMeter, httpOverride);
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // A new default factory is built per source, with this factory's user agent, transfer
        // listener and default request properties copied in.
        HttpDataSource dataSource = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setTransferListener(listener)
                .setDefaultRequestProperties(defaultRequestProperties.getSnapshot())
                .createDataSource();
        // Runs last, on the fully built source, so the override sees every default already in
        // place.
        httpOverride.override(dataSource);
        return dataSource;
    }
}
