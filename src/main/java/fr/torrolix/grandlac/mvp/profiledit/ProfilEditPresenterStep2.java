/*
 * Holds the state of the document step that outlives a single request: the pictures picked per
 * document type, and the calls that load the types and upload the pictures. Uploads run one at a
 * time, each started from the success callback of the previous one.
 */
package fr.torrolix.grandlac.mvp.profiledit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.grandlac.helper.LoginHelper;
import fr.torrolix.grandlac.mvp.base.presenter.BaseFragmentPresenter;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.models.DocumentType;
import fr.torrolix.ticketvirtuelle.library.resthelper.RestWSCalls;

/**
 * Loads the document types a profile may prove its status with, keeps the pictures picked for
 * them, and sends those pictures.
 */
public class ProfilEditPresenterStep2 extends BaseFragmentPresenter<BaseFragmentView> {

    /** A picture picked for a document type, waiting to be sent. */
    public static class ZipJob {
        final String documentTypeId;
        final File file;

        public ZipJob(String documentTypeId, File file) {
            this.documentTypeId = documentTypeId;
            this.file = file;
        }
    }

    /**
     * Keyed by document type id, so each type holds at most one pending picture. The fragment
     * reads and writes this map directly.
     */
    final Map<String, ZipJob> zipJobs = new HashMap<>();

    /** The network's document types, by id. */
    @SuppressWarnings("unchecked")
    public void loadDocumentTypes(final CompletListener listener) {
        addRetrofitCall(RestWSCalls.getDocuments(ConfigurationHelper.getVirtuelTicketURL(),
                String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()), new CompletListener() {
                    @Override
                    public void onComplete(Object... results) {
                        Map<String, DocumentType> types = new HashMap<>();
                        for (DocumentType type : (List<DocumentType>) results[0]) {
                            // When a type id appears twice, the later type overwrites the earlier
                            // one.
                            types.put(type.getId(), type);
                        }
                        listener.onComplete(types);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                }));
    }

    /** Sends the picked pictures one after the other, then tells the listener. */
    public void sendDocuments(final String userId, final CompletListener listener) {
        // The remaining jobs are copied on each call, so the map can change between uploads.
        // HashMap order leaves the sending order unspecified.
        final List<ZipJob> jobs = new ArrayList<>(zipJobs.values());
        if (jobs.isEmpty()) {
            // Completes with no results, both when nothing was picked and at the end of the chain.
            // With three jobs, three uploads run and the fourth call lands here.
            listener.onComplete();
            return;
        }
        final ZipJob job = jobs.get(0);
        addRetrofitCall(RestWSCalls.uploadDocument(ConfigurationHelper.getVirtuelTicketURL(), LoginHelper.getUserToken(), userId,
                job.documentTypeId, job.file, new CompletListener() {
                    @Override
                    public void onComplete(Object... results) {
                        // A job leaves the map only after its upload succeeds. After a failure,
                        // the failed job and every unsent one remain for a retry.
                        zipJobs.remove(job.documentTypeId);
                        sendDocuments(userId, listener);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                }));
    }
}
