/*
 * Wraps Glide requests behind a small builder: with() makes a fresh loader for a context, loadFile
 * or loadUrl wraps a Glide drawable request in a Request, and into() starts that request on a
 * view. Each load calls Glide.with on the stored context.
 */
package image.loader.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.s20.launcher.util.HttpHelper;

import java.io.File;
import java.net.MalformedURLException;

/** Loads an image from a file or a URL into a view (Glide underneath). */
public class ImageLoader {
    private final Context context;

    /** Told once the image is shown. */
    public interface Callback {
        void onLoaded();
    }

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request loadFile(File file) {
        return new Request(Glide.with(context).load(file));
    }

    public Request loadUrl(String url) {
        try {
            // When resolving the address throws MalformedURLException, the raw string goes to
            // Glide unchanged.
            return new Request(Glide.with(context).load(HttpHelper.resolve(url).toString()));
        } catch (MalformedURLException e) {
            return new Request(Glide.with(context).load(url));
        }
    }

    public static class Request {
        private final RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public void into(ImageView view, Callback callback) {
            builder.into(view);
            // A null callback is allowed and skipped.
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }
}
