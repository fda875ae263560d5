package fr.torrolix.ticketvirtuelle.library.models.shopresponse;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Order/checkoutOrder.json.
 */
public class ShopResponse extends CommonResponse {
}
