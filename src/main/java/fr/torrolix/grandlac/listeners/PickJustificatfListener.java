package fr.torrolix.grandlac.listeners;

/**
 * Told when a proof document of this type is to be picked.
 */
public interface PickJustificatfListener {

    void pickJustificatifs(String documentTypeId);
}
