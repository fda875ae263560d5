package fr.torrolix.ticketvirtuelle.library.callback;

/**
 * The answer of an asynchronous job: its results on success, or an error message.
 */
public interface CompletListener {

    void onComplete(Object... results);

    void onError(String message);
}
