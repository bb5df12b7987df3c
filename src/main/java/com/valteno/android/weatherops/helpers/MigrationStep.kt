/*
 * Two values marking a migration as running or finished.
 */
package com.valteno.android.weatherops.helpers

enum class MigrationStep {

    // Enum Instances

    RUNNING,
    FINISHED
}
