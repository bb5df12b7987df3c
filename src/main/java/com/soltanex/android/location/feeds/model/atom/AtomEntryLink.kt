/*
 * Describes one media link of an entry by its rel, type, href and integer height, width and
 * length, which default to zero, and the second constructor copies all six fields.
 */
package com.soltanex.android.location.feeds.model.atom

class AtomEntryLink {

    var mRel: String? = null

    var mType: String? = null

    var mHref: String? = null

    var mHeight = 0

    var mWidth = 0

    var mLength = 0

    constructor()

    constructor(inLink: AtomEntryLink) {
        this.mRel = inLink.mRel
        this.mType = inLink.mType
        this.mHref = inLink.mHref
        this.mHeight = inLink.mHeight
        this.mWidth = inLink.mWidth
        this.mLength = inLink.mLength
    }

}
