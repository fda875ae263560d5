/*
 * Maps DBPlanReseau entities to rows of the DBPlanReseau table through Room. The constructor
 * builds four adapters, each pairing an SQL statement with code that binds an entity's name,
 * checksum and url to its placeholders. Reads run a SELECT and pass the cursor to readAll or
 * readFirst, which build an array or a single entity. The synchronous loads free their query at
 * once, while the Flowable loads keep it bound and query again whenever Room reports a change to
 * the table.
 */
package fr.torrolix.catp.repo.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import fr.torrolix.catp.repo.database.model.DBPlanReseau;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * Reads and writes DBPlanReseau rows, matched on name. Each write method runs in its own transaction.
 */
public class PlanReseauDao_Impl implements PlanReseauDao {
    private final RoomDatabase db;
    /**
     * Used only by the single-entity insert. OR ABORT makes a row that conflicts on a unique key
     * fail the statement instead of overwriting the stored row.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Used only by the varargs insert. OR REPLACE removes a conflicting row and writes the new
     * one, so re-inserting an entry with the same key refreshes its checksum and url.
     */
    private final EntityInsertionAdapter insertOrReplaceAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public PlanReseauDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<DBPlanReseau>(db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `DBPlanReseau`(`name`,`checksum`,`url`) VALUES (?,?,?)";
            }

            // Positions 1 to 3 must follow the column order in the INSERT text, and a null field
            // binds SQL NULL instead of throwing.
            public void bind(SupportSQLiteStatement stmt, DBPlanReseau value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                if (value.getChecksum() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChecksum());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
            }
        };
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<DBPlanReseau>(db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DBPlanReseau`(`name`,`checksum`,`url`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DBPlanReseau value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                if (value.getChecksum() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChecksum());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DBPlanReseau>(db) {
            public String createQuery() {
                return "DELETE FROM `DBPlanReseau` WHERE `name` = ?";
            }

            // A null name binds NULL, and since name = NULL is never true in SQL, such an entity
            // deletes nothing.
            public void bind(SupportSQLiteStatement stmt, DBPlanReseau value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBPlanReseau>(db) {
            public String createQuery() {
                return "UPDATE OR ABORT `DBPlanReseau` SET `name` = ?,`checksum` = ?,`url` = ? WHERE `name` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DBPlanReseau value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                if (value.getChecksum() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChecksum());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                // Placeholder 4 is the WHERE key, bound from the same name as placeholder 1. An
                // update can therefore never rename a row, and an entity whose name has no row
                // changes nothing.
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
            }
        };
    }

    /**
     * For an entity that conflicts on a unique key, this method throws through the OR ABORT
     * adapter and the transaction rolls back, while the varargs insert would replace the row.
     */
    public void insert(DBPlanReseau entity) {
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(entity);
            // This line is reached only when the adapter did not throw. endTransaction in finally
            // then commits, and without this call it rolls back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * All entities go in one transaction, so if any write throws, nothing from the batch is kept.
     * An empty array writes nothing and still commits.
     */
    public void insert(DBPlanReseau... entity) {
        this.db.beginTransaction();
        try {
            this.insertOrReplaceAdapter.insert(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void delete(DBPlanReseau entity) {
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void delete(DBPlanReseau... entity) {
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void update(DBPlanReseau entity) {
        this.db.beginTransaction();
        try {
            this.updateAdapter.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void update(DBPlanReseau... entity) {
        this.db.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public DBPlanReseau[] loadAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanReseau", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            return readAll(_cursor);
        } finally {
            // Both steps sit in finally, so the cursor and the pooled query are given back even
            // when reading a row throws. The cursor is closed before the query it came from is
            // released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no row has this name or when name is null, because readFirst then finds no
     * first row.
     */
    public DBPlanReseau loadById(String name) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanReseau WHERE name = ?", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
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
     * Nothing is queried until subscription. After that, RxRoom runs the callable again each time
     * the DBPlanReseau table is invalidated, emitting a fresh array.
     */
    public Flowable<DBPlanReseau[]> loadFlowableAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanReseau", 0);
        return RxRoom.createFlowable(this.db, new String[]{"DBPlanReseau"}, new Callable<DBPlanReseau[]>() {
            // The query stays bound for repeated runs, so it is released only when this callable
            // is garbage-collected, not after each call.
            protected void finalize() {
                _statement.release();
            }

            public DBPlanReseau[] call() throws Exception {
                Cursor _cursor = PlanReseauDao_Impl.this.db.query(_statement);
                try {
                    return readAll(_cursor);
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * The name is bound once here, so the returned Flowable always watches that one name. Any
     * write to the table, even to other rows, makes it query again.
     */
    public Flowable<DBPlanReseau> loadFlowableById(String name) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPlanReseau WHERE name = ?", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        return RxRoom.createFlowable(this.db, new String[]{"DBPlanReseau"}, new Callable<DBPlanReseau>() {
            protected void finalize() {
                _statement.release();
            }

            public DBPlanReseau call() throws Exception {
                Cursor _cursor = PlanReseauDao_Impl.this.db.query(_statement);
                try {
                    return readFirst(_cursor);
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * The array is sized from getCount and filled by moveToNext from a fresh cursor, which starts
     * before the first row. With 3 rows the loop fills indices 0, 1 and 2, and an empty table
     * yields a zero-length array, never null.
     */
    private static DBPlanReseau[] readAll(Cursor _cursor) {
        int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        int _cursorIndexOfChecksum = _cursor.getColumnIndexOrThrow("checksum");
        int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
        DBPlanReseau[] _result = new DBPlanReseau[_cursor.getCount()];
        for (int _index = 0; _cursor.moveToNext(); ++_index) {
            _result[_index] = new DBPlanReseau(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfChecksum), _cursor.getString(_cursorIndexOfUrl));
        }
        return _result;
    }

    /**
     * Column indexes are looked up before moving, so a missing column throws
     * IllegalArgumentException even on an empty cursor. When moveToFirst fails the result is null,
     * and rows after the first are ignored.
     */
    private static DBPlanReseau readFirst(Cursor _cursor) {
        int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        int _cursorIndexOfChecksum = _cursor.getColumnIndexOrThrow("checksum");
        int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
        return _cursor.moveToFirst() ? new DBPlanReseau(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfChecksum), _cursor.getString(_cursorIndexOfUrl)) : null;
    }
}
