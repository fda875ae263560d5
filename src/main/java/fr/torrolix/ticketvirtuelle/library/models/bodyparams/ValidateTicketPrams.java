package fr.torrolix.ticketvirtuelle.library.models.bodyparams;

/**
 * The JSON body of a ticket validation.
 */
public class ValidateTicketPrams {
}
