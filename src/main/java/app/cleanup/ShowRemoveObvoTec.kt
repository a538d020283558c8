package app.cleanup

import app.event.Event

/** Opens the completion screen of a delete with the space it freed (RemoveObvoTecFragment). */
data class ShowRemoveObvoTec(val fileSize: Long, val fromDetail: Boolean) : Event
