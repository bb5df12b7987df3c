package com.valteno.android.weatherops.helpers

/*
@usage
Execution order:
1. migratorProgressUpdated (0…100)
2. migratorInfoUpdated
3. migratorDidFinishMigration || migratorFailed
*/
interface MigratorDelegate {

    /**
     * Progress is a whole percentage from 0 to 100.
     */
    fun migratorProgressUpdated(progress: Int)

    /**
     * @param info Provides a string update when a migration step starts or the migration fails.
     */
    fun migratorInfoUpdated(info: String)

    fun migratorDidFinishMigration()

    /**
     * Always comes after the info update with the error text.
     */
    fun migratorFailed()
}
