/*
 * Immutable value type holding one path string, with data-class equality and copy.
 */
package melrovo

data class MelroVo(val path: String)
