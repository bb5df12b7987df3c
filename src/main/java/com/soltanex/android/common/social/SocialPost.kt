/*
 * Base type that keeps each social post's raw source object.
 */
package com.soltanex.android.common.social

abstract class SocialPost {

    /// Properties
    var mPost: Any

    constructor(mPost: Any) {
        this.mPost = mPost
    }
}
