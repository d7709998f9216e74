package com.renbezo;

/**
 * A size in pixels that an MRAID page asks for.
 */
final class AdSize {

    public final int width;
    public final int height;

    /**
     * Width and height as the page sent them; nothing here checks them.
     */
    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
