package app.util.lists

/*
  Always returns an empty list
 */
object EmptyListSupplier: () -> Any? {
    /**
     * A new list is built on each call.
     */
    override fun invoke(): Any? {
        return listOf<Any>()
    }
}
