package com.valteno.android.weatherops.helpers

import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.LocationManager
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.model.RangeSetting

/**
 * Drives a resumable upgrade migration; progress is saved before each step, so a restart or retry
 * continues from the last stored state.
 */
class Migrator(var delegate: MigratorDelegate) {

    companion object {
        const val TOTAL_NUMBER_OF_MIGRATION_STEPS = "Migration.totalNumberOfMigrationSteps"
        const val MIGRATION_STATE = "Migration.migrationState"
        const val MIGRATION_IS_FINISHED = "Migration.isMigrationFinished"

        // The stored value is never read; the getter always asks the preferences.
        var needsMigration: Boolean = false
            get() = !Prefs.booleanForKey(MIGRATION_IS_FINISHED)

        /*
         * Called on a first installation to avoid an upgrade migration.
         */
        fun performFirstLaunchCheck() {

            // Any stored "savedLocations" marks an upgrade from the legacy app, so the finished
            // flag stays unset and the migration runs.
            val savedLocations = Prefs.stringForKey("savedLocations")
            if (savedLocations != null) return

            Prefs.setBooleanForKey(true, MIGRATION_IS_FINISHED)
            Prefs.synchronize()
        }
    }

    private var migrationState: MigrationState? = null

    fun migrate() {

        // A saved state means a migration was already under way, so it resumes here instead of
        // rebuilding the plan from the legacy data.
        Prefs.decryptStringForKey(MIGRATION_STATE).toJsonObjectNullable()?.let { migrationStateJsonObject ->
            MigrationStateSerializer.deserialize(migrationStateJsonObject)?.let { migrationState ->
                this.migrationState = migrationState
                runMigrationSteps()
                return
            }
        }

        // Migration started for the first time.
        PushManager.readLegacyLightningAlerts { _, _ ->
            val migrationState = MigrationState()
            var numberOfMigrationSteps = 0

            // Disable legacy lightning in case the setting was enabled in the legacy app.
            migrationState.needsToDisableLegacyLightning = true

            // Every old location gets converted to an asset location.
            LocationManager.getLocations().forEach { location ->
                numberOfMigrationSteps += 1
                // The step count grows even when assetsToAdd is null, since the safe call skips
                // the add but not the increment.
                migrationState.assetsToAdd?.add(location.identifier)
            }

            if (numberOfMigrationSteps > 0) {
                // Example: 3 locations give 3 + 2 = 5 steps; with no locations the count stays 0
                // and the migration ends at once.
                numberOfMigrationSteps += 2 // Adding +2 for clean up of the migration process.
            }

            migrationState.numberOfSteps = numberOfMigrationSteps

            // Complete migration if no steps were found.
            if (numberOfMigrationSteps <= 0) {
                Prefs.setBooleanForKey(true, MIGRATION_IS_FINISHED)
                Prefs.synchronize()
                delegate.migratorDidFinishMigration()
                return@readLegacyLightningAlerts
            }

            this.migrationState = migrationState

            // The total is stored apart from the state so that progress can be computed against it
            // after a resume.
            Prefs.setIntegerForKey(numberOfMigrationSteps, TOTAL_NUMBER_OF_MIGRATION_STEPS)
            Prefs.synchronize()

            runMigrationSteps()
        }
    }

    fun retryMigration() {
        runMigrationSteps()
    }

    private fun migrateFailed() {
        delegate.migratorInfoUpdated("Error: Migration failed.")
        delegate.migratorFailed()
    }

    /**
     * Runs the next pending step of the migration. Every asynchronous step runs this again once it is done.
     */
    fun runMigrationSteps() {

        // Saving first means a crash inside a step resumes at that same step rather than skipping
        // it.
        updateMigrationState()

        // Display step update
        delegate.migratorInfoUpdated("Step 1 of 4: Migrating locations…")

        // If there are locations to delete, perform those deletes and exit out.
        val locationId = migrationState?.locationsToDelete?.firstOrNull()
        // Steps are processed one item at a time; each callback removes its item and recurses, so
        // the method runs once per pending item.
        if (locationId != null) {
            val location = LocationManager.getLocations().firstOrNull { it.identifier == locationId }
            if (location == null) {
                // A location that no longer exists counts as deleted, so it is dropped without a
                // network call.
                migrationState?.locationsToDelete?.remove(locationId)
                runMigrationSteps()
            } else {
                LocationManager.removeLocation(location) { success ->
                    if (!success) {
                        migrateFailed()
                        return@removeLocation
                    }
                    migrationState?.locationsToDelete?.remove(locationId)
                    runMigrationSteps()
                }
            }
            return
        }

        // Display step update
        delegate.migratorInfoUpdated("Step 2 of 4: Converting assets…")

        // If there are still assets to be converted, convert them.
        var assetStepIsFinished = true
        migrationState?.assetsToAdd?.let { assetsToAdd ->
            if (assetsToAdd.isEmpty()) return@let
            assetStepIsFinished = false

            WxOpsSession.refreshCompany { result ->
                if (result.isFailure) {
                    migrateFailed()
                    return@refreshCompany
                }
                // Every pending asset is cleared after one company refresh, not one by one.
                assetsToAdd.clear()
                runMigrationSteps()
            }
        }

        // The refresh callback continues the chain, so this pass must stop here to avoid running
        // later steps twice.
        if (!assetStepIsFinished) return

        // Display step update
        delegate.migratorInfoUpdated("Step 3 of 4: Migrating lightning…")

        // Disable the legacy lightning before migrating the lightning ranges.
        if (migrationState?.needsToDisableLegacyLightning != false) {
            PushManager.disableLegacyLightningAlerts { _, _ ->
                migrationState?.needsToDisableLegacyLightning = false
                runMigrationSteps()
            }
            return
        }

        // Display step update
        delegate.migratorInfoUpdated("Step 4 of 4: Setting up lightning ranges…")

        val xlocationId = migrationState?.lightningRingsToAdd?.keySet()?.firstOrNull()
        if (xlocationId != null) {
            // Entries with no or empty ranges fall through to the final refresh, and their key is
            // not removed.
            val jsonArrayRanges = migrationState?.lightningRingsToAdd.arrayForKey(xlocationId)
            if (jsonArrayRanges != null && jsonArrayRanges.count() != 0) {
                val ranges = jsonArrayRanges.mapNotNull { RangeSetting.deserialize(it.asJsonObject) }

                val xlocation = LocationManager.getLocations().firstOrNull { it.identifier == xlocationId }
                if (xlocation != null && ranges.isNotEmpty()) {
                    DataManager.rangedLocationManager.createRangedLocations(xlocation, ranges) { success ->
                        if (!success) {
                            migrateFailed()
                            return@createRangedLocations
                        }
                        migrationState?.lightningRingsToAdd?.remove(xlocationId)
                        runMigrationSteps()
                    }
                } else {
                    // No location or no ranges for this location ID, skip to the next one.
                    migrationState?.lightningRingsToAdd?.remove(xlocationId)
                    runMigrationSteps()
                }
                return
            }
        }

        // The finished flag is written only after this refresh succeeds; on error the saved state
        // stays for a retry.
        DataManager.rangedLocationManager.refreshRangedLocations { _, error ->
            if (error != null) {
                migrateFailed()
                return@refreshRangedLocations
            }
            // Send out an update of the final information status.
            Prefs.setBooleanForKey(true, MIGRATION_IS_FINISHED)
            Prefs.synchronize()
            delegate.migratorDidFinishMigration()
        }
    }

    /**
     * Stores the migration state in the preferences to track the last known state of the migration.
     */
    fun updateMigrationState() {
        this.migrationState?.let {
            val dictionary = MigrationStateSerializer.serialize(it)
            Prefs.encryptStringForKey(dictionary.toString(), MIGRATION_STATE)
            Prefs.synchronize()

            // Update the progress delegate with the current progress number.
            var progressionPercentage = 0
            val totalSteps = Prefs.integerForKey(TOTAL_NUMBER_OF_MIGRATION_STEPS)
            if (totalSteps > 0) {
                // Example: total 5 and numberOfSteps 3 give (5 − 3) / 5 × 100 = 40 percent.
                it.numberOfSteps?.let { numberOfSteps ->
                    progressionPercentage = (totalSteps - numberOfSteps).toFloat().div(totalSteps).times(100).toInt()
                }
            }

            // Reported as 0 when no total is stored or numberOfSteps is null.
            delegate.migratorProgressUpdated(progressionPercentage)
        }
    }
}
