/*
 * Turns a value into text by running a one-parameter prepared query and returning the first column
 * of its first row. The statement is prepared once in the constructor and reused on each call, so
 * the connection must stay open until close().
 */
package wang.report.querier.format;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import wang.report.querier.jdbc.ResultSetMapper;
import wang.report.querier.util.Common;

public class DbFormater implements Formater,ResultSetMapper<String> {
	private static final Logger log =LoggerFactory.getLogger(DbFormater.class);
	
	private PreparedStatement statement;
	
	/**
	 * The statement stays null here, so format and close need an instance built with the other
	 * constructor.
	 */
	public DbFormater() {
		super();
	}
	
	public DbFormater(Connection connection,String sql) throws SQLException {
		statement = connection.prepareStatement(sql);
	}
	
	@Override
	public String format(Object input) {
		try{
			// Clears the previous call's binding before binding the single ? parameter, and limits
			// the result to one row.
			statement.clearParameters();
			statement.setObject(1, input);
			statement.setMaxRows(1);//只返回第一条
			List<String> list = mappingAll(statement.executeQuery());
			// A query with no rows yields nullValue(); a SQLException is logged and also yields
			// nullValue().
			return Common.first(list, nullValue());
		}catch (SQLException e) {
			log.error("转换结果出错",e);
		}
		return nullValue();
	}

	@Override
	public String mapping(ResultSet resultSet) throws SQLException {
		return resultSet.getString(1);
	}

	@Override
	public void close() {
		try {
			// Closes only the statement; the connection passed in is left open.
			statement.close();
		} catch (SQLException e) {
		}
	}
}
