// Stand-in for CropImageView of the image picker library (com.lzy.imagepicker): only its crop
// frame Style, which the app hands to ImagePicker.setStyle.
package com.lzy.imagepicker.view;

/**
 * Only the enum here; the library's class is an ImageView.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
