package fr.torrolix.ticketvirtuelle.library.models.cardlist;

/**
 * A payment card as the server names it in its answers.
 */
public class CARD {
}
