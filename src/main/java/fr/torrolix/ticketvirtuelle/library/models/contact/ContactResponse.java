/*
 * Reads the contact answer: "response" holds a "contact" object whose title, subtitle and HTML
 * body are offered as read-only strings.
 */
package fr.torrolix.ticketvirtuelle.library.models.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

/**
 * The answer of Info/getContact.json: how to reach the ticket office.
 */
public class ContactResponse extends ResponseGeneric<ContactResponse.Content> {

    public static class Content {
        @Expose
        @SerializedName("contact")
        private Contact contact;

        /**
         * Null when the answer carries no contact object.
         */
        public Contact getContact() {
            return contact;
        }
    }

    public static class Contact {
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("subtitle")
        private String subtitle;

        /** HTML. */
        @Expose
        @SerializedName("content")
        private String content;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        /**
         * Raw HTML text as received, not yet rendered.
         */
        public String getContent() {
            return content;
        }
    }
}
