/*
 * Declares a single startup hook that receives the activity as an IActivityHeaderClickable.
 */
package fr.torrolix.catp.di.initializers

interface AppInitializer {
    fun init(activity: IActivityHeaderClickable)
}
