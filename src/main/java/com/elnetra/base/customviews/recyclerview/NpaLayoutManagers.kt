package com.elnetra.base.customviews.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

// Layout managers without predictive item animations: a list replaced while an animation runs
// would otherwise make RecyclerView look up positions that are gone ("Inconsistency detected").

class NpaLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}

class NpaGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    constructor(spanCount: Int) : this(null, spanCount)

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
