/*
 * Runs the library end to end against an in-memory H2 database in MySQL mode. createDatabase seeds
 * a product and an orders table, Data and Security supply the two bridges, and ordersReport builds
 * a report. main first loads that report through ReportLoader to print the filter options, then
 * queries the first page of status-1 orders through ReportQuerier. The test classes reuse
 * createDatabase, Data, Security and ordersReport as fixtures.
 */
package wang.report.querier;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

import wang.report.querier.brige.DataBrige;
import wang.report.querier.brige.SecurityBrige;
import wang.report.querier.domain.Page;
import wang.report.querier.domain.Result;
import wang.report.querier.domain.SimpleColumn;
import wang.report.querier.domain.SimpleFilter;
import wang.report.querier.domain.SimpleReport;
import wang.report.querier.format.FormaterProvider;
import wang.report.querier.querier.ReportLoader;
import wang.report.querier.querier.ReportQuerier;
import wang.report.querier.util.Common;

/**
 * The caller's part: an in-memory database, the two bridges, a report, then load and query it.
 */
public class Example {

	/**
	 * Converts filter text to the filter's Java type and serves the dictionaries.
	 */
	public static class Data implements DataBrige {
		/**
		 * Maps a dictionary code to an ordered code-to-label map; the status filter's options and
		 * the dict formater both read it by code.
		 */
		private final Map<String, Map<String, String>> dicts = new HashMap<>();

		public Data() {
			// Common.split keeps entry order, giving {1=Open, 0=Closed}.
			dicts.put("order_status", Common.split("1:Open,0:Closed"));
			// Only north has a label, so a dict formater on region shows south as its raw text;
			// the formater test expects dict=south.
			dicts.put("region", Common.split("north:North"));
		}

		@Override
		public <T> T convert(Object value, Class<T> type) {
			// Null comes back as null, since casting null is allowed, and a value already of the
			// target type is returned as is, so a List or Integer input skips text parsing.
			if (value == null || type.isInstance(value)) return type.cast(value);
			String text = value.toString();
			if (type == Timestamp.class)
				return type.cast(Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text));
			if (type == Integer.class) return type.cast(Integer.valueOf(text));
			// Any target type other than Timestamp or Integer is cast from the text, which works
			// only when that type accepts a String.
			return type.cast(text);
		}

		@Override
		public Map<String, String> dictMap(String typeCode) {
			// Gives null for a code with no dictionary.
			return dicts.get(typeCode);
		}

		@Override
		public Map<String, Map<String, String>> dict() {
			return dicts;
		}
	}

	/**
	 * The signed-in user "alice" holds the given permissions and sees only the north region.
	 */
	public static class Security implements SecurityBrige {
		/**
		 * Public so tests can grant permissions; it starts empty, so every permit check fails
		 * until one is added.
		 */
		public final Set<String> permissions = new HashSet<>();

		@Override
		public Object getPrincipal() {
			return "alice";
		}

		@Override
		public boolean isPermitted(String permission) {
			return permissions.contains(permission);
		}

		@Override
		public String wrapRangeSql(SimpleReport report) {
			// The same condition is returned for every report, so a rangeable report sees only the
			// north orders 1, 3 and 5.
			return "region = 'north'";
		}
	}

	public static DataSource createDatabase(String name) throws SQLException {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the seeding connection
		// closes, so the returned data source still sees the tables; each name gives a separate
		// database, which is why each test class passes its own.
		dataSource.setURL("jdbc:h2:mem:" + name + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			statement.execute("create table product(id int primary key, name varchar(20))");
			// The ampersand in the second name lets the formater test check that link output is
			// escaped as HTML.
			statement.execute("insert into product values (1, 'Apple'), (2, 'Pears & Co')");
			statement.execute("create table orders(id int primary key, product_id int, qty int, price decimal(8,2),"
					+ " status varchar(1), region varchar(10), created timestamp)");
			// Order 5 refers to product 3, which has no product row, so lookups for it find
			// nothing; the status codes 1 and 0 are the order_status dictionary's keys.
			statement.execute("insert into orders values"
					+ " (1, 1, 2, 1.50, '1', 'north', '2026-01-05 09:30:00'),"
					+ " (2, 2, 1, 2.00, '0', 'south', '2026-01-05 18:00:00'),"
					+ " (3, 1, 5, 1.50, '1', 'north', '2026-01-06 10:00:00'),"
					+ " (4, 2, 3, 2.00, '1', 'south', '2026-01-07 08:00:00'),"
					+ " (5, 3, 1, 9.99, '0', 'north', '2026-01-08 12:00:00')");
		}
		return dataSource;
	}

	/**
	 * Orders with their product looked up, status from a dictionary, and a computed total.
	 */
	public static SimpleReport ordersReport() {
		// Each database column's index is its position in this select list, from 1 to 6.
		SimpleReport report = new SimpleReport().setSql("select id, product_id, qty, price, status, created from orders");
		report.getColumns().add(new SimpleColumn().setIndex(1).setName("id").setReadType(SimpleColumn.READ_TYPE_DB));
		SimpleColumn product = new SimpleColumn().setIndex(2).setName("product").setReadType(SimpleColumn.READ_TYPE_DB);
		// Shows the product's name looked up in the product table by id instead of the raw
		// product_id.
		product.setFormater("table('product','id','name')");
		report.getColumns().add(product);
		report.getColumns().add(new SimpleColumn().setIndex(3).setName("qty").setReadType(SimpleColumn.READ_TYPE_DB));
		report.getColumns().add(new SimpleColumn().setIndex(4).setName("price").setReadType(SimpleColumn.READ_TYPE_DB));
		SimpleColumn status = new SimpleColumn().setIndex(5).setName("status").setReadType(SimpleColumn.READ_TYPE_DB);
		status.setFormater("dict('order_status')");
		report.getColumns().add(status);
		SimpleColumn created = new SimpleColumn().setIndex(6).setName("created").setReadType(SimpleColumn.READ_TYPE_DB);
		created.setFormater("date()");
		report.getColumns().add(created);
		// The computed column has no index; for order 1 it gives 2 × 1.50 = 3.00.
		report.getColumns().add(new SimpleColumn().setName("total").setReadType(SimpleColumn.READ_TYPE_CACU)
				.setExpression("qty * price"));
		SimpleFilter statusFilter = new SimpleFilter().setColumnName("status").setJavaType("java.lang.String");
		// Select type 1 takes its options from the dictionary named by the select source; the
		// loader stores them in the context under order_status.
		statusFilter.setSelectType("1");
		statusFilter.setSelectSource("order_status");
		report.getFilters().add(statusFilter);
		SimpleFilter createdFilter = new SimpleFilter().setColumnName("created").setJavaType("java.sql.Timestamp");
		// The query test passes the upper bound of this range under the key created_high.
		createdFilter.setAllowBetween(true);
		report.getFilters().add(createdFilter);
		return report;
	}

	public static void main(String[] args) throws SQLException {
		DataSource dataSource = createDatabase("example");
		Data data = new Data();
		Security security = new Security();

		ReportLoader loader = new ReportLoader();
		loader.setDataSource(dataSource);
		loader.setDataBrige(data);
		loader.setSecurityBrige(security);
		SimpleReport report = ordersReport();
		System.out.println("filter options: " + loader.loadReport(report).getData().getContext());
		// Closed before the querier is built, as each one here is set up with its own data source
		// and bridges.
		loader.close();

		ReportQuerier querier = new ReportQuerier();
		querier.setDataSource(dataSource);
		querier.setDataBrige(data);
		querier.setSecurityBrige(security);
		querier.setFormaterProvider(new FormaterProvider());
		Map<String, Object> filtering = new HashMap<>();
		filtering.put("status", "1");
		// Asks for page 1 with 2 rows per page; three orders have status 1 (1, 3 and 4), so the
		// test of this report expects orders 1 and 3 and a page of 3 rows in 2 pages.
		Result<List<Map<String, Object>>, Object> result = querier.set(report, filtering, 2, 1).query();
		querier.close();
		result.getData().forEach(System.out::println);
		// The paging data comes back in the result's att slot and must be cast.
		Page page = (Page) result.getAtt();
		// pageIndex is zero-based, so adding 1 prints "page 1 of 2, 3 rows in all" for this query.
		System.out.println("page " + (page.getPageIndex() + 1) + " of " + page.getPageCount() + ", " + page.getTotal()
				+ " rows in all");
	}
}
