/*
 * Single Init action that asks the CGV screen to load its text.
 */
package fr.torrolix.catp.ui.cgv

sealed class CGVAction {
    class Init: CGVAction()
}
