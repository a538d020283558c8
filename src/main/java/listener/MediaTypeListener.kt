package listener

import com.elnetra.featuremain.data.MediaType

/** Told which media type the filter sheet picked. */
fun interface MediaTypeListener {
    fun onMediaTypeSelected(mediaType: MediaType)
}
