/*
 * Stores the wallet's tickets in use in the TorrolixTicket table, keyed by user and network.
 * saveAll replaces one user's batch on one network, and getAll reads it back.
 */
package fr.torrolix.ticketvirtuelle.library.database.daoimp;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import fr.torrolix.ticketvirtuelle.library.database.RootDao;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;

import java.sql.SQLException;
import java.util.List;

/**
 * The tickets in use of the wallet, per user and network.
 */
public class TorrolixTicketsDaoImpl extends RootDao {
    private final RuntimeExceptionDao<TorrolixTicket, Integer> mDao;

    public TorrolixTicketsDaoImpl(Context context) throws SQLException {
        super(context);
        mDao = mDbHelper.getTorrolixTicketDao();
    }

    public List<TorrolixTicket> getAll(String userId, String networkId) throws SQLException {
        // Both ids must match. A row with a null userId equals nothing in SQL, so it is not
        // returned until migrateFrom15 gives it a user.
        return mDao.queryBuilder().where()
                .eq("userId", new SelectArg(userId)).and().eq("networkId", new SelectArg(networkId))
                .query();
    }

    /**
     * Replaces the user's stored tickets in use on the network with these.
     */
    public void saveAll(String userId, String networkId, List<TorrolixTicket> tickets) throws SQLException {
        DeleteBuilder<TorrolixTicket, Integer> delete = mDao.deleteBuilder();
        // Removes only this user's rows on this network; the new tickets are then inserted with
        // both ids set on them.
        delete.where().eq("userId", new SelectArg(userId)).and().eq("networkId", new SelectArg(networkId));
        delete.delete();
        for (TorrolixTicket ticket : tickets) {
            ticket.setUserId(userId);
            ticket.setNetworkId(networkId);
            mDao.create(ticket);
        }
    }
}
