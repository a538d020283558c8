package com.elnetra.base.customviews.rating

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatRatingBar

/** The rating sheet's row of stars: a RatingBar whose change listener is a Kotlin function. */
class StarRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatRatingBar(context, attrs) {

    fun setOnRatingChangeListener(listener: (ratingBar: RatingBar, rating: Float, fromUser: Boolean) -> Unit) =
        setOnRatingBarChangeListener(listener)
}
