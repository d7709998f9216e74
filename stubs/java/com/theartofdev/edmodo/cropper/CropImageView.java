package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for Android-Image-Cropper: the crop options the app names. The crop itself is done by
 * CropImageActivity without an interactive view.
 */
public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }

    public enum ScaleType {
        FIT_CENTER
    }
}
