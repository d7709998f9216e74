package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android-Image-Cropper's crop screen: with no one to move a crop window, it takes
 * the largest centred part of the image with the asked aspect ratio, scales it down to fit the
 * requested size, writes it to the cache folder and returns its Uri.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try (InputStream input = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(input);
            int aspectX = in.getIntExtra(CropImage.EXTRA_ASPECT_X, source.getWidth());
            int aspectY = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, source.getHeight());
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            float scale = Math.min(1f, Math.min((float) in.getIntExtra(CropImage.EXTRA_WIDTH, width) / width,
                    (float) in.getIntExtra(CropImage.EXTRA_HEIGHT, height) / height));
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(in.hasExtra(CropImage.EXTRA_FORMAT) ? in.getStringExtra(CropImage.EXTRA_FORMAT) : "JPEG");
            File file = new File(getCacheDir(), "cropped." + format.name().toLowerCase());
            try (OutputStream output = new FileOutputStream(file)) {
                result.compress(format, 90, output);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
