package com.elnetra.featurefirst.languagev2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.ItemLanguageBinding
import com.elnetra.featurefirst.databinding.ItemLanguageGroupBinding
import com.elnetra.featurefirst.language.Language
import com.elnetra.featurefirst.language.LanguageGroupModel
import language.LanguageItem

/**
 * The rows of the language screen v2: language groups, which open to list their regional
 * variants below them, and single languages. A tap selects that row alone (a group stands for its
 * base language) and calls [onItemClick]. The list it is given holds the top rows; the open
 * groups' variants are added to what it shows.
 */
class LanguageV2GroupAdapter(
    appPreferences: AppPreferences,
) : ListAdapter<LanguageItem, RecyclerView.ViewHolder>(DIFF) {

    var onItemClick: (LanguageItem) -> Unit = {}
    var onItemLongClick: (LanguageItem) -> Unit = {}

    private var topItems: List<LanguageItem> = emptyList()

    override fun submitList(list: List<LanguageItem>?) {
        topItems = list.orEmpty()
        super.submitList(rows())
    }

    private fun rows(): List<LanguageItem> = topItems.flatMap {
        if (it is LanguageGroupModel && it.isExpanded) listOf(it) + it.childLanguages else listOf(it)
    }

    override fun getItemId(position: Int): Long = getItem(position).let {
        (if (it is LanguageGroupModel) "group:${it.code}" else it.code).hashCode().toLong()
    }

    override fun getItemViewType(position: Int) = if (getItem(position) is LanguageGroupModel) GROUP else SINGLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == GROUP) GroupHolder(ItemLanguageGroupBinding.inflate(inflater, parent, false))
        else SingleHolder(ItemLanguageBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val background = if (item.isItemSelected) R.drawable.bg_language_selected else R.drawable.bg_language_unselected
        when (holder) {
            is GroupHolder -> with(holder.binding) {
                val group = item as LanguageGroupModel
                ivFlag.setImageResource(group.flagGroupResId)
                tvName.text = group.displayName
                tvExpand.text = if (group.isExpanded) "▾" else "▸"
                rbSelected.isChecked = group.isSelected
                root.setBackgroundResource(background)
            }
            is SingleHolder -> with(holder.binding) {
                val language = item as Language
                tvName.text = language.displayName
                rbSelected.isChecked = language.isSelected
                root.setBackgroundResource(background)
                // A group's variant is set in under it.
                val isVariant = topItems.none { it === language }
                root.setPaddingRelative(root.resources.getDimensionPixelSize(if (isVariant) R.dimen._40dp else R.dimen._16dp), 0, root.paddingEnd, 0)
            }
        }
        holder.itemView.setOnClickListener { select(holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) onItemLongClick(getItem(holder.bindingAdapterPosition))
            true
        }
    }

    private fun select(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val clicked = getItem(position)
        topItems.forEach { item ->
            item.clearSelection()
            if (item is LanguageGroupModel) item.childLanguages.forEach { it.isSelected = false }
        }
        when (clicked) {
            is LanguageGroupModel -> {
                clicked.isSelected = true
                clicked.isExpanded = !clicked.isExpanded
            }
            is Language -> clicked.isSelected = true
        }
        super.submitList(rows()) { notifyItemRangeChanged(0, itemCount) }
        onItemClick(clicked)
    }

    class GroupHolder(val binding: ItemLanguageGroupBinding) : RecyclerView.ViewHolder(binding.root)

    class SingleHolder(val binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val GROUP = 1
        const val SINGLE = 2

        // The rows are shared objects whose flags change in place; every row is bound again.
        val DIFF = object : DiffUtil.ItemCallback<LanguageItem>() {
            override fun areItemsTheSame(oldItem: LanguageItem, newItem: LanguageItem) = oldItem === newItem
            override fun areContentsTheSame(oldItem: LanguageItem, newItem: LanguageItem) = false
        }
    }
}
