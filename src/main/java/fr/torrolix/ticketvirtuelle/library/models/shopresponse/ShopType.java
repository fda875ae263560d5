package fr.torrolix.ticketvirtuelle.library.models.shopresponse;

/**
 * A group of tickets in a user's wallet, as the login answer may list them.
 */
public class ShopType {
}
