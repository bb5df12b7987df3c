/*
 * Predicate reporting whether a reflected member is flagged synthetic, the same check as
 * MemberIsSyntheticFn.
 */
package kotlinreflect.helpers

import java.lang.reflect.Member

object MemberIsSyntheticRef : Function1<Member, Boolean> {
    override fun invoke(member: Member): Boolean = member.isSynthetic
}
