package fr.torrolix.grandlac;

import android.content.Context;

import fr.torrolix.grandlac.helper.ApplicationLifecycleHandler;
import fr.torrolix.ticketvirtuelle.library.TicketVirtuelLibraryApplication;

/**
 * The ticket part's application: its context, and the lock that keeps the session keep-alive
 * (ApplicationLifecycleHandler) from refreshing the token while the settings are shown.
 */
public class App extends TicketVirtuelLibraryApplication {
    private static Context context;
    private static boolean tokenUnlocked = true;

    public static Context getContext() {
        return context;
    }

    public static boolean isTokenUnlocked() {
        return tokenUnlocked;
    }

    public static void lockToken() {
        tokenUnlocked = false;
    }

    public static void unLockToken() {
        tokenUnlocked = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);
    }
}
