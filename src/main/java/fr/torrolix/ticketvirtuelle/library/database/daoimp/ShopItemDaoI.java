/*
 * Persists shop items together with their fields, field values, product links and products through
 * ORMLite runtime DAOs taken from the inherited database helper, and reads items back by id, by
 * product type, or by type minus one item. save walks the object graph top-down: it stores the
 * item so it exists before children point at it, stores each child after linking it to its parent,
 * then stores the item again once the photo-mandatory flag has been derived from its products.
 * saveAll stamps a product type on each item and then delegates to save. Queries filter on raw
 * column names, which must match the mapped entity columns.
 */
package fr.torrolix.ticketvirtuelle.library.database.daoimp;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;

import fr.torrolix.ticketvirtuelle.library.database.RootDao;
import fr.torrolix.ticketvirtuelle.library.database.dao.GeneralDao;
import fr.torrolix.ticketvirtuelle.library.database.dao.IShopItemDao;
import fr.torrolix.ticketvirtuelle.library.helpers.TicketLogger;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Fields;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Product;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Products;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Values;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ShopItemDaoI extends RootDao implements GeneralDao<ShopItem>,IShopItemDao
{
    private RuntimeExceptionDao<ShopItem, Integer> mShopItemDao=null;
    private RuntimeExceptionDao<Fields, Integer> fieldsDao=null;
    private RuntimeExceptionDao<Document, Integer> documentDao=null;
    private RuntimeExceptionDao<Products, Integer> productsDao=null;
    private RuntimeExceptionDao<Product,Integer> productDao=null;
    private RuntimeExceptionDao<Values,Integer> valuesDao=null;
    private static final String TAG = "ShopItemDI";

    ProdcutShopItemDaoImpl productShopDao=null;

    /**
     * Every DAO is fetched from the inherited mDbHelper, so super(context) has to have prepared
     * it; lookup failures surface as the declared SQLException.
     */
    public ShopItemDaoI(Context context) throws SQLException {
        super(context);
        mShopItemDao = mDbHelper.getShopItemDao1_6();
        fieldsDao = mDbHelper.getFieldsDao1_6();
        documentDao = mDbHelper.getDocumentDao();
        productsDao = mDbHelper.getProductsDao1_6();
        productDao = mDbHelper.getProductDao1_6();
        valuesDao = mDbHelper.getValuesDao1_6();
        productShopDao = new ProdcutShopItemDaoImpl(context);

    }
    public void save(ShopItem item)
    {
        // The flag is reset so that a value from an earlier save does not persist; the loop below
        // turns it back on if any linked Product requires a photo, e.g. three products with only
        // one mandatory still gives true.
        item.setPhotoMandatory(false);
        // The item is written first so its row exists before fields and product links are attached
        // to it with setShopItem.
        mShopItemDao.createOrUpdate(item);

        if(item.getFields() != null)
        {
            for (Fields field : item.getFields()) {
                field.setShopItem(item);
                // Each field is written before its values so the values can reference the stored
                // field.
                fieldsDao.createOrUpdate(field );
                if(field.getValues() != null)
                {
                    for (Values value : field.getValues()) {
                        value.setFields(field);
                        valuesDao.createOrUpdate(value);
                    }
                }
            }

        }

        if(item.getProducts() != null)
        {
            for (Products product :item.getProducts())
            {
                product.setShopItem(item);
                productsDao.createOrUpdate(product);

                if(product.getProduct()!= null)
                {
                    Product p=product.getProduct();
                    productDao.createOrUpdate(p);
                    if(p.getPhotoMandatory())
                    {
                        item.setPhotoMandatory(true);
                    }
                }
            }
        }
        // The second write stores the photo-mandatory flag computed from the products, which was
        // not yet known at the first write.
        mShopItemDao.createOrUpdate(item);
    }

    public void deleteAll()
    {
        // Loads every item row and deletes them as one collection; only the item table is touched
        // here.
        mShopItemDao.delete(getAll());
    }

    public void delete(ShopItem item)
    {
        mShopItemDao.delete(item);
    }

    public List<ShopItem> getAll()
    {
        return mShopItemDao.queryForAll();
    }

    public ShopItem getByID(int shopItemId)
    {
        // Matches the shopItemId column, which can hold several rows; the last row returned wins,
        // and null means no match.
        List<ShopItem> results= mShopItemDao.queryForEq("shopItemId",shopItemId);
        if(results!=null && results.size()>0)
        {
            return results.get(results.size()-1);
        }
        return null;

    }

    public List<Fields> getFields(ShopItem shopItem)
    {
       // Fields are linked through the shopItem_id column to the item's local database id, not to
       // its shopItemId.
       return  fieldsDao.queryForEq("shopItem_id",shopItem.getId_databalse());
    }

    @Override
    public void saveAll(Collection<ShopItem> items, ProductType productType) {
        for(ShopItem item : items) {
            item.setProductType(productType);
            save(item);
        }

    }

    public List<ShopItem> getShopItemByProductTypeId(int id)
    {
        // The id is compared as text against productType_id.
        return mShopItemDao.queryForEq("productType_id", String.valueOf(id));
    }

    /**
     * Returns items of the given product type except the one whose local id is itemId; if building
     * the query fails, the error is logged and null is returned instead of a list.
     */
    public List<ShopItem> getOtherShopItems(int productTypeId, int itemId) {

        try {
            PreparedQuery<ShopItem> query = mShopItemDao.queryBuilder()
                    .where()
                    .eq("productType_id",productTypeId)
                    .and()
                    .ne("id_databalse", itemId)
                    .prepare();

            return mShopItemDao.query(query);
        } catch (SQLException e) {
            TicketLogger.e(TAG,e);
        }

        return null;

    }
}
