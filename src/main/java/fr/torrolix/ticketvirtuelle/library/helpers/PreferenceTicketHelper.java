/*
 * Wraps one private SharedPreferences file, named by GENERAL_PREFERENCES, behind a lazily created
 * singleton with typed getters and setters. getInstance stores the context it receives in a static
 * field, replacing any earlier one, so all later reads and writes go through the last context
 * passed in. Until getInstance has been called, mContext is null and every getter returns its
 * default without touching storage: "" for strings, 0 for longs, -1 for ints, false for booleans
 * and null for string sets. Each method reopens the preference file by name and every setter saves
 * with commit, which writes synchronously.
 */
package fr.torrolix.ticketvirtuelle.library.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferenceTicketHelper {
    private static PreferenceTicketHelper mInstancse;
    private static Context mContext;
    public static final String GENERAL_PREFERENCES = "fr.torrolix.ticketvirtuelle.module";


    /**
     * The instance is created only once, but the static context is overwritten on every call, even
     * after creation.
     */
    public static PreferenceTicketHelper getInstance(Context context)
    {
        mContext = context;
        if (mInstancse == null) {
            mInstancse = new PreferenceTicketHelper();
        }
        return mInstancse;
    }
    /**
     * Reassigned by every method before use, so it only ever holds the most recently opened
     * preferences object.
     */
    SharedPreferences sharedpreferences;

    public String getStringPreference(String key) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key also yields "", so an absent entry and a stored empty string read the
            // same.
            return sharedpreferences.getString(key, "");
        }
        return "";
    }

    public void putStringPreference(String key, String value) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key, value);
            // commit writes to disk before returning, so the value is persisted when this method
            // ends.
            editor.commit();
        }
    }

    public long getLongPreference(String key) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key reads as 0, the same as a stored zero.
            return sharedpreferences.getLong(key, 0);
        }
        return 0;
    }

    public void putLongPreference(String key, long value) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public int getIntPreference(String key) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            // -1 is the default here, so a stored -1 cannot be told apart from a missing key.
            return sharedpreferences.getInt(key, -1);
        }
        return -1;
    }

    public void putIntPreference(String key, int value) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public boolean getBooleanPreference(String key) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key reads as false, the same as a stored false.
            return sharedpreferences.getBoolean(key, false);
        }
        return false;
    }

    public void putBooleanPreference(String key, boolean value) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Deletes the key from the file; later getters return their defaults for it.
     */
    public void removeEntry(String key) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }


    public Set<String> getStringSetPreference(String key) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key gives a new empty set, while a missing context gives null, so callers
            // must handle both.
            return sharedpreferences.getStringSet(key, new HashSet<String>());
        }
        return null;
    }

    /**
     * Replaces the whole stored set for the key with the given values.
     */
    public void setStringSetPreference(String key, Set<String> values) {
        if (mContext != null) {
            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putStringSet(key, values);
            editor.commit();
        }
    }

    /**
     * Reads the current set, copies it, adds the value and writes the copy back; for example {"a"}
     * plus "b" stores {"a","b"}, while adding "a" again leaves the set as it was but still
     * commits.
     */
    public void addToStringSetPreference(String key, String value) {
        if (mContext != null) {
            Set<String> values = getStringSetPreference(key);
            if (values == null) {
                values = new HashSet<>();
            } else {
                // the set returned by SharedPreferences must not be modified in place
                values = new HashSet<>(values);
            }

            values.add(value);

            sharedpreferences = mContext.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putStringSet(key, values);
            editor.commit();
        }

    }

}
