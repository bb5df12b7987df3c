/*
 * An empty subclass of RangeRingsRefreshCallback, built by passing 0 through a protected
 * constructor.
 */
package kotlin

import rangerings.RangeRingsRefreshCallback

class StandardKt protected constructor() : RangeRingsRefreshCallback(0)
