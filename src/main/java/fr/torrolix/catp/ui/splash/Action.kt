/*
 * Actions the splash screen sends to its translator: an init request and a theme request.
 */
package fr.torrolix.catp.ui.splash

sealed class Action {
    class Init(val ratio: Int) : Action()
    class RequestTheme : Action()
}
