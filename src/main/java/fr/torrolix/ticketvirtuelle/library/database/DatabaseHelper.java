/*
 * Opens the ticket library's SQLite file through ORMLite and creates a table for each model in
 * TABLES when the file is first made. It also hands out runtime-exception DAOs for each model. The
 * store classes reach it through getInstance, so they share one helper and one connection source.
 * clearDatabaseData empties the same tables in the same order, and migrateFrom15 gives ownerless
 * tickets in use to a user.
 */
package fr.torrolix.ticketvirtuelle.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.torrolix.ticketvirtuelle.library.helpers.TicketLogger;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Fields;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Product;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Products;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Values;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserParent;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;

import java.sql.SQLException;

/**
 * The ticket part's ORMLite database: the shop, the users, the cart and the wallet. One instance
 * for the application.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Log tag for the SQL errors that the helper catches and only logs.
     */
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "ticketvirtuelle.db";
    /**
     * Passed to the open helper; Android calls onUpgrade when the version stored in the file is
     * lower than this one.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Every mapped model; onCreate and clearDatabaseData both walk this array in order, so a model
     * left out here gets no table and is never cleared.
     */
    private static final Class<?>[] TABLES = {
            ProductType.class, ShopItem.class, Fields.class, Values.class, Products.class, Product.class,
            Document.class, User.class, UserAddress.class, UserParent.class,
            PanierItem.class, ProductMyTickets.class, TorrolixTicket.class};

    private static DatabaseHelper instance;

    /**
     * Synchronized so that two threads calling it for the first time at once cannot build two
     * helpers over the same file.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, not the caller's, so the static instance does not
            // hold a short-lived Activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Runs when Android first creates the database file; a table that fails to create
            // stops the loop.
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Rethrown unchecked because the overridden method cannot declare SQLException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Empties every table, as after a logout.
     */
    public void clearDatabaseData() {
        try {
            // A failing table ends the loop: it and the tables after it in TABLES keep their rows,
            // and the error is only logged.
            for (Class<?> table : TABLES) {
                TableUtils.clearTable(getConnectionSource(), table);
            }
        } catch (SQLException e) {
            TicketLogger.e(TAG, e);
        }
    }

    /**
     * Tickets in use stored before they were kept per user (version 1.5) go to this user.
     */
    public void migrateFrom15(String userId) {
        try {
            UpdateBuilder<TorrolixTicket, Integer> update = getTorrolixTicketDao().updateBuilder();
            // SelectArg binds the id as a parameter; only rows whose userId is still null change,
            // so tickets already tied to a user stay with that user and a second call finds
            // nothing left to move.
            update.updateColumnValue("userId", new SelectArg(userId)).where().isNull("userId");
            update.update();
        } catch (SQLException e) {
            TicketLogger.e(TAG, e);
        }
    }

    /**
     * Each getter returns ORMLite's DAO for the model, wrapped so that SQLException comes back as
     * a RuntimeException; the helper asks for it on each call instead of storing it in a field.
     */
    public RuntimeExceptionDao<ProductType, Integer> getProductTypeDao1_6() {
        return getRuntimeExceptionDao(ProductType.class);
    }

    public RuntimeExceptionDao<ShopItem, Integer> getShopItemDao1_6() {
        return getRuntimeExceptionDao(ShopItem.class);
    }

    public RuntimeExceptionDao<Fields, Integer> getFieldsDao1_6() {
        return getRuntimeExceptionDao(Fields.class);
    }

    public RuntimeExceptionDao<Values, Integer> getValuesDao1_6() {
        return getRuntimeExceptionDao(Values.class);
    }

    public RuntimeExceptionDao<Products, Integer> getProductsDao1_6() {
        return getRuntimeExceptionDao(Products.class);
    }

    public RuntimeExceptionDao<Product, Integer> getProductDao1_6() {
        return getRuntimeExceptionDao(Product.class);
    }

    public RuntimeExceptionDao<Document, Integer> getDocumentDao() {
        return getRuntimeExceptionDao(Document.class);
    }

    /**
     * Same DAO as getDocumentDao.
     */
    public RuntimeExceptionDao<Document, Integer> getUserDocumentDao() {
        return getDocumentDao();
    }

    public RuntimeExceptionDao<User, Integer> getUserDao() {
        return getRuntimeExceptionDao(User.class);
    }

    public RuntimeExceptionDao<UserAddress, Integer> getUserAdresseDao() {
        return getRuntimeExceptionDao(UserAddress.class);
    }

    public RuntimeExceptionDao<UserParent, Integer> getUserParentDao() {
        return getRuntimeExceptionDao(UserParent.class);
    }

    public RuntimeExceptionDao<PanierItem, Integer> getPanierItemDao() {
        return getRuntimeExceptionDao(PanierItem.class);
    }

    public RuntimeExceptionDao<ProductMyTickets, Integer> getProductMyTicketsDao() {
        return getRuntimeExceptionDao(ProductMyTickets.class);
    }

    public RuntimeExceptionDao<TorrolixTicket, Integer> getTorrolixTicketDao() {
        return getRuntimeExceptionDao(TorrolixTicket.class);
    }
}
