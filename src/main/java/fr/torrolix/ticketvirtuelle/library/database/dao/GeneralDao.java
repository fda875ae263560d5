package fr.torrolix.ticketvirtuelle.library.database.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * The common operations of a table of T.
 */
public interface GeneralDao<T> {

    void save(T entity) throws SQLException;

    void deleteAll();

    void delete(T entity);

    List<T> getAll();

    T getByID(int id);
}
