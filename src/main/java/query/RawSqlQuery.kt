package query

/**
 * A [SqlQuery] that wraps a raw SQL string and binds no arguments.
 */
class RawSqlQuery(
    private val query: String
) : SqlQuery {
    companion object
    override fun getSql() = query

    /**
     * Placeholders in the string are never bound, so any values must already be written into the
     * SQL text.
     */
    override fun bindTo(statement: SqlStatement) {
        // No arguments to bind.
    }

}
