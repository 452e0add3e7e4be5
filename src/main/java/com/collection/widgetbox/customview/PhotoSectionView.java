package com.collection.widgetbox.customview;

import com.s20.launcher.cool.R;

/**
 * The photo section of the widget editor; the photo frames show its default photos, one for each
 * frame group, until the user picks a photo.
 */
public final class PhotoSectionView {

    /** The default photo of frame groups 1 to 17. */
    public static int[] defaultPhotoIds = {
            R.drawable.photo_frame_def_1, R.drawable.photo_frame_def_2, R.drawable.photo_frame_def_3,
            R.drawable.photo_frame_def_4, R.drawable.photo_frame_def_5, R.drawable.photo_frame_def_6,
            R.drawable.photo_frame_def_7, R.drawable.photo_frame_def_8, R.drawable.photo_frame_def_9,
            R.drawable.photo_frame_def_10, R.drawable.photo_frame_def_11, R.drawable.photo_frame_def_12,
            R.drawable.photo_frame_def_13, R.drawable.photo_frame_def_14, R.drawable.photo_frame_def_15,
            R.drawable.photo_frame_def_16, R.drawable.photo_frame_def_17
    };

    private PhotoSectionView() {
    }
}
