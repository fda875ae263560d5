package fr.torrolix.ticketvirtuelle.library.database;

import android.content.Context;

import java.sql.SQLException;

/**
 * The base of the stores: holds the application's database helper.
 */
public class RootDao {

    protected DatabaseHelper mDbHelper;

    public RootDao(Context context) throws SQLException {
        mDbHelper = DatabaseHelper.getInstance(context);
    }
}
