package fr.torrolix.ticketvirtuelle.library.callback;

/**
 * EventBus event: the device's clock is too far from the server's.
 */
public class DeviceTimingErrorEvent {
}
