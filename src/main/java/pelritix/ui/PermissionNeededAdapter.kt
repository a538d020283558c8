package pelritix.ui

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elnetra.pelritix.R
import com.elnetra.pelritix.databinding.ItemServiceGuidePermissionNeededBinding
import onboarding.PermissionNeed
import repository.RemoteConfigRepository

/** The permissions the capture service needs, one row each: its step label and why, the reason's key words in bold. */
class PermissionNeededAdapter(
    private val remoteConfig: RemoteConfigRepository,
    private val context: Context,
) : ListAdapter<PermissionNeed, PermissionNeededAdapter.ViewHolder>(Diff) {

    class ViewHolder(val binding: ItemServiceGuidePermissionNeededBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemServiceGuidePermissionNeededBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.tvOrder.setText(item.orderResId)
        val description = context.getString(item.descriptionResId)
        val highlight = context.getString(item.descriptionHighlightResId)
        holder.binding.tvDescription.text = SpannableString(description).apply {
            val start = description.indexOf(highlight)
            if (start >= 0) {
                setSpan(StyleSpan(Typeface.BOLD), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(context.getColor(R.color.service_guide_button)), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /** The step label is unique to each row. */
    override fun getItemId(position: Int) = getItem(position).orderResId.toLong()

    private object Diff : DiffUtil.ItemCallback<PermissionNeed>() {
        override fun areItemsTheSame(oldItem: PermissionNeed, newItem: PermissionNeed) = oldItem.orderResId == newItem.orderResId
        override fun areContentsTheSame(oldItem: PermissionNeed, newItem: PermissionNeed) = oldItem == newItem
    }
}
