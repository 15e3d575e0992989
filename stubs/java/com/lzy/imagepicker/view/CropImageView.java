package com.lzy.imagepicker.view;

/**
 * Stand-in for CropImageView of the image picker library (com.lzy.imagepicker): only its crop
 * frame Style, which the app hands to ImagePicker.setStyle.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
