package nm

import al.c_2
import al.h_2
import om.o_2
import om.s_2

/**
 * Annotation collection whose list is computed lazily through the storage manager on first access.
 */
open class a_2(
    storageManager: s_2,
    compute: () -> List<c_2>,
) : h_2 {
    /**
     * The list is computed once, on first access, and both iterator and isEmpty read that same
     * result.
     */
    private val annotations by (storageManager as o_2).b(compute)

    override fun iterator(): Iterator<c_2> = annotations.iterator()

    /**
     * Checks whether this annotation collection has no entries.
     */
    override val isEmpty: Boolean get() = annotations.isEmpty()
}
