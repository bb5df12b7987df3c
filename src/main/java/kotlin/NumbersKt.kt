/*
 * Declares an empty concrete subclass of CompanyRefreshCallback that adds no members.
 */
package kotlin

import refresh.CompanyRefreshCallback

class NumbersKt : CompanyRefreshCallback()
