/*
 * Shows an ad's media file full size. Images and GIFs both go through the image loader, and videos
 * play on a loop; each new show replaces the previous child.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

import image.loader.core.ImageLoader;

/** The big picture of an ad: an image, an animated GIF or a looping video from a file. */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showImage(String url, File file) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        show(image);
        // The view is added before loading, so the image loader fills an ImageView that is already
        // attached.
        ImageLoader.with(getContext()).loadFile(file).into(image, null);
    }

    public void showGif(File file) {
        showImage("", file);
    }

    public void showVideo(File file) {
        VideoView video = new VideoView(getContext());
        show(video);
        // Looping can only be set once the MediaPlayer exists, which is why it is done when the
        // video is prepared.
        video.setOnPreparedListener(player -> player.setLooping(true));
        video.setVideoURI(Uri.fromFile(file));
        video.start();
    }

    private void show(android.view.View view) {
        // Removing all views first keeps exactly one media view in the frame.
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
