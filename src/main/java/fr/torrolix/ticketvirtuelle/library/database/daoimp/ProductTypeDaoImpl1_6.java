/*
 * Keeps the offline copy of the shop: product types in their own table and, through ShopItemDaoI,
 * the shop items each type carries. saveAll clears both before writing the new list, and deleteAll
 * removes the shop items before the types.
 */
package fr.torrolix.ticketvirtuelle.library.database.daoimp;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import fr.torrolix.ticketvirtuelle.library.database.RootDao;
import fr.torrolix.ticketvirtuelle.library.database.dao.GeneralDao;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;

import java.sql.SQLException;
import java.util.List;

/**
 * The shop's product types, each saved with its shop items: the offline copy of the shop.
 */
public class ProductTypeDaoImpl1_6 extends RootDao implements GeneralDao<ProductType> {
    private final RuntimeExceptionDao<ProductType, Integer> mProductTypeDao;
    private final ShopItemDaoI shopItemDao;

    public ProductTypeDaoImpl1_6(Context context) throws SQLException {
        super(context);
        mProductTypeDao = mDbHelper.getProductTypeDao1_6();
        shopItemDao = new ShopItemDaoI(context);
    }

    @Override
    public void save(ProductType productType) {
        // The type row is written before its shop items, which are passed along with it; a type
        // with a null item list is stored alone.
        mProductTypeDao.createOrUpdate(productType);
        if (productType.getShopItem() != null) {
            shopItemDao.saveAll(productType.getShopItem(), productType);
        }
    }

    /**
     * Replaces the stored shop with these product types.
     */
    public void saveAll(List<ProductType> productTypes) {
        // Everything stored goes first, so types missing from the new list do not remain.
        deleteAll();
        for (ProductType productType : productTypes) {
            save(productType);
        }
    }

    @Override
    public void deleteAll() {
        shopItemDao.deleteAll();
        mProductTypeDao.delete(getAll());
    }

    @Override
    public void delete(ProductType productType) {
        // Deletes only the type row; its shop items stay stored.
        mProductTypeDao.delete(productType);
    }

    @Override
    public List<ProductType> getAll() {
        return mProductTypeDao.queryForAll();
    }

    @Override
    public ProductType getByID(int id) {
        return mProductTypeDao.queryForId(id);
    }
}
