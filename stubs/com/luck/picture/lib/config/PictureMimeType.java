// Stand-in for PictureSelector (not served): the kinds of media it picks.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofVideo() {
        return 2;
    }
}
