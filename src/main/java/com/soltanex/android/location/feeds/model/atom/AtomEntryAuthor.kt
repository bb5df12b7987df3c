/*
 * Holds an entry author's name and URL, and the second constructor copies both for AtomEntry's
 * copy constructor.
 */
package com.soltanex.android.location.feeds.model.atom

class AtomEntryAuthor {

    var name: String? = null

    var urlString: String? = null

    constructor()

    constructor(inAuthor: AtomEntryAuthor) {
        name = inAuthor.name
        urlString = inAuthor.urlString
    }
}
