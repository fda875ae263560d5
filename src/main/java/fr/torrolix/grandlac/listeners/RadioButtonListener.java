package fr.torrolix.grandlac.listeners;

/**
 * Told when the row at this position is selected or unselected.
 */
public interface RadioButtonListener {

    void setSelect(int position, boolean selected);
}
