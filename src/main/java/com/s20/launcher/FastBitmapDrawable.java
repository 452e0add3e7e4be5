package com.s20.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** An app icon bitmap drawn at the screen's density. */
class FastBitmapDrawable extends BitmapDrawable {

    FastBitmapDrawable(Bitmap bitmap) {
        super(Resources.getSystem(), bitmap);
    }
}
