/*
 * Lists the document types a user can provide, one row each, with a label and an add or delete
 * icon. setKeys copies the document-type map's keys into a sorted list, and each position indexes
 * that list, so rows follow key order. setDocuments replaces the map and rebuilds that order. A
 * type shows the delete icon when its id is found among the user's documents or the pending zip
 * jobs. Tapping a row passes the type id to the pick listener. Both of those maps are read only at
 * bind time, so changes to them appear once rows are rebound.
 */
package fr.torrolix.grandlac.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.listeners.PickJustificatfListener;
import fr.torrolix.grandlac.mvp.profiledit.ProfilEditPresenterStep2;
import fr.torrolix.ticketvirtuelle.library.models.DocumentType;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.Document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JustificatifAdapter extends RecyclerView.Adapter<JustificatifAdapter.ViewHolder> {

    protected PickJustificatfListener  mListener   = null;

    protected Map<String, DocumentType>         documents;
    /**
     * Sorted copy of the document map keys; row n shows documents.get(keys.get(n)).
     */
    private List<String>                        keys = new ArrayList<>();
    protected Map<String, Document>             userDocuments;
    protected Map<String,ProfilEditPresenterStep2.ZipJob> zipJobs;

    protected Context               mContext;


    /**
     * Constructor
     * @param mContext
     */
    public JustificatifAdapter(Context mContext, final Map<String, DocumentType> documentTypes, Map<String, Document> userDocument,
                               Map<String, ProfilEditPresenterStep2.ZipJob> zipJobs, final PickJustificatfListener listener) {
        this.documents = documentTypes;
        this.userDocuments = userDocument;
        this.mContext = mContext;
        this.zipJobs = zipJobs;
        this.mListener = listener;
        setKeys();
    }


    /**
     * Define key
     */
    private void setKeys() {
        keys.clear();
        if(documents != null) {
            for (String key : documents.keySet()) {
                keys.add(key);
            }
            // Keys sort as strings, not numbers: "10", "2" and "9" come out in that order.
            Collections.sort(keys);
        }
    }

    public void setDocuments(final Map<String, DocumentType> documentTypes ) {
        this.documents = documentTypes;
        setKeys();
        notifyDataSetChanged();
    }

    @Override
    public JustificatifAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_document_profil, parent, false);
        return new JustificatifAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JustificatifAdapter.ViewHolder holder, int position) {
        // Null for any position outside the key list, which makes the holder hide the row.
        DocumentType item = keys == null || keys.size() == 0 || position >= keys.size() ? null : documents.get(keys.get(position));
        holder.bindViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // Counted from the map, not from keys; setKeys copies every key, so both sizes match after
        // the constructor or setDocuments.
        return documents != null ? (documents.size()) : 0;
    }

    /**
     * Turns a numeric id into the matching key string, so 12 returns "12". A key written "012"
     * would not match, and null comes back when no key matches.
     */
    public String getDocumentId(int documentId) {
        if(keys != null){
            for(String key : keys){
                if(key.equalsIgnoreCase("" + documentId)){
                    return key;
                }
            }
        }
        return null;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        protected TextView label;
        protected ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView   = itemView;
            label           = (TextView) itemView.findViewById(R.id.justificatif_label);
            image           = (ImageView) itemView.findViewById(R.id.justificatif_image);
        }

        public void bindViewHolder(final DocumentType documentType) {

            // A type without an id is hidden rather than removed, so it still takes a slot in
            // getItemCount.
            if(documentType == null || documentType.getId() == null){
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                label.setText(documentType.getName());

                // The delete icon covers both a document already on the profile and one still
                // queued in the zip jobs.
                if(haveIAlreadyADocument(documentType.getId())){
                    image.setImageResource(R.drawable.button_delete_file);
                } else {
                    image.setImageResource(R.drawable.button_add_file);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            // Only the type id reaches the listener; the icon state shown on the
                            // row is not passed along.
                            mListener.pickJustificatifs(documentType.getId());
                        }
                    }
                });
            }
        }

        private boolean haveIAlreadyADocument(String id) {
            // Both maps must be non-null when a visible row binds, because containsKey is called
            // on each of them directly.
            return userDocuments.containsKey(id) || zipJobs.containsKey(id);
        }
    }
}
