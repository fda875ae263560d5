/*
 * Builds a Room database file directly, without the Application or the server, and checks that
 * favourite addresses can be inserted, read in full and by type, and deleted by id.
 */
package fr.torrolix.catp.repo.database;

import static org.junit.Assert.assertEquals;

import android.arch.persistence.room.Room;
import fr.torrolix.catp.repo.database.model.DBAddressFavorite;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoopDatabaseTest {

    @Test
    public void savesAndReadsAFavouriteAddress() {
        // allowMainThreadQueries lets the DAO calls below run on the test thread without being
        // rejected.
        ScoopDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ScoopDatabase.class, "test.db")
                .allowMainThreadQueries().build();
        db.searchFavoriteDao().insert(
                new DBAddressFavorite("S1", "Gare", 43.6, 2.2, "around_label_stop", 1L),
                new DBAddressFavorite("A9", "Rue Haute", 43.61, 2.21, "address", 2L));

        List<DBAddressFavorite> all = db.searchFavoriteDao().loadAll().blockingGet();
        // A9 was inserted second yet comes first, so loadAll does not return rows in the order
        // they were inserted.
        assertEquals("A9", all.get(0).getStopId());
        assertEquals(2, all.size());
        assertEquals("Gare", db.searchFavoriteDao().loadByTypeAll("around_label_stop").blockingGet().get(0).getName());

        // Only S1 is removed, leaving A9 as the one row counted below.
        db.searchFavoriteDao().deleteById("S1");
        assertEquals(1, db.searchFavoriteDao().loadAll().blockingGet().size());
        // Closing releases the database file before the test ends.
        db.close();
    }
}
