package fr.torrolix.ticketvirtuelle.library.models;

/**
 * The error part of a ticket server response.
 */
public class CommonError {
}
