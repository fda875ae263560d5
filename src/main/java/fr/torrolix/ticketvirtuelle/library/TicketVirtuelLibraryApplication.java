package fr.torrolix.ticketvirtuelle.library;

import android.app.Application;
import android.content.Context;

/**
 * The ticket library's application: hands out the application context to the models and helpers
 * that have no other way to reach it.
 */
public class TicketVirtuelLibraryApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
