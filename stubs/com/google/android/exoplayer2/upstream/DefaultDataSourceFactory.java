package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultDataSourceFactory: what a media source reads through (the
 * context, the user agent for http, the bandwidth meter).
 */
public class DefaultDataSourceFactory {

    public final Context context;
    public final String userAgent;
    public final DefaultBandwidthMeter listener;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.context = context;
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
