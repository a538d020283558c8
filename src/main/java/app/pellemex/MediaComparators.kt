package app.pellemex

import com.elnetra.featuremain.data.ItemMedia

/** Newest first, by the time the media was kept. */
class MediaDateComparator : Comparator<ItemMedia> {
    override fun compare(a: ItemMedia, b: ItemMedia): Int = b.time.compareTo(a.time)
}

/** By name, ignoring case, within one day of the media list. */
class MediaNameComparator : Comparator<ItemMedia> {
    override fun compare(a: ItemMedia, b: ItemMedia): Int = a.name.compareTo(b.name, ignoreCase = true)
}
