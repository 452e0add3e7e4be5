package com.s20.launcher;

import android.view.ViewGroup;

/** Layout parameters of one page of a {@link PagedView}. */
class PageLayoutParams extends ViewGroup.LayoutParams {

    PageLayoutParams(int width, int height) {
        super(width, height);
    }
}
