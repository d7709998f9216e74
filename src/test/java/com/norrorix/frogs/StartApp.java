/*
 * Starts the app's launcher activity under Robolectric on a fixed 360x640 dp xhdpi screen and runs
 * the main looper's pending work. It then walks the decor view to print the texts on screen and
 * draws that same view into an ARGB bitmap, which is saved as a lossless PNG. printTexts recurses
 * through the view tree and stops at any view that is not shown, so hidden branches print nothing.
 */
package com.norrorix.frogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: launches the app's launcher activity under Robolectric, prints the
 * texts its screen shows and saves a screenshot as target/start-screen.png. Left out of the test
 * run; scripts/start.sh selects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class name comes from the package manager's launch intent, so whichever activity the
        // manifest marks as launcher is built; with no launcher declared,
        // getLaunchIntentForPackage returns null and the test fails here.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        // Posted work such as layout runs only when the main looper is idled; without it the decor
        // view could still have zero width and height, which createBitmap below rejects.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint in brackets instead, so an empty field still shows
            // on the list; with no hint set it prints as [null].
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
