package wang.report.querier.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ResultSetReader {

	public <T> T readFirst(ResultSet resultSet, ResultSetMapper<T> mapper, T defaultValue) throws SQLException {
		return mapper.mappingFirst(resultSet, defaultValue);
	}

	public <T> List<T> readList(ResultSet resultSet, ResultSetMapper<T> mapper) throws SQLException {
		return mapper.mappingAll(resultSet);
	}

	/**
	 * Parameters bind in order to placeholders starting at 1, as JDBC indexes are 1-based; a null
	 * array binds nothing. The statement closes with the returned result set.
	 */
	public ResultSet queryResultSet(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		statement.closeOnCompletion();
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
		}
		return statement.executeQuery();
	}

}
