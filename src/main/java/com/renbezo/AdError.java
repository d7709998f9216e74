package com.renbezo;

/**
 * An error about an ad, handed to {@link AdLoadListener#onAdError(AdError)}.
 */
public final class AdError {
}
