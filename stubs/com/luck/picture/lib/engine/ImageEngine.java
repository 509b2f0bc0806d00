// Stand-in for PictureSelector (not served): what draws the picker's thumbnails.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
