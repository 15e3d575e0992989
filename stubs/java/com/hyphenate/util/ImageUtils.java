// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.util.ImageUtils (non-final, the app extends it).
// No thumbnails are scaled here: an image serves as its own thumbnail.
package com.hyphenate.util;

public class ImageUtils {
}
