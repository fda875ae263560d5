/*
 * Stores the wallet's tickets to validate in the ProductMyTickets table, one batch per network.
 * saveAll swaps a network's rows for a new list, and getAll reads them back by the same network
 * id.
 */
package fr.torrolix.ticketvirtuelle.library.database.daoimp;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import fr.torrolix.ticketvirtuelle.library.database.RootDao;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets;

import java.sql.SQLException;
import java.util.List;

/**
 * The tickets to validate of the wallet, per network.
 */
public class ProductMyTicketsDaoImpl extends RootDao {
    private final RuntimeExceptionDao<ProductMyTickets, Integer> mDao;

    public ProductMyTicketsDaoImpl(Context context) throws SQLException {
        super(context);
        mDao = mDbHelper.getProductMyTicketsDao();
    }

    public List<ProductMyTickets> getAll(String networkId) {
        return mDao.queryForEq("networkId", new SelectArg(networkId));
    }

    /**
     * Replaces the network's stored tickets to validate with these.
     */
    public void saveAll(String networkId, List<ProductMyTickets> products) throws SQLException {
        // Only this network's rows go; other networks keep theirs, and an empty list leaves this
        // network with none.
        DeleteBuilder<ProductMyTickets, Integer> delete = mDao.deleteBuilder();
        delete.where().eq("networkId", new SelectArg(networkId));
        delete.delete();
        for (ProductMyTickets product : products) {
            // The network id is written onto each product before insert, so getAll(networkId)
            // finds it whatever the server sent.
            product.setNetworkId(networkId);
            mDao.create(product);
        }
    }
}
