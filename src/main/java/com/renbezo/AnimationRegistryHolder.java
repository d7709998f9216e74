package com.renbezo;

/**
 * The type of AnimationRegistry's shared instance.
 */
public final class AnimationRegistryHolder {
}
