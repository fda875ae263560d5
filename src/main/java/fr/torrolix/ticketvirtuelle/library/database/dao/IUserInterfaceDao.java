package fr.torrolix.ticketvirtuelle.library.database.dao;

/**
 * Marks the store of users.
 */
public interface IUserInterfaceDao {
}
