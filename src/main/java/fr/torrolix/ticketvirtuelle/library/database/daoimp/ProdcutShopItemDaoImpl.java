package fr.torrolix.ticketvirtuelle.library.database.daoimp;

import android.content.Context;

import fr.torrolix.ticketvirtuelle.library.database.RootDao;

import java.sql.SQLException;

/**
 * The store of the products a shop item sells; ShopItemDaoI writes them with the item.
 */
public class ProdcutShopItemDaoImpl extends RootDao {

    public ProdcutShopItemDaoImpl(Context context) throws SQLException {
        super(context);
    }
}
