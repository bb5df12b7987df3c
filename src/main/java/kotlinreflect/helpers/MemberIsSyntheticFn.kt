/*
 * Predicate reporting whether a reflected member is flagged synthetic by the JVM.
 */
package kotlinreflect.helpers

import java.lang.reflect.Member

object MemberIsSyntheticFn : Function1<Member, Boolean> {
    override fun invoke(member: Member): Boolean = member.isSynthetic
}
