package core

import app.activity.UiState
import com.elnetra.featuremain.data.ItemFile

/** The files a grid screen loaded. */
data class UiSuccess(val items: List<ItemFile>) : UiState()
