package en

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

// Banner and guide images: loaded through Glide, off the main thread and sized to the view.

fun ImageView.loadImage(@DrawableRes resId: Int) {
    Glide.with(this).load(resId).into(this)
}

/** For an image view that shapes itself (rounded banner): the picture is cropped to fill it. */
fun ImageView.loadShapeImage(@DrawableRes resId: Int) {
    Glide.with(this).load(resId).centerCrop().into(this)
}

fun loadImageInto(imageView: ImageView, @DrawableRes resId: Int) = imageView.loadImage(resId)
