/*
 * Reads the saved-cards answer: the list under "cards" inside "response", each element an EXTRA.
 */
package fr.torrolix.ticketvirtuelle.library.models.cardlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;

import java.util.ArrayList;

/**
 * The answer of Account/getCards.json: the user's saved cards.
 */
public class CardResponse extends ResponseGeneric<CardResponse.Content> {

    public static class Content {
        @Expose
        @SerializedName("cards")
        private ArrayList<EXTRA> cards;

        /**
         * Null when the answer has no cards key, since Gson leaves missing fields unset.
         */
        public ArrayList<EXTRA> getCards() {
            return cards;
        }
    }
}
