package com.renbezo;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded videos are kept: a folder in the app's cache.
 */
final class StorageUtil {

    /**
     * The folder's path, ending with "/"; set by ensureDirectory.
     */
    static String videoDir;

    private StorageUtil() {
    }

    static void ensureDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "videos");
        // The result of mkdirs is not checked, so videoDir is set even when the folder could not
        // be made.
        dir.mkdirs();
        // The trailing "/" lets callers append a file name directly.
        videoDir = dir.getPath() + "/";
    }
}
