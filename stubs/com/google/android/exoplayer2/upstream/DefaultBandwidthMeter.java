package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DefaultBandwidthMeter, which a data source factory is given to measure
 * transfers; nothing here reads a measure.
 */
public class DefaultBandwidthMeter {
}
