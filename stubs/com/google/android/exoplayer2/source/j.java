package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated j): the media at a URI, to be read
 * through a data source factory.
 */
public class j {

    public final Uri uri;
    public final DefaultDataSourceFactory dataSourceFactory;

    j(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * ExtractorMediaSource.Factory (obfuscated a).
     */
    public static class a_2 {

        private final DefaultDataSourceFactory dataSourceFactory;

        public a_2(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** createMediaSource */
        public j a(Uri uri) {
            return new j(uri, dataSourceFactory);
        }
    }
}
