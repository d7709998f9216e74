package com.renbezo;

import java.io.Serializable;

/**
 * How a modal ad comes and goes: it slides up from the bottom over a panel of the colour, and back
 * down, in the duration (ms).
 */
public final class AdConfig implements Serializable {

    final int backgroundColor;
    final long duration;

    public AdConfig(int backgroundColor, long duration) {
        this.backgroundColor = backgroundColor;
        this.duration = duration;
    }
}
