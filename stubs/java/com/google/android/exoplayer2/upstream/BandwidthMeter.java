/* Stand-in for ExoPlayer 2.9 (a renderer, not rebuilt here): the called API only. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();

    interface EventListener {
    }
}
