/*
 * Runs parameterized SQL through a single connection that is opened lazily from a data source, and
 * maps the rows with a result-set mapper. The first query opens the connection and later queries
 * reuse it, until close() closes it. querySafty wraps the list query so that a SQL failure comes
 * back as an error result instead of an exception. Either a data source or an existing connection
 * must be set before the first query.
 */
package wang.report.querier.querier;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import wang.report.querier.domain.Result;
import wang.report.querier.domain.ResultCodes;
import wang.report.querier.jdbc.ResultSetMapper;
import wang.report.querier.jdbc.ResultSetReader;

public class BaseQuerier implements Closeable {
	protected final static  Logger log = LoggerFactory.getLogger(BaseQuerier.class);
	private DataSource dataSource;
	/**
	 * Cached by the first getConnection call and reused by every later query on this instance.
	 */
	private Connection connection;

	public <T> List<T> query(String sql, ResultSetMapper<T> mapper, Object... params) throws SQLException {
		// Closing the result set also closes its statement, because the reader marks the statement
		// closeOnCompletion; the connection stays open.
		try (ResultSet resultSet = queryResultSet(sql, params)) {
			return new ResultSetReader().readList(resultSet, mapper);
		}
	}

	public <T> T queryFirst(String sql, ResultSetMapper<T> mapper, T defaultValue, Object... params)
			throws SQLException {
		try (ResultSet resultSet = queryResultSet(sql, params)) {
			return new ResultSetReader().readFirst(resultSet, mapper, defaultValue);
		}
	}
	
	public <T> Result<List<T>,?> querySafty(String sql, ResultSetMapper<T> mapper, Object... params){
	    Result<List<T>,?> result = new Result<>();
	    try {
            // Only SQLException is caught; it is logged and returned with the internal-error code
            // and the exception message.
            return result.withSuccess(query(sql, mapper,params), null);
        } catch (SQLException e) {
            log.error("查询时发生错误", e);
            return result.with(ResultCodes.INTENAL_ERROR, e.getMessage());
        }
	}
	public Connection getConnection() throws SQLException {
        // A failed open is logged and thrown; the next call tries again because the field stays
        // null.
        if (connection == null) {
            try {
                connection = dataSource.getConnection();
            } catch (SQLException e) {
                log.error("未能获取数据库连接", e);
                throw e;
            }
        }
        return connection;
	}

	   public void setConnection(Connection connection) {
	        this.connection = connection;
	    }
	
	/**
	 * Binds params to placeholders 1..n in order; null params binds nothing. The statement closes
	 * with the returned result set.
	 */
	protected ResultSet queryResultSet(String sql, Object... params) throws SQLException {
		return new ResultSetReader().queryResultSet(getConnection(), sql, params);
	}

   public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
	public void close(){
		// A failure while closing is printed and not rethrown, since this close() declares no
		// exception.
		if (connection != null) {
			try {
                log.debug("closing connection");
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


}
