package com.drabelix.smartexoplayer.httpoverrides;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Supplies the HTTP data source factory the player loads media with.
 */
public interface HttpDataSourceFactoryProvider {

    HttpDataSource.Factory getHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter);
}
