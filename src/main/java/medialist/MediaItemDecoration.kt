package medialist

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elnetra.android.databinding.ItemMediaHeaderBinding

/**
 * Keeps the day header of the top rows pinned at the top of the media list, pushed up by the next
 * day's header; touches on the pinned header don't reach the row under it. [rv] is the list it
 * draws over.
 */
class MediaItemDecoration(private val adapter: MediaAdapter) : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {
    var rv: RecyclerView? = null
    private var header: ItemMediaHeaderBinding? = null
    private var pinnedBottom = 0

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        pinnedBottom = 0
        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        // A day's own header row at the top is the header already: none is drawn over it.
        if (position == RecyclerView.NO_POSITION || adapter.isHeader(position)) return
        val headerPosition = (position downTo 0).firstOrNull { adapter.isHeader(it) } ?: return
        val view = headerView(parent)
        view.tvHeader.text = adapter.currentList[headerPosition].dateDisplay
        val height = view.root.height
        // The next day's header pushes the pinned one up as it comes.
        val next = parent.getChildAt(1)
        val nextPosition = next?.let { parent.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        val offset = if (nextPosition != RecyclerView.NO_POSITION && adapter.isHeader(nextPosition) && next.top < height) {
            next.top - height
        } else {
            0
        }
        c.save()
        c.translate(0f, offset.toFloat())
        view.root.draw(c)
        c.restore()
        pinnedBottom = height + offset
    }

    private fun headerView(parent: RecyclerView): ItemMediaHeaderBinding {
        val list = rv ?: parent
        val binding = header ?: ItemMediaHeaderBinding.inflate(LayoutInflater.from(list.context), list, false).also { header = it }
        val widthSpec = View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(widthSpec, heightSpec)
        binding.root.layout(0, 0, binding.root.measuredWidth, binding.root.measuredHeight)
        return binding
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
        e.action == MotionEvent.ACTION_DOWN && e.y < pinnedBottom

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
