/*
 * Maps DBLine objects to and from the DBLine table, whose rows hold the columns lineId, order,
 * name, color and realtime. The constructor builds four statement adapters over the shared
 * RoomDatabase. Each write method opens a transaction, hands the object or array to one adapter,
 * and marks success before endTransaction, so an exception rolls the whole call back. The read
 * methods bind an optional lineId, run a SELECT and rebuild DBLine objects column by column. They
 * do this either once or as an RxJava Flowable that runs the query again whenever Room reports a
 * change to the DBLine table.
 */
package fr.torrolix.catp.repo.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import fr.torrolix.catp.repo.database.model.DBLine;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

public class LineDao_Impl implements LineDao {
    private final RoomDatabase db;
    /**
     * Serves only the single-object insert. With INSERT OR ABORT, a row that breaks a table
     * constraint, such as a key clash, fails the statement, and the exception leaves insert before
     * success is marked.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Serves the varargs insert. With INSERT OR REPLACE, a conflicting stored row is deleted and
     * the new row is written in its place, so inserting a known line again overwrites it.
     */
    private final EntityInsertionAdapter insertOrReplaceAdapter;
    /**
     * Both this adapter and the update adapter find their target row by lineId alone.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public LineDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<DBLine>(db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `DBLine`(`lineId`,`order`,`name`,`color`,`realtime`) VALUES (?,?,?,?,?)";
            }

            // Placeholders are numbered from 1 in the column order of the query. Each string field
            // becomes SQL NULL when absent, while order is bound with bindLong and has no null
            // check.
            public void bind(SupportSQLiteStatement stmt, DBLine value) {
                if (value.getLineId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLineId());
                }

                stmt.bindLong(2, value.getOrder());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }

                if (value.getColor() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getColor());
                }

                if (value.getRealtime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRealtime());
                }

            }
        };
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<DBLine>(db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DBLine`(`lineId`,`order`,`name`,`color`,`realtime`) VALUES (?,?,?,?,?)";
            }

            // Binds the same way as the insert adapter above, so the two must change together if a
            // column is added or reordered.
            public void bind(SupportSQLiteStatement stmt, DBLine value) {
                if (value.getLineId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLineId());
                }

                stmt.bindLong(2, value.getOrder());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }

                if (value.getColor() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getColor());
                }

                if (value.getRealtime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRealtime());
                }

            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DBLine>(db) {
            public String createQuery() {
                return "DELETE FROM `DBLine` WHERE `lineId` = ?";
            }

            // Only the key is bound. A DBLine with a null lineId binds NULL, and because "= NULL"
            // is never true in SQL, nothing is deleted.
            public void bind(SupportSQLiteStatement stmt, DBLine value) {
                if (value.getLineId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLineId());
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBLine>(db) {
            public String createQuery() {
                // The lineId is written back into its own column and also used in the WHERE
                // clause, so update cannot change a line's id. An object whose id matches no row
                // changes nothing.
                return "UPDATE OR ABORT `DBLine` SET `lineId` = ?,`order` = ?,`name` = ?,`color` = ?,`realtime` = ? WHERE `lineId` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DBLine value) {
                if (value.getLineId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLineId());
                }

                stmt.bindLong(2, value.getOrder());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }

                if (value.getColor() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getColor());
                }

                if (value.getRealtime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRealtime());
                }

                // The sixth placeholder is the WHERE key and takes the same value as placeholder
                // 1.
                if (value.getLineId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLineId());
                }

            }
        };
    }

    /**
     * Unlike the varargs overload, this uses the ABORT adapter, so a row that conflicts with
     * stored data throws instead of replacing it.
     */
    public void insert(DBLine line) {
        this.db.beginTransaction();

        try {
            this.insertAdapter.insert(line);
            // Without this call endTransaction rolls back. An exception from insert skips it, so
            // nothing is written.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * Writes all lines in one transaction with INSERT OR REPLACE. For example, given three lines
     * where one conflicts with a stored row, that row is replaced and the other two are added. An
     * empty array commits an empty transaction.
     */
    public void insert(DBLine... line) {
        this.db.beginTransaction();

        try {
            this.insertOrReplaceAdapter.insert(line);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void delete(DBLine line) {
        this.db.beginTransaction();

        try {
            this.deleteAdapter.handle(line);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void delete(DBLine... line) {
        this.db.beginTransaction();

        try {
            // handleMultiple runs the DELETE once per element inside this one transaction, so
            // either all the deletions commit or, after an exception, none do.
            this.deleteAdapter.handleMultiple(line);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void update(DBLine line) {
        this.db.beginTransaction();

        try {
            this.updateAdapter.handle(line);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void update(DBLine... line) {
        this.db.beginTransaction();

        try {
            // Each element updates the row carrying its own lineId. Elements with no matching row
            // are passed over without error.
            this.updateAdapter.handleMultiple(line);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public DBLine[] loadAll() {
        // The query is taken from a pool with zero arguments and must be released. The finally
        // block does this after the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBLine", 0);
        Cursor _cursor = this.db.query(_statement);

        DBLine[] _result;
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks one of these columns.
            int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
            int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
            // The array is sized from the row count, so the loop fills every slot. An empty table
            // gives a zero-length array, not null.
            _result = new DBLine[_cursor.getCount()];

            int _index;
            for(_index = 0; _cursor.moveToNext(); ++_index) {
                // Constructor arguments follow the column order: lineId, order, name, color,
                // realtime.
                _result[_index] = new DBLine(_cursor.getString(_cursorIndexOfLineId), _cursor.getInt(_cursorIndexOfOrder), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfColor), _cursor.getString(_cursorIndexOfRealtime));
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * Returns the first matching row, or null when none matches. A null lineId binds NULL, which
     * matches no row, so the result is then null.
     */
    public DBLine loadById(String lineId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBLine WHERE lineId = ?", 1);
        if (lineId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, lineId);
        }

        Cursor _cursor = this.db.query(_statement);

        DBLine _result;
        try {
            int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
            int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
            if (_cursor.moveToFirst()) {
                _result = new DBLine(_cursor.getString(_cursorIndexOfLineId), _cursor.getInt(_cursorIndexOfOrder), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfColor), _cursor.getString(_cursorIndexOfRealtime));
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    public Flowable<DBLine[]> loadFlowableAll() {
        // The statement is acquired once and shared by every run of the callable below. It is
        // released only in the callable's finalize, when the callable is garbage-collected, not
        // after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBLine", 0);
        // createFlowable watches the DBLine table. The callable runs on subscription and again
        // after each change Room reports for that table, and each run builds a new array.
        return RxRoom.createFlowable(this.db, new String[]{"DBLine"}, new Callable<DBLine[]>() {
            protected void finalize() {
                _statement.release();
            }

            public DBLine[] call() throws Exception {
                Cursor _cursor = LineDao_Impl.this.db.query(_statement);

                DBLine[] _output;
                try {
                    int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
                    int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
                    DBLine[] _result = new DBLine[_cursor.getCount()];

                    int _index;
                    for(_index = 0; _cursor.moveToNext(); ++_index) {
                        _result[_index] = new DBLine(_cursor.getString(_cursorIndexOfLineId), _cursor.getInt(_cursorIndexOfOrder), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfColor), _cursor.getString(_cursorIndexOfRealtime));
                    }

                    _output = _result;
                } finally {
                    // Only the cursor is closed here, because the statement stays bound for the
                    // next run.
                    _cursor.close();
                }

                return _output;
            }
        });
    }

    public Flowable<DBLine> loadFlowableById(String lineId) {
        // The id is bound once, when the Flowable is created, so that Flowable keeps following
        // this one id. Following another id needs a new call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBLine WHERE lineId = ?", 1);
        if (lineId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, lineId);
        }

        // Any change to the DBLine table, not only to the row with this id, makes the query run
        // again.
        return RxRoom.createFlowable(this.db, new String[]{"DBLine"}, new Callable<DBLine>() {
            protected void finalize() {
                _statement.release();
            }

            public DBLine call() throws Exception {
                Cursor _cursor = LineDao_Impl.this.db.query(_statement);

                DBLine _output;
                try {
                    int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
                    int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
                    DBLine _result;
                    // When the row is missing, call returns null instead of a DBLine.
                    if (_cursor.moveToFirst()) {
                        _result = new DBLine(_cursor.getString(_cursorIndexOfLineId), _cursor.getInt(_cursorIndexOfOrder), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfColor), _cursor.getString(_cursorIndexOfRealtime));
                    } else {
                        _result = null;
                    }

                    _output = _result;
                } finally {
                    _cursor.close();
                }

                return _output;
            }
        });
    }
}
