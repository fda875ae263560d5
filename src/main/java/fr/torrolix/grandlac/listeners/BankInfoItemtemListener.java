package fr.torrolix.grandlac.listeners;

/**
 * Told when the saved card at this position is to be removed.
 */
public interface BankInfoItemtemListener {

    void unregisterBankCard(int position);
}
