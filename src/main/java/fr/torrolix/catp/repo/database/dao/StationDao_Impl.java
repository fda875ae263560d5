/*
 * Stores and reads DBStation entities, each a stopId, name, latitude and longitude, in the
 * DBStation table through Room. Four adapters set up in the constructor own the SQL and the code
 * binding an entity to its placeholders, and the write methods call one of them between
 * beginTransaction and endTransaction. Queries hand their cursor to readAll or readFirst, which
 * rebuild entities column by column. The Flowable variants keep their query alive so RxRoom can
 * rerun it when the table changes.
 */
package fr.torrolix.catp.repo.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import fr.torrolix.catp.repo.database.model.DBStation;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * Reads and writes DBStation rows, matched on stopId. Each write method runs in its own transaction.
 */
public class StationDao_Impl implements StationDao {
    private final RoomDatabase db;
    /**
     * Backs only insert(DBStation). OR ABORT fails on a unique-key conflict and leaves the stored
     * row untouched.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Backs only the varargs insert. OR REPLACE drops a conflicting row and writes the new one, so
     * a station already stored is refreshed with the new name and coordinates.
     */
    private final EntityInsertionAdapter insertOrReplaceAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public StationDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<DBStation>(db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `DBStation`(`stopId`,`name`,`latitude`,`longitude`) VALUES (?,?,?,?)";
            }

            // Latitude and longitude are primitives and are always bound as doubles, so they are
            // never stored as NULL. Only stopId and name can be NULL.
            public void bind(SupportSQLiteStatement stmt, DBStation value) {
                if (value.getStopId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getStopId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindDouble(3, value.getLatitude());
                stmt.bindDouble(4, value.getLongitude());
            }
        };
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<DBStation>(db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DBStation`(`stopId`,`name`,`latitude`,`longitude`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DBStation value) {
                if (value.getStopId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getStopId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindDouble(3, value.getLatitude());
                stmt.bindDouble(4, value.getLongitude());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DBStation>(db) {
            public String createQuery() {
                return "DELETE FROM `DBStation` WHERE `stopId` = ?";
            }

            // Only stopId identifies the row to delete. A null stopId binds NULL and removes
            // nothing, because stopId = NULL never holds.
            public void bind(SupportSQLiteStatement stmt, DBStation value) {
                if (value.getStopId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getStopId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBStation>(db) {
            public String createQuery() {
                return "UPDATE OR ABORT `DBStation` SET `stopId` = ?,`name` = ?,`latitude` = ?,`longitude` = ? WHERE `stopId` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DBStation value) {
                if (value.getStopId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getStopId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindDouble(3, value.getLatitude());
                stmt.bindDouble(4, value.getLongitude());
                // Placeholder 5 repeats stopId as the WHERE key. An update therefore rewrites the
                // name and coordinates of the row with that stopId and cannot change the stopId
                // itself.
                if (value.getStopId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getStopId());
                }
            }
        };
    }

    /**
     * Unlike insert(DBStation...), this path aborts on a key conflict: the exception propagates
     * and endTransaction rolls the transaction back.
     */
    public void insert(DBStation entity) {
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * One transaction covers the whole array, so a failure on any entity discards the writes
     * already made for the earlier ones.
     */
    public void insert(DBStation... entity) {
        this.db.beginTransaction();
        try {
            this.insertOrReplaceAdapter.insert(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void delete(DBStation entity) {
        this.db.beginTransaction();
        try {
            // An entity with no matching stopId simply affects zero rows, and no exception is
            // raised.
            this.deleteAdapter.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void delete(DBStation... entity) {
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void update(DBStation entity) {
        this.db.beginTransaction();
        try {
            // Because of OR ABORT, a constraint violation raised by the new values throws here,
            // which skips setTransactionSuccessful so the change is undone.
            this.updateAdapter.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void update(DBStation... entity) {
        this.db.beginTransaction();
        try {
            // Entities are updated one after another in array order. If two share a stopId, the
            // later one's values are what remains.
            this.updateAdapter.handleMultiple(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public DBStation[] loadAll() {
        // Runs on the calling thread and returns a snapshot, so later writes are not reflected in
        // the array.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBStation", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            return readAll(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A null or unknown stopId yields null rather than an exception.
     */
    public DBStation loadById(String stopId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBStation WHERE stopId = ?", 1);
        if (stopId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, stopId);
        }
        Cursor _cursor = this.db.query(_statement);
        try {
            return readFirst(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Subscription triggers the first query. Later, each invalidation of DBStation reported to
     * RxRoom makes it call the callable again and emit a new array.
     */
    public Flowable<DBStation[]> loadFlowableAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBStation", 0);
        return RxRoom.createFlowable(this.db, new String[]{"DBStation"}, new Callable<DBStation[]>() {
            // Release is tied to garbage collection of the callable, because every rerun reuses
            // the same bound query.
            protected void finalize() {
                _statement.release();
            }

            public DBStation[] call() throws Exception {
                Cursor _cursor = StationDao_Impl.this.db.query(_statement);
                try {
                    return readAll(_cursor);
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * stopId is bound once, before the Flowable exists. Changes to any DBStation row, not only
     * this one, cause a fresh lookup.
     */
    public Flowable<DBStation> loadFlowableById(String stopId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBStation WHERE stopId = ?", 1);
        if (stopId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, stopId);
        }
        return RxRoom.createFlowable(this.db, new String[]{"DBStation"}, new Callable<DBStation>() {
            protected void finalize() {
                _statement.release();
            }

            public DBStation call() throws Exception {
                Cursor _cursor = StationDao_Impl.this.db.query(_statement);
                try {
                    return readFirst(_cursor);
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Relies on the cursor starting before row 0, so moveToNext advances once per row. For 2 rows,
     * _index takes 0 and 1 and the array of length 2 is full, while no rows gives an empty array.
     * A missing column makes getColumnIndexOrThrow throw IllegalArgumentException before any row
     * is read.
     */
    private static DBStation[] readAll(Cursor _cursor) {
        int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
        int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
        int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
        DBStation[] _result = new DBStation[_cursor.getCount()];
        for (int _index = 0; _cursor.moveToNext(); ++_index) {
            _result[_index] = new DBStation(_cursor.getString(_cursorIndexOfStopId), _cursor.getString(_cursorIndexOfName), _cursor.getDouble(_cursorIndexOfLatitude), _cursor.getDouble(_cursorIndexOfLongitude));
        }
        return _result;
    }

    /**
     * Indexes are resolved before moveToFirst, so a missing column fails even when no row matches.
     * With rows present, only the first becomes a DBStation; otherwise the result is null.
     */
    private static DBStation readFirst(Cursor _cursor) {
        int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
        int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
        int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
        return _cursor.moveToFirst() ? new DBStation(_cursor.getString(_cursorIndexOfStopId), _cursor.getString(_cursorIndexOfName), _cursor.getDouble(_cursorIndexOfLatitude), _cursor.getDouble(_cursorIndexOfLongitude)) : null;
    }
}
