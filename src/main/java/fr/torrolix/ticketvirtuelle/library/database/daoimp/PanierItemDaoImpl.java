/*
 * Keeps the cart in the panieritem table through the shared helper's PanierItem DAO, one row per
 * picked shop item, found by database id or by shop item id.
 */
package fr.torrolix.ticketvirtuelle.library.database.daoimp;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;

import fr.torrolix.ticketvirtuelle.library.database.RootDao;
import fr.torrolix.ticketvirtuelle.library.database.dao.GeneralDao;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;

import java.sql.SQLException;
import java.util.List;

/**
 * The cart, one row a shop item.
 */
public class PanierItemDaoImpl extends RootDao implements GeneralDao<PanierItem> {
    private final RuntimeExceptionDao<PanierItem, Integer> mPanierDao;

    public PanierItemDaoImpl(Context context) throws SQLException {
        super(context);
        mPanierDao = mDbHelper.getPanierItemDao();
    }

    @Override
    public void save(PanierItem item) {
        // createOrUpdate updates the row whose id matches and inserts one otherwise.
        mPanierDao.createOrUpdate(item);
    }

    @Override
    public void deleteAll() {
        // Loads every row, then deletes them by id.
        mPanierDao.delete(getAll());
    }

    @Override
    public void delete(PanierItem item) {
        mPanierDao.delete(item);
    }

    @Override
    public List<PanierItem> getAll() {
        return mPanierDao.queryForAll();
    }

    @Override
    public PanierItem getByID(int id) {
        return mPanierDao.queryForId(id);
    }

    /**
     * The cart row of this shop item, or null.
     */
    public PanierItem getPanierById(String shopItemId) {
        // Uses the first row returned and ignores any others that share the shop item id; null
        // when none match.
        List<PanierItem> items = mPanierDao.queryForEq("shopItemId", new SelectArg(shopItemId));
        return items.isEmpty() ? null : items.get(0);
    }
}
