/*
 * An empty subclass of MigrationPagerAdapter, built by passing 0 through a protected constructor.
 */
package kotlin

import migration.MigrationPagerAdapter

class PreconditionsKt protected constructor() : MigrationPagerAdapter(0)
