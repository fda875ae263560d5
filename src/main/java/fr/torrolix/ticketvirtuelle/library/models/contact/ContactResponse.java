package fr.torrolix.ticketvirtuelle.library.models.contact;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Info/getContact.json.
 */
public class ContactResponse extends CommonResponse {
}
