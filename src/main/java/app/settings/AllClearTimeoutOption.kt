/*
 * Carries the preference key that the all-clear timeout list item writes to.
 */
package app.settings

class AllClearTimeoutOption {

    val prefKey = "allAllClearTimeout"

}
