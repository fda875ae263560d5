/*
 * Stores users with their address, documents and parent record, and reads them back by remote user
 * id or by local database id. save serializes callers on a lock and runs inside one ORMLite
 * transaction: the user row is written, then dependent rows linked to it, then the user row again.
 * Documents are replaced as a set: stored rows are deleted and the incoming ones created. Most
 * query-builder lookups catch SQLException, print it and return null, so a null result means
 * failure while an empty list means no match.
 */
package fr.torrolix.ticketvirtuelle.library.database.daoimp;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;

import fr.torrolix.ticketvirtuelle.library.database.RootDao;
import fr.torrolix.ticketvirtuelle.library.database.dao.GeneralDao;
import fr.torrolix.ticketvirtuelle.library.database.dao.IUserInterfaceDao;
import fr.torrolix.ticketvirtuelle.library.databasehelper.DataHelper;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserParent;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDaoImpl extends RootDao implements GeneralDao<User>, IUserInterfaceDao {
    private RuntimeExceptionDao<User, Integer> mUseDao;

    private RuntimeExceptionDao<UserAddress, Integer> mUserAdresse;
    private RuntimeExceptionDao<UserParent, Integer> mUserParent;
    private RuntimeExceptionDao<Document, Integer> mUserDocument;


    /**
     * All four DAOs come from the inherited mDbHelper; failures while obtaining them reach the
     * caller as the declared SQLException.
     */
    public UserDaoImpl(Context context) throws SQLException {
        super(context);
        this.mUseDao = mDbHelper.getUserDao();
       this.mUserAdresse= mDbHelper.getUserAdresseDao();
        this.mUserParent=mDbHelper.getUserParentDao();
        this.mUserDocument = mDbHelper.getUserDocumentDao();
    }

    /**
     * A null user is ignored. All writes run in one ORMLite transaction, so an exception inside
     * rolls every write back and reaches the caller as a SQLException.
     */
    public void save(final User user) throws SQLException {

        if(user==null) {
            return;
        }

        // Concurrent save calls are serialized on a string literal; literals are interned, so any
        // other code locking on "dblock" shares this same lock.
        synchronized ("dblock") {

            try {
                // callInTransaction commits only if call returns normally; any exception thrown
                // inside rolls back every write made here.
                TransactionManager.callInTransaction(mUseDao.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        // The stored mail comes from the current user when there is one, not from
                        // the user passed in.
                        if(DataHelper.getCurrentUser() != null) {
                            user.setUserMail(DataHelper.getCurrentUser().getEmail());
                        }
                        // The user row is written before its address, documents and parent so
                        // those rows can be linked to it with setUser.
                        mUseDao.createOrUpdate(user);
                        if (user != null) {
                            if (user.getAddress() != null) {
                                UserAddress address = user.getAddress();
                                address.setUser(user);
                                mUserAdresse.createOrUpdate(address);
                            }

                            if (user.getDocuments() != null) {
                                if (user.getDocuments() != null) {
                                    Collection<Document> userDocuments = user.getDocuments();
                                    if (userDocuments != null && !userDocuments.isEmpty()) {
                                        // Stored documents are found by the user's local database
                                        // id and deleted before the new ones are inserted with
                                        // create, so the table holds exactly the incoming set.
                                        // Example: two stored, three incoming gives two deletions
                                        // and three inserts; an empty or null incoming collection
                                        // leaves the two stored documents untouched.
                                        List<Document> oldDocuments = getUserDocuments(user);
                                        if (oldDocuments != null && !oldDocuments.isEmpty()) {
                                            mUserDocument.delete(oldDocuments);
                                        }
                                        for (Document doc : userDocuments) {
                                            doc.setUser(user);
                                            mUserDocument.create(doc);
                                        }
                                    }
                                }
                            }
                            // A parent record is stored only when the user is not a parent; a
                            // null flag counts as false.
                            if (!Boolean.TRUE.equals(user.getParent())) {
                                if (user.getUserParent() != null) {
                                    UserParent userParent = user.getUserParent();
                                    userParent.setUser(user);
                                    mUserParent.createOrUpdate(userParent);
                                }
                            }
                        }
                        mUseDao.createOrUpdate(user);
                        return null;

                    }

                });

            } catch (SQLException e) {
                // The transaction has already rolled back by now; the exception is printed and
                // then rethrown to the caller.
                e.printStackTrace(System.err);
                throw e;
            }
        }
    }

    public void deleteAll() {
        // Loads all user rows and deletes them together; address, document and parent rows are not
        // touched by this method.
        mUseDao.delete(getAll());
    }

    public void delete(User user) {
        mUseDao.delete(user);
    }

    /**
     * Several local rows can share one remote userId, so every match is deleted one by one; a null
     * result from a failed lookup deletes nothing.
     */
    public void deleteByUserId(String userId) {
        List<User> users = getUsersByUserId(userId);
        if (users != null && users.size() > 0) {
            for (User user : users) {
                delete(user);
            }
        }
    }

    public List<User> getAll() {
        return mUseDao.queryForAll();
    }

    public List<UserAddress> getAddress() {

        return mUserAdresse.queryForAll();
    }

    public List<UserParent> getParent() {

        return mUserParent.queryForAll();
    }

    /**
     * Finds all local rows with this remote userId and attaches to each the first address whose
     * user_id equals that user's local database id. Users without an address keep whatever address
     * the loaded object already has; a query failure yields null.
     */
    public List<User> getUsersByUserId(String userId) {

        try {

            List<User> users =
                    mUseDao.queryBuilder().where().eq("userId", userId).query();
            if (users != null && !users.isEmpty()) {
                for (User user : users) {
                    List<UserAddress> addesses = mUserAdresse.queryForEq("user_id", user.getId_database());
                    if (addesses != null && !addesses.isEmpty()) {
                        user.setAddress(addesses.get(0));
                    }

                }
            }

            return users;
        } catch (SQLException e) {
            e.printStackTrace(System.err);
        }

        return null;
    }


    /**
     * Returns the first row with this local database id, or null when none exists or the query
     * fails.
     */
    public User getUsersByDatabaseId(int id) {

        try {

            List<User> users =
                    mUseDao.queryBuilder().where().eq("id_database", id).query();
            if (users != null && !users.isEmpty()) {
                return users.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace(System.err);
        }

        return null;
    }

    /**
     * Uses SQL "<>", so rows whose userId is NULL are excluded as well as the logged user's own
     * rows.
     */
    public List<User> getOtherUsersByUserId(String loggedUser) {
        try {
            PreparedQuery<User> sql = mUseDao.queryBuilder().where().ne("userId", loggedUser).prepare();
            return mUseDao.query(sql);

        } catch (SQLException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Documents are keyed by the user's local database id through the user_id column.
     */
    public List<Document> getUserDocuments(User user) {

        return mUserDocument.queryForEq("user_id", user.getId_database());

    }

    /**
     * Returns the first parent row linked to the user's local database id, or null for a null user
     * or no row.
     */
    public UserParent getParentUser(User user) {
        if(user==null) {
            return null;
        }

        List<UserParent> parentList = mUserParent.queryForEq("user_id", user.getId_database());
        if(parentList != null && !parentList.isEmpty()) {
            return parentList.get(0);
        }

        return null;
    }

    @Override
    public User getByID(int id) {
        return null;
    }

}
