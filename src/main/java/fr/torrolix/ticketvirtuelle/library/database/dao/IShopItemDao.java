package fr.torrolix.ticketvirtuelle.library.database.dao;

import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

import java.util.Collection;

/**
 * Stores the shop items of a product type.
 */
public interface IShopItemDao {

    void saveAll(Collection<ShopItem> items, ProductType productType);
}
