package com.drabelix.smartexoplayer.httpoverrides;

import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Applied to each HTTP data source the player makes for media, before it opens, e.g. to set
 * request headers.
 */
public interface HttpOverride {

    void override(HttpDataSource dataSource);
}
