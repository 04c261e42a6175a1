/*
 * Checks the lower-level query helpers against a seeded H2 database: SimpleQuerier.readKeyValues,
 * BaseQuerier's list, first-row and result-wrapping queries, and ResultSetReader on a connection
 * the caller holds. Failures in the wrapping calls are expected to come back as a Result with
 * INTENAL_ERROR's ordinal and the database message, not as exceptions, both for bad SQL and for a
 * database that cannot be reached.
 */
package wang.report.querier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wang.report.querier.domain.Result;
import wang.report.querier.domain.ResultCodes;
import wang.report.querier.jdbc.ResultSetMapper;
import wang.report.querier.jdbc.ResultSetReader;
import wang.report.querier.querier.BaseQuerier;
import wang.report.querier.querier.SimpleQuerier;

public class QuerierTest {
	/**
	 * Maps each row to its first column as text.
	 */
	private static final ResultSetMapper<String> NAME = r -> r.getString(1);
	/**
	 * Set once in createDatabase and shared by both tests.
	 */
	private static DataSource dataSource;

	@BeforeAll
	public static void createDatabase() throws SQLException {
		// The name gives this class its own in-memory database apart from the other test classes.
		dataSource = Example.createDatabase("simple");
	}

	@Test
	public void readKeyValuesMapsFirstColumnToSecondOrGivesTheError() {
		// try-with-resources closes the querier even when an assertion fails.
		try (SimpleQuerier querier = new SimpleQuerier()) {
			querier.setDataSource(dataSource);
			// The 1 binds to the placeholder, so only product 2 is left; the map keys are the
			// first column's text.
			Result<Map<String, String>, ?> result = querier.readKeyValues("select id, name from product where id > ?", 1);
			assertEquals(0, result.getCode().intValue());
			assertEquals("{2=Pears & Co}", result.getData().toString());
			// H2 upper-cases unquoted names, so the unknown column shows up as NOPE in the error
			// message.
			Result<Map<String, String>, ?> failed = querier.readKeyValues("select id, nope from product");
			assertEquals(ResultCodes.INTENAL_ERROR.ordinal(), failed.getCode().intValue());
			assertTrue(failed.getReason().contains("NOPE"), failed.getReason());
		}
	}

	@Test
	public void mappedQueriesRunOnDataSourceAndConnection() throws SQLException {
		try (BaseQuerier querier = new BaseQuerier()) {
			querier.setDataSource(dataSource);
			assertEquals(Arrays.asList("Apple", "Pears & Co"), querier.query("select name from product order by id", NAME));
			assertEquals("Pears & Co", querier.queryFirst("select name from product where id = ?", NAME, "none", 2));
			// No product has id 9, so the default comes back.
			assertEquals("none", querier.queryFirst("select name from product where id = ?", NAME, "none", 9));
			Result<List<String>, ?> result = querier.querySafty("select name from product where id = ?", NAME, 1);
			assertEquals(Arrays.asList("Apple"), result.getData());
			Result<List<String>, ?> failed = querier.querySafty("select nope from product", NAME);
			assertEquals(ResultCodes.INTENAL_ERROR.ordinal(), failed.getCode().intValue());
			assertTrue(failed.getReason().contains("NOPE"), failed.getReason());
		}
		try (BaseQuerier querier = new BaseQuerier()) {
			JdbcDataSource noDatabase = new JdbcDataSource();
			// IFEXISTS=TRUE stops H2 from creating the absent database, so opening a connection
			// fails and querySafty is expected to report that as INTENAL_ERROR too.
			noDatabase.setURL("jdbc:h2:mem:none;IFEXISTS=TRUE");
			querier.setDataSource(noDatabase);
			Result<List<String>, ?> failed = querier.querySafty("select name from product", NAME);
			assertEquals(ResultCodes.INTENAL_ERROR.ordinal(), failed.getCode().intValue());
		}
		ResultSetReader reader = new ResultSetReader();
		try (Connection connection = dataSource.getConnection()) {
			// The result set is closed by its own try before the connection's try closes the
			// connection.
			try (ResultSet resultSet = reader.queryResultSet(connection, "select name from product order by id")) {
				assertEquals(Arrays.asList("Apple", "Pears & Co"), reader.readList(resultSet, NAME));
			}
			try (ResultSet resultSet = reader.queryResultSet(connection, "select name from product where id = ?", 2)) {
				assertEquals("Pears & Co", reader.readFirst(resultSet, NAME, "none"));
			}
		}
	}
}
