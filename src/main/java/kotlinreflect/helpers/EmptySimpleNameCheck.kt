/*
 * Predicate that is true when a class's simple name is empty, as Java reports for anonymous
 * classes.
 */
package kotlinreflect.helpers

object EmptySimpleNameCheck : Function1<Class<*>, Boolean> {
    override fun invoke(clazz: Class<*>): Boolean = clazz.simpleName.isEmpty()
}
