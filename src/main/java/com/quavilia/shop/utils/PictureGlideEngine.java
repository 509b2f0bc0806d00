/*
 * Gives every caller the same engine, created once when the class loads, through
 * createGlideEngine.
 */
package com.quavilia.shop.utils;

import com.luck.picture.lib.engine.ImageEngine;

/** The image engine that the picture picker draws its thumbnails with. */
public class PictureGlideEngine implements ImageEngine {
    private static final PictureGlideEngine instance = new PictureGlideEngine();

    public static PictureGlideEngine createGlideEngine() {
        return instance;
    }
}
