package com.elnetra.featurefirst.language

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.ItemLanguageBinding

/**
 * The rows of the language screen v1. A tap selects that language alone and calls [onItemClick].
 * The languages are shared enum entries whose flags change in place, so rows are rebound by hand
 * rather than by diffing.
 */
class LanguageAdapter(
    private val activity: Activity,
    appSettings: AppPreferences,
    @DrawableRes private val selectedBackground: Int,
    @DrawableRes private val unselectedBackground: Int,
    @ColorRes private val selectedColor: Int,
) : ListAdapter<Language, LanguageAdapter.LanguageViewHolder>(DIFF) {

    var onItemClick: (Language) -> Unit = {}

    override fun getItemId(position: Int): Long = getItem(position).ordinal.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LanguageViewHolder(ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = getItem(position)
        with(holder.binding) {
            tvName.text = language.displayName
            tvName.setTextColor(
                ContextCompat.getColor(activity, if (language.isSelected) selectedColor else R.color.start_text)
            )
            root.setBackgroundResource(if (language.isSelected) selectedBackground else unselectedBackground)
            rbSelected.isChecked = language.isSelected
            tvSuggested.visibility = if (language.isSuggested && !language.isSelected) View.VISIBLE else View.GONE
            root.setOnClickListener {
                val current = holder.bindingAdapterPosition
                if (current == RecyclerView.NO_POSITION) return@setOnClickListener
                val clicked = getItem(current)
                currentList.forEach {
                    it.isSelected = it == clicked
                    it.isSuggested = false
                }
                notifyItemRangeChanged(0, itemCount)
                onItemClick(clicked)
            }
        }
    }

    class LanguageViewHolder(val binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Language>() {
            override fun areItemsTheSame(oldItem: Language, newItem: Language) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Language, newItem: Language) = false
        }
    }
}
