package unnamed

import android.graphics.drawable.Drawable

/** Glide's request for a drawable. */
typealias RequestBuilder = com.bumptech.glide.RequestBuilder<Drawable>
typealias ImageRequestBuilder = com.bumptech.glide.RequestBuilder<Drawable>
