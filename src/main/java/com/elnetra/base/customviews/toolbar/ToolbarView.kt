package com.elnetra.base.customviews.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elnetra.featuremain.R

/**
 * The screens' top bar: a back icon on the left, the title, and a text and an icon on the right.
 * The screens pad its content for the status bar through setContentPadding.
 */
class ToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true)
    }

    val ivLeft: ImageView = requireViewById(R.id.ivLeft)
    val tvTitle: TextView = requireViewById(R.id.tvTitle)
    val tvRight: TextView = requireViewById(R.id.tvRight)
    val ivRight: ImageView = requireViewById(R.id.ivRight)

    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) = setPadding(left, top, right, bottom)

    /** The bar itself, for the screens that reach its views as toolbar.binding.ivLeft. */
    val binding: ToolbarView get() = this

    // The chat screen's bar: the options icon on the right (the text that deletes the selected
    // messages and ends its selection mode takes its place), and a click for each part.
    fun setRightBackground() {
        ivRight.setImageResource(R.drawable.ic_messages_more)
        ivRight.visibility = VISIBLE
        tvRight.setText(R.string.messages_delete)
    }

    fun setOnIconLeftClicked(action: () -> Unit) = ivLeft.setOnClickListener { action() }

    fun setOnIconRightClicked(action: () -> Unit) = ivRight.setOnClickListener { action() }

    fun setOnTextRightClicked(action: () -> Unit) = tvRight.setOnClickListener { action() }
}
