package app.listener

/** Gets the range of days picked on the time filter: from start to end, in milliseconds. */
fun interface DateRangeListener {
    fun onDateRangeSelected(start: Long, end: Long)
}
