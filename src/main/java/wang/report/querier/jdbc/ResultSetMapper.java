/*
 * Declares a per-row mapping; the default methods advance the cursor and map every remaining row
 * into a list, or only the next row, returning a fallback when the set is null or exhausted.
 */
package wang.report.querier.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@FunctionalInterface
public interface ResultSetMapper<T> {
	
	T mapping(ResultSet resultSet) throws SQLException;

	default List<T> mappingAll(ResultSet resultSet) throws SQLException {
		List<T> list = new ArrayList<>();
		while (resultSet.next()) {
			list.add(mapping(resultSet));
		}
		return list;
	}

	default T mappingFirst(ResultSet resultSet, T defaultValue) throws SQLException {
		if (resultSet == null) {
			return defaultValue;
		} else if (resultSet.next()) {
			return mapping(resultSet);
		} else {
			return defaultValue;
		}
	}	

}
