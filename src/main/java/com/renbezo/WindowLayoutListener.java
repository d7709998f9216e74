package com.renbezo;

/**
 * The layout listener of a FloatingAdWindow: one instance, which every window keeps.
 */
enum WindowLayoutListener {
    /**
     * An enum constant gives a single instance, made when the enum is first used.
     */
    INSTANCE
}
