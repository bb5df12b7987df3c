package com.soltanex.android.utils

/**
 * Global build flags; all of them are false until set.
 */
abstract class BuildInfo {
    /**
     * Mutable and unsynchronized; values should be set once at startup before other code reads
     * them.
     */
    companion object {
        var DEVELOP_MODE = false
        var USE_PRODUCTION_URLS = false
        var LICENSING_ACTIVE = false
        var IN_SANDBOX = false
    }
}
