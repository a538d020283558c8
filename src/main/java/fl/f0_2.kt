/*
 * Wraps a Java Class with no annotations; c gives null for void and otherwise looks it up by class
 * name.
 */
package fl

import java.lang.reflect.Type

class f0_2(
    val reflectType: Class<*>
) : h0_2(), pl.o_2 {
    override fun b(): Type = reflectType

    override val annotations: Collection<Annotation> = emptyList()

    fun c(): wk.o_2? {
        if (reflectType == Void.TYPE) return null
        return gm.c_2.b(reflectType.name).g()
    }
}
