package fr.torrolix.ticketvirtuelle.library.callback;

/**
 * EventBus event: the server no longer accepts the user's session.
 */
public class DeauthorizedUserEvent {
}
