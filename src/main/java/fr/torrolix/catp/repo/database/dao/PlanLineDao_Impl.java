/*
 * Stores and reads DBPlanLine objects in the DBPlanLine table, with the columns name, lineId,
 * checksum and url. The key is name, not lineId: delete, update and the by-id lookups all match on
 * name. Four adapters built in the constructor turn objects into bound INSERT, DELETE or UPDATE
 * statements, and each write method wraps its adapter call in a transaction of the shared
 * RoomDatabase. The reads turn cursor rows into DBPlanLine objects, either once or as RxJava
 * Flowables that query again after Room reports a change to DBPlanLine.
 */
package fr.torrolix.catp.repo.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import fr.torrolix.catp.repo.database.model.DBPlanLine;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

public class PlanLineDao_Impl implements PlanLineDao {
    private final RoomDatabase db;
    /**
     * Serves only the single-object insert. With INSERT OR ABORT, a constraint clash such as a
     * duplicate key throws, and the surrounding transaction is not marked successful.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Serves the varargs insert. With INSERT OR REPLACE, a conflicting row is removed and the
     * incoming one is stored instead.
     */
    private final EntityInsertionAdapter insertOrReplaceAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public PlanLineDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<DBPlanLine>(db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `DBPlanLine`(`name`,`lineId`,`checksum`,`url`) VALUES (?,?,?,?)";
            }

            // Values are bound in the column order of the query, 1 to 4. Every field here is a
            // string, and each absent one becomes SQL NULL.
            public void bind(SupportSQLiteStatement stmt, DBPlanLine value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }

                if (value.getLineId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLineId());
                }

                if (value.getChecksum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChecksum());
                }

                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }

            }
        };
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<DBPlanLine>(db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DBPlanLine`(`name`,`lineId`,`checksum`,`url`) VALUES (?,?,?,?)";
            }

            // Binds the same way as the adapter above, so a new column must be added to both.
            public void bind(SupportSQLiteStatement stmt, DBPlanLine value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }

                if (value.getLineId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLineId());
                }

                if (value.getChecksum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChecksum());
                }

                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }

            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DBPlanLine>(db) {
            public String createQuery() {
                return "DELETE FROM `DBPlanLine` WHERE `name` = ?";
            }

            // Binds only name. A null name binds NULL, which matches no row, so the delete removes
            // nothing.
            public void bind(SupportSQLiteStatement stmt, DBPlanLine value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBPlanLine>(db) {
            public String createQuery() {
                // name is both set and used as the WHERE key, so an update can change lineId,
                // checksum or url but never move a row to another name.
                return "UPDATE OR ABORT `DBPlanLine` SET `name` = ?,`lineId` = ?,`checksum` = ?,`url` = ? WHERE `name` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DBPlanLine value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }

                if (value.getLineId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLineId());
                }

                if (value.getChecksum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChecksum());
                }

                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }

                // The fifth placeholder is the WHERE key and repeats the value bound at position
                // 1.
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }

            }
        };
    }

    /**
     * Unlike the varargs overload, this uses the ABORT adapter, so a plan line that conflicts with
     * a stored row throws instead of replacing it.
     */
    public void insert(DBPlanLine planLine) {
        this.db.beginTransaction();

        try {
            this.insertAdapter.insert(planLine);
            // Only reached when insert returns normally. endTransaction then commits, and
            // otherwise rolls back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * All plan lines go into one transaction with INSERT OR REPLACE. For example, re-sending two
     * known names and one new name overwrites the two rows and adds the third.
     */
    public void insert(DBPlanLine... planLine) {
        this.db.beginTransaction();

        try {
            this.insertOrReplaceAdapter.insert(planLine);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void delete(DBPlanLine planLine) {
        this.db.beginTransaction();

        try {
            this.deleteAdapter.handle(planLine);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void delete(DBPlanLine... planLine) {
        this.db.beginTransaction();

        try {
            // The DELETE runs once per element inside one transaction, so a failure part way
            // through undoes the deletions already made in this call.
            this.deleteAdapter.handleMultiple(planLine);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void update(DBPlanLine planLine) {
        this.db.beginTransaction();

        try {
            this.updateAdapter.handle(planLine);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public void update(DBPlanLine... planLine) {
        this.db.beginTransaction();

        try {
            // Each element rewrites the row with the same name. An element whose name is not
            // stored changes nothing and raises no error.
            this.updateAdapter.handleMultiple(planLine);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    public DBPlanLine[] loadAll() {
        // Pooled query with zero arguments. The finally block closes the cursor first and then
        // returns the statement to the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanLine", 0);
        Cursor _cursor = this.db.query(_statement);

        DBPlanLine[] _result;
        try {
            // Looked up once by name, before any row is read. A missing column throws
            // IllegalArgumentException before the array is built.
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
            int _cursorIndexOfChecksum = _cursor.getColumnIndexOrThrow("checksum");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            // Sized from the row count, so the array has no empty slots. An empty table gives a
            // zero-length array.
            _result = new DBPlanLine[_cursor.getCount()];

            int _index;
            for(_index = 0; _cursor.moveToNext(); ++_index) {
                // Arguments follow the column order: name, lineId, checksum, url.
                _result[_index] = new DBPlanLine(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLineId), _cursor.getString(_cursorIndexOfChecksum), _cursor.getString(_cursorIndexOfUrl));
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * The parameter is matched against name, not lineId. The method returns the first match or
     * null, and a null argument binds NULL and finds nothing.
     */
    public DBPlanLine loadById(String name) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanLine WHERE name = ?", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }

        Cursor _cursor = this.db.query(_statement);

        DBPlanLine _result;
        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
            int _cursorIndexOfChecksum = _cursor.getColumnIndexOrThrow("checksum");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            // moveToFirst is false when no row matched, which yields null.
            if (_cursor.moveToFirst()) {
                _result = new DBPlanLine(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLineId), _cursor.getString(_cursorIndexOfChecksum), _cursor.getString(_cursorIndexOfUrl));
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    public Flowable<DBPlanLine[]> loadFlowableAll() {
        // Acquired once and reused by every run of the callable. It is released only when the
        // callable's finalize runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanLine", 0);
        // Watches the DBPlanLine table. Each reported change runs call again and produces a
        // freshly built array.
        return RxRoom.createFlowable(this.db, new String[]{"DBPlanLine"}, new Callable<DBPlanLine[]>() {
            protected void finalize() {
                _statement.release();
            }

            public DBPlanLine[] call() throws Exception {
                Cursor _cursor = PlanLineDao_Impl.this.db.query(_statement);

                DBPlanLine[] _output;
                try {
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
                    int _cursorIndexOfChecksum = _cursor.getColumnIndexOrThrow("checksum");
                    int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    DBPlanLine[] _result = new DBPlanLine[_cursor.getCount()];

                    int _index;
                    for(_index = 0; _cursor.moveToNext(); ++_index) {
                        _result[_index] = new DBPlanLine(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLineId), _cursor.getString(_cursorIndexOfChecksum), _cursor.getString(_cursorIndexOfUrl));
                    }

                    _output = _result;
                } finally {
                    // The statement is left open here because later runs still need it.
                    _cursor.close();
                }

                return _output;
            }
        });
    }

    public Flowable<DBPlanLine> loadFlowableById(String name) {
        // The name is bound once, so this Flowable follows that single row for its whole life.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanLine WHERE name = ?", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }

        // Changes anywhere in DBPlanLine trigger a new query, even ones that do not touch this
        // name.
        return RxRoom.createFlowable(this.db, new String[]{"DBPlanLine"}, new Callable<DBPlanLine>() {
            protected void finalize() {
                _statement.release();
            }

            public DBPlanLine call() throws Exception {
                Cursor _cursor = PlanLineDao_Impl.this.db.query(_statement);

                DBPlanLine _output;
                try {
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfLineId = _cursor.getColumnIndexOrThrow("lineId");
                    int _cursorIndexOfChecksum = _cursor.getColumnIndexOrThrow("checksum");
                    int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    DBPlanLine _result;
                    // With no row for the name, call returns null.
                    if (_cursor.moveToFirst()) {
                        _result = new DBPlanLine(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLineId), _cursor.getString(_cursorIndexOfChecksum), _cursor.getString(_cursorIndexOfUrl));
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
