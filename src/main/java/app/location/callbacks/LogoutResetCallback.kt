/*
 * Exposes LocationListFragment.logoutAndResetPassword as a zero-argument function reference bound
 * to one fragment instance, so each call runs that method on that fragment.
 */
package app.location.callbacks

import com.valteno.android.weatherops.fragments.location.LocationListFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reference to LocationListFragment.logoutAndResetPassword
 */
class LogoutResetCallback(
    private val receiver: LocationListFragment
) : FunctionReferenceImpl(
        0,
        receiver,
        LocationListFragment::class.java,
        "logoutAndResetPassword",
        "logoutAndResetPassword()V",
        0
    ),
    Function0<Any?> {
    override fun invoke() {
        receiver.logoutAndResetPassword()
    }
}
