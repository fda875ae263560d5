/*
 * Stores and reads search-history rows in the DBAddressHistory table through Room. The constructor
 * builds the insert, delete and update adapters and two shared delete statements once, and each
 * write method then runs one of them inside a transaction. Every read copies the six columns of
 * each cursor row into a new DBAddressHistory, and each list read sorts newest first by timeStamp.
 * The list reads return a Maybe whose query runs only on subscription, while loadById queries on
 * the calling thread.
 */
package fr.torrolix.catp.repo.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import fr.torrolix.catp.repo.database.model.DBAddressHistory;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class SearchHistoryDao_Impl implements SearchHistoryDao {
	// Source of transactions and cursors; every adapter and shared statement below is created
	// against this same database.
	private final RoomDatabase __db;
	// Built once and reused by insert; its bind fills the six placeholders in the column order of
	// its INSERT text.
	private final EntityInsertionAdapter __insertionAdapterOfDBAddressHistory;
	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBAddressHistory;
	private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBAddressHistory;
	// Shared statements are compiled once and handed out by acquire, so each use must be paired
	// with release.
	private final SharedSQLiteStatement __preparedStmtOfDeleteById;
	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public SearchHistoryDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfDBAddressHistory = new EntityInsertionAdapter<DBAddressHistory>(__db) {
			public String createQuery() {
				// OR REPLACE means a row that conflicts with a unique or primary-key constraint is
				// overwritten instead of making the insert fail.
				return "INSERT OR REPLACE INTO `DBAddressHistory`(`stopId`,`name`,`latitude`,`longitude`,`type`,`timeStamp`) VALUES (?,?,?,?,?,?)";
			}

			public void bind(SupportSQLiteStatement stmt, DBAddressHistory value) {
				// Nullable text fields are bound as SQL NULL rather than passed to bindString.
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

				// Coordinates and timeStamp are primitives, so they are always bound and never
				// NULL.
				stmt.bindDouble(3, value.getLatitude());
				stmt.bindDouble(4, value.getLongitude());
				if (value.getType() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getType());
				}

				stmt.bindLong(6, value.getTimeStamp());
			}
		};
		this.__deletionAdapterOfDBAddressHistory = new EntityDeletionOrUpdateAdapter<DBAddressHistory>(__db) {
			public String createQuery() {
				// Only stopId identifies the row to delete; the other fields of the passed entity
				// are ignored.
				return "DELETE FROM `DBAddressHistory` WHERE `stopId` = ?";
			}

			public void bind(SupportSQLiteStatement stmt, DBAddressHistory value) {
				if (value.getStopId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getStopId());
				}

			}
		};
		this.__updateAdapterOfDBAddressHistory = new EntityDeletionOrUpdateAdapter<DBAddressHistory>(__db) {
			public String createQuery() {
				// OR ABORT makes a constraint violation abort this statement with an error, which
				// the surrounding transaction then rolls back.
				return "UPDATE OR ABORT `DBAddressHistory` SET `stopId` = ?,`name` = ?,`latitude` = ?,`longitude` = ?,`type` = ?,`timeStamp` = ? WHERE `stopId` = ?";
			}

			public void bind(SupportSQLiteStatement stmt, DBAddressHistory value) {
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
				if (value.getType() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.getType());
				}

				stmt.bindLong(6, value.getTimeStamp());
				// stopId is bound a second time for the WHERE clause, so a row is updated only
				// when its stored stopId equals the entity's own.
				if (value.getStopId() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getStopId());
				}

			}
		};
		this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
			public String createQuery() {
				// With a NULL parameter this matches no row, because stopId = NULL is never true
				// in SQL.
				return "DELETE FROM DBAddressHistory WHERE stopId = ?";
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			public String createQuery() {
				return "DELETE FROM DBAddressHistory";
			}
		};
	}

	// Wrapping the batch in one transaction means that if any element throws, endTransaction runs
	// without the success mark and every row of the call is rolled back.
	public void insert(DBAddressHistory... address) {
		this.__db.beginTransaction();

		try {
			this.__insertionAdapterOfDBAddressHistory.insert(address);
			this.__db.setTransactionSuccessful();
		} finally {
			this.__db.endTransaction();
		}

	}

	public void delete(DBAddressHistory... address) {
		this.__db.beginTransaction();

		try {
			// handleMultiple runs the bound DELETE once per element; elements with no matching
			// stopId delete nothing.
			this.__deletionAdapterOfDBAddressHistory.handleMultiple(address);
			this.__db.setTransactionSuccessful();
		} finally {
			this.__db.endTransaction();
		}

	}

	public void update(DBAddressHistory... address) {
		this.__db.beginTransaction();

		try {
			// Each element updates the row holding its own stopId; an element whose stopId is
			// absent changes nothing.
			this.__updateAdapterOfDBAddressHistory.handleMultiple(address);
			this.__db.setTransactionSuccessful();
		} finally {
			this.__db.endTransaction();
		}

	}

	public void deleteById(String id) {
		// The statement is acquired before the transaction and released only after it ends, so it
		// cannot be handed to another caller mid-use.
		SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
		this.__db.beginTransaction();

		try {
			if (id == null) {
				_stmt.bindNull(1);
			} else {
				_stmt.bindString(1, id);
			}

			_stmt.executeUpdateDelete();
			this.__db.setTransactionSuccessful();
		} finally {
			this.__db.endTransaction();
			// Release comes after endTransaction so the statement is returned only once the delete
			// has committed or rolled back.
			this.__preparedStmtOfDeleteById.release(_stmt);
		}

	}

	public void deleteAll() {
		SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
		this.__db.beginTransaction();

		try {
			// Removes every row, with no WHERE clause.
			_stmt.executeUpdateDelete();
			this.__db.setTransactionSuccessful();
		} finally {
			this.__db.endTransaction();
			this.__preparedStmtOfDeleteAll.release(_stmt);
		}

	}

	public Maybe<List<DBAddressHistory>> loadAll() {
		// The zero says the query has no parameters to bind.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery
				.acquire("SELECT * FROM DBAddressHistory ORDER BY timeStamp DESC", 0);
		return Maybe.fromCallable(new Callable<List<DBAddressHistory>>() {
			// The pooled statement goes back only when this callable is garbage collected, since
			// each subscription reuses it.
			protected void finalize() {
				_statement.release();
			}

			public List<DBAddressHistory> call() throws Exception {
				// The query runs on whichever thread subscribes, so each subscription reads the
				// table afresh.
				Cursor _cursor = SearchHistoryDao_Impl.this.__db.query(_statement);

				List _result;
				try {
					// getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a
					// column, failing the Maybe rather than yielding misread rows.
					int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
					int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
					int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
					int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
					int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
					int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
					// Presizing with getCount avoids regrowth; for three matching rows the list
					// starts with capacity three.
					_result = new ArrayList(_cursor.getCount());

					// moveToNext starts before the first row, so an empty table skips the loop and
					// an empty list is returned.
					while (_cursor.moveToNext()) {
						String _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
						String _tmpName = _cursor.getString(_cursorIndexOfName);
						double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
						double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
						String _tmpType = _cursor.getString(_cursorIndexOfType);
						long _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
						DBAddressHistory _item = new DBAddressHistory(_tmpStopId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpType,
								_tmpTimeStamp);
						_result.add(_item);
					}

					// The result is never null, so the Maybe emits a value (possibly an empty
					// list) instead of completing empty.
					return _result;
				} finally {
					_cursor.close();
				}

			}
		});
	}

	// Unlike the list reads, this runs immediately on the caller's thread and returns null when no
	// row matches.
	public DBAddressHistory loadById(String id) {
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBAddressHistory WHERE stopId = ?", 1);
		if (id == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, id);
		}

		Cursor _cursor = this.__db.query(_statement);

		DBAddressHistory _result;
		try {
			int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
			int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
			int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
			int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
			int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
			// Only the first matching row is read; any further rows with the same stopId are
			// ignored.
			if (_cursor.moveToFirst()) {
				String _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
				String _tmpName = _cursor.getString(_cursorIndexOfName);
				double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
				double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
				String _tmpType = _cursor.getString(_cursorIndexOfType);
				long _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
				_result = new DBAddressHistory(_tmpStopId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpType,
						_tmpTimeStamp);
			} else {
				_result = null;
			}

			return _result;
		} finally {
			_cursor.close();
			// The cursor is closed before the statement is released, and both happen even when
			// reading a column throws.
			_statement.release();
		}
	}

	public Maybe<List<DBAddressHistory>> loadByTypeAll(String type) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery
				.acquire("SELECT * FROM DBAddressHistory WHERE type = ? ORDER BY timeStamp DESC", 1);
		// The type is bound now, before the Maybe is built, so every later subscription filters on
		// the same value.
		if (type == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, type);
		}

		return Maybe.fromCallable(new Callable<List<DBAddressHistory>>() {
			protected void finalize() {
				_statement.release();
			}

			public List<DBAddressHistory> call() throws Exception {
				Cursor _cursor = SearchHistoryDao_Impl.this.__db.query(_statement);

				List _result;
				try {
					int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
					int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
					int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
					int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
					int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
					int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
					_result = new ArrayList(_cursor.getCount());

					while (_cursor.moveToNext()) {
						String _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
						String _tmpName = _cursor.getString(_cursorIndexOfName);
						double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
						double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
						String _tmpType = _cursor.getString(_cursorIndexOfType);
						long _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
						DBAddressHistory _item = new DBAddressHistory(_tmpStopId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpType,
								_tmpTimeStamp);
						_result.add(_item);
					}

					return _result;
				} finally {
					_cursor.close();
				}

			}
		});
	}

	public Maybe<List<DBAddressHistory>> loadByQuery(String query) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery
				.acquire("SELECT * FROM DBAddressHistory WHERE UPPER(name) LIKE UPPER(?) ORDER BY timeStamp DESC", 1);
		if (query == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, query);
		}

		return Maybe.fromCallable(new Callable<List<DBAddressHistory>>() {
			protected void finalize() {
				_statement.release();
			}

			public List<DBAddressHistory> call() throws Exception {
				Cursor _cursor = SearchHistoryDao_Impl.this.__db.query(_statement);

				List _result;
				try {
					int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
					int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
					int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
					int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
					int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
					int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
					_result = new ArrayList(_cursor.getCount());

					while (_cursor.moveToNext()) {
						String _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
						String _tmpName = _cursor.getString(_cursorIndexOfName);
						double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
						double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
						String _tmpType = _cursor.getString(_cursorIndexOfType);
						long _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
						DBAddressHistory _item = new DBAddressHistory(_tmpStopId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpType,
								_tmpTimeStamp);
						_result.add(_item);
					}

					return _result;
				} finally {
					_cursor.close();
				}

			}
		});
	}

	public Maybe<List<DBAddressHistory>> loadByQueryByType(String query, String type) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
				"SELECT * FROM DBAddressHistory WHERE UPPER(name) LIKE UPPER(?) AND type = ? ORDER BY timeStamp DESC",
				2);
		// A NULL pattern makes LIKE yield NULL for every row, so the list comes back empty.
		if (query == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, query);
		}

		// Both the name pattern and the type must match; a NULL type likewise yields an empty
		// list.
		if (type == null) {
			_statement.bindNull(2);
		} else {
			_statement.bindString(2, type);
		}

		// Like the other list reads, the query is deferred until subscription and the two bound
		// values are reused on every run.
		return Maybe.fromCallable(new Callable<List<DBAddressHistory>>() {
			protected void finalize() {
				_statement.release();
			}

			public List<DBAddressHistory> call() throws Exception {
				Cursor _cursor = SearchHistoryDao_Impl.this.__db.query(_statement);

				List _result;
				try {
					int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("stopId");
					int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
					int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
					int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
					int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
					int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
					_result = new ArrayList(_cursor.getCount());

					while (_cursor.moveToNext()) {
						String _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
						String _tmpName = _cursor.getString(_cursorIndexOfName);
						double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
						double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
						String _tmpType = _cursor.getString(_cursorIndexOfType);
						long _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
						DBAddressHistory _item = new DBAddressHistory(_tmpStopId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpType,
								_tmpTimeStamp);
						_result.add(_item);
					}

					// Rows come back newest first, since the SQL orders by timeStamp descending.
					return _result;
				} finally {
					_cursor.close();
				}

			}
		});
	}
}
