// Stand-in for the Immersion TouchSense SDK (not served): an endpoint for a haptic effect. There is
// no haptic engine behind it, so it plays nothing.
package com.immersion.content;

import android.content.Context;

public class EndpointWarp {
    private final Context context;
    private final byte[] effect;
    private final int effectLength;

    public EndpointWarp(Context context, byte[] effect, int effectLength) {
        this.context = context;
        this.effect = effect;
        this.effectLength = effectLength;
    }

    /** Starts playback. */
    public void ˋ() {
    }

    /** Plays one sample of the effect. */
    public void ˎ(byte[] sample, int length, long uptime, int sampleIndex) {
    }

    /** Stops playback. */
    public void ˏ() {
    }

    /** Releases the endpoint. */
    public void ॱ() {
    }
}
