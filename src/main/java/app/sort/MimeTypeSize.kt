/*
 * Summarizes one file category's count, byte size and storage percentages, with icon and color for
 * display.
 */
package app.sort

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class MimeTypeSize(
    @DrawableRes val icon: Int,
    val type: String,
    val totalFile: Long,
    val totalSize: Long,
    val percentOnTotalStorage: Int,
    val percentOnUsageStorage: Int,
    @ColorInt val color: Int
){
    companion object
}
