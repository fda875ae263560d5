/*
 * Carries a shop item and a product type, which may be null, to EventBus subscribers. getItem
 * hands back only the item, typed as Parcelable, which ShopItem must therefore implement.
 */
package fr.torrolix.grandlac.callback;

import android.os.Parcelable;

import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;

/**
 * EventBus event: show the details page of a shop item.
 */
public class ShowPageDetail {
    private final ShopItem item;
    private final ProductType productType;

    public ShowPageDetail(ShopItem item, ProductType productType) {
        this.item = item;
        this.productType = productType;
    }

    public Parcelable getItem() {
        return item;
    }
}
