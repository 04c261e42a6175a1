/*
 * Drives ReportQuerier end to end over the seeded orders, with one querier built in createDatabase
 * and closed in close. The tests cover paging and its count query, the condition each filter kind
 * adds, the range condition of a rangeable report, dropping hidden and unpermitted columns only
 * after computed columns are filled, and every formater expression. Results are compared through
 * TreeMaps, so the checks do not depend on row order or on the order of a row's columns.
 */
package wang.report.querier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wang.report.querier.domain.Page;
import wang.report.querier.domain.Result;
import wang.report.querier.domain.SimpleColumn;
import wang.report.querier.domain.SimpleFilter;
import wang.report.querier.domain.SimpleReport;
import wang.report.querier.format.FormaterProvider;
import wang.report.querier.querier.ReportQuerier;

public class ReportQuerierTest {

	@BeforeAll
	public static void createDatabase() throws SQLException {
		// The static field declared further down is assigned here; it is in place before any test
		// runs.
		querier = new ReportQuerier();
		querier.setDataSource(Example.createDatabase("querier"));
		querier.setDataBrige(new Example.Data());
		// The security bridge is given no permissions, so any column with a permit is expected to
		// be dropped.
		querier.setSecurityBrige(new Example.Security());
		querier.setFormaterProvider(new FormaterProvider());
	}

	@AfterAll
	public static void close() {
		querier.close();
	}

	private static ReportQuerier querier;

	/** One querier serves every query, as set() starts each query anew. */
	private static Result<List<Map<String, Object>>, Object> query(SimpleReport report, Map<String, ?> filtering,
			Integer limit, Integer pageIndex) throws SQLException {
		// A null limit asks for every row; pageIndex counts pages from 1.
		return querier.set(report, filtering, limit, pageIndex).query();
	}

	/** The rows by id, each with its columns in name order. */
	private static Map<Object, Object> byId(Result<List<Map<String, Object>>, Object> result) {
		// Integer ids sort numerically, and each row is copied into a TreeMap to fix its column
		// order.
		Map<Object, Object> rows = new TreeMap<>();
		// Rows sharing an id would overwrite each other, so only reports with a distinct id per
		// row are checked this way.
		result.getData().forEach(row -> rows.put(row.get("id"), new TreeMap<>(row)));
		return rows;
	}

	private static String ids(Result<List<Map<String, Object>>, Object> result) {
		return byId(result).keySet().toString();
	}

	private static List<Object> page(Result<List<Map<String, Object>>, Object> result) {
		Page page = (Page) result.getAtt();
		// In the order total, pageIndex, pageSize, pageCount.
		return Arrays.asList(page.getTotal(), page.getPageIndex(), page.getPageSize(), page.getPageCount());
	}

	private static SimpleColumn column(int index, String name, String formater) {
		SimpleColumn column = new SimpleColumn().setIndex(index).setName(name).setReadType(SimpleColumn.READ_TYPE_DB);
		column.setFormater(formater);
		return column;
	}

	private static SimpleReport idReport(String sql) {
		SimpleReport report = new SimpleReport().setSql(sql);
		report.getColumns().add(column(1, "id", null));
		return report;
	}

	private static Map<String, Object> filtering(Object... keyValues) {
		Map<String, Object> map = new HashMap<>();
		// Takes key-value pairs, so it needs an even number of arguments, each key a String.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@Test
	public void queryPageFiltersComputesFormatsAndCounts() throws SQLException {
		// Three orders have status 1 (1, 3 and 4); with 2 per page, page 1 is orders 1 and 3, for
		// example 5 × 1.50 = 7.50 for order 3.
		Result<List<Map<String, Object>>, Object> result = query(Example.ordersReport(), filtering("status", "1"), 2, 1);
		assertEquals("{1={created=2026-01-05, id=1, price=1.50, product=Apple, qty=2, status=Open, total=3.00}, "
				+ "3={created=2026-01-06, id=3, price=1.50, product=Apple, qty=5, status=Open, total=7.50}}",
				byId(result).toString());
		// A full page runs the count query.
		assertEquals(Arrays.asList(3, 0, 2, 2), page(result));
	}

	@Test
	public void filtersAddOneConditionEach() throws SQLException {
		SimpleReport report = idReport("select id from orders");
		// The filtering map is keyed by the alias, not by the column name.
		SimpleFilter product = new SimpleFilter().setColumnName("product_id").setJavaType("java.lang.Integer");
		product.setAlias("product");
		SimpleFilter id = new SimpleFilter().setColumnName("id").setJavaType("java.lang.Integer");
		id.setAllowIn(true);
		SimpleFilter created = new SimpleFilter().setColumnName("created").setJavaType("java.sql.Timestamp");
		created.setAllowBetween(true);
		SimpleFilter region = new SimpleFilter().setColumnName("region").setJavaType("java.lang.String");
		region.setAllowLike(true);
		report.getFilters().addAll(Arrays.asList(product, id, created, region));

		// product_id 1 matches orders 1 and 3.
		assertEquals("[1, 3]", ids(query(report, filtering("product", "1"), null, 1)));
		// Both bounds are date-only, yet order 3, later on the second day, is expected to match,
		// so the upper bound covers that whole day.
		assertEquals("[1, 2, 3]", ids(query(report, filtering("created", "2026-01-05", "created_high", "2026-01-06"),
				null, 1)));
		// Comma-separated text is expected to become an IN list.
		assertEquals("[1, 4]", ids(query(report, filtering("id", "1,4"), null, 1)));
		// A list value is expected to work the same as comma-separated text.
		assertEquals("[2, 5]", ids(query(report, filtering("id", Arrays.asList(2, 5)), null, 1)));
		// The * acts as a wildcard, so so* matches the south orders 2 and 4.
		assertEquals("[2, 4]", ids(query(report, filtering("region", "so*"), null, 1)));
		// A single date with no upper bound is expected to match only that day's orders, 1 and 2.
		assertEquals("[1, 2]", ids(query(report, filtering("created", "2026-01-05"), null, 1)));
		// An empty value is expected to add no condition, so all five orders return.
		assertEquals("[1, 2, 3, 4, 5]", ids(query(report, filtering("region", ""), null, 1)));
	}

	@Test
	public void pagingCountsShortPagesGroupsAndStartsAtPageOne() throws SQLException {
		// The alias contains the word from, yet the count is still expected to be 5.
		SimpleReport report = idReport("select id, qty as qty_from from orders");
		// Page 2 of 3 per page holds only the last two rows, but the total still counts all five,
		// giving ceil(5 / 3) = 2 pages.
		Result<List<Map<String, Object>>, Object> shortPage = query(report, Collections.emptyMap(), 3, 2);
		assertEquals("[4, 5]", ids(shortPage));
		assertEquals(Arrays.asList(5, 1, 3, 2), page(shortPage));
		// Page 0 is expected to give the first page, index 0, with ceil(5 / 2) = 3 pages.
		Result<List<Map<String, Object>>, Object> first = query(report, Collections.emptyMap(), 2, 0);
		assertEquals("[1, 2]", ids(first));
		assertEquals(Arrays.asList(5, 0, 2, 3), page(first));
		Result<List<Map<String, Object>>, Object> groups = query(
				idReport("select status, count(*) from orders group by status"), Collections.emptyMap(), 1, 1);
		// The total counts groups, not rows: two status values, so two pages of one.
		assertEquals(Arrays.asList(2, 0, 1, 2), page(groups));
		// Only the outer select list turns into COUNT(*): DISTINCT and subqueries stay.
		Result<List<Map<String, Object>>, Object> distinct = query(
				idReport("select distinct product_id as id from orders"), Collections.emptyMap(), 2, 1);
		// The three distinct product ids are counted, not the five orders.
		assertEquals(Arrays.asList(3, 0, 2, 2), page(distinct));
		Result<List<Map<String, Object>>, Object> nested = query(
				idReport("select id from orders where product_id in (select id from product)"), Collections.emptyMap(), 2, 1);
		// Order 5's product has no row, so the subquery leaves four orders to count.
		assertEquals(Arrays.asList(4, 0, 2, 2), page(nested));
	}

	@Test
	public void rowsKeepRangeAndDropHiddenAndUnpermittedColumnsAfterComputing() throws SQLException {
		// Any non-empty rangeable adds the security bridge's range condition.
		SimpleReport report = idReport("select id, qty, price, product_id from orders").setRangeable("1");
		SimpleColumn qty = column(2, "qty", null);
		qty.setHidden(true);
		SimpleColumn price = column(3, "price", null);
		// The test user lacks price, so this column is expected to be dropped.
		price.setPermit("price");
		SimpleColumn drill = column(4, "product_id", null);
		drill.setHidden(true);
		drill.setDrillParam(true);
		// total reads qty and price, so it is expected to be computed before those columns are
		// dropped.
		report.getColumns().addAll(Arrays.asList(qty, price, drill,
				new SimpleColumn().setName("total").setReadType(SimpleColumn.READ_TYPE_CACU).setExpression("qty * price")));

		// Only the north orders 1, 3 and 5 remain; order 5's total is 1 × 9.99 = 9.99.
		assertEquals("{1={id=1, product_id=1, total=3.00}, 3={id=3, product_id=1, total=7.50}, "
				+ "5={id=5, product_id=3, total=9.99}}", byId(query(report, Collections.emptyMap(), null, 1)).toString());
		// Without rangeable, all five orders are expected again.
		report.setRangeable(null);
		assertEquals("[1, 2, 3, 4, 5]", ids(query(report, Collections.emptyMap(), null, 1)));
	}

	@Test
	public void formatersFormatColumns() throws SQLException {
		// The left join keeps order 5, whose product row is absent, with a null name.
		SimpleReport report = idReport("select o.id, o.status, o.created, p.name, o.product_id, o.region"
				+ " from orders o left join product p on p.id = o.product_id");
		// Several columns read the same index, each with its own formater.
		report.getColumns().addAll(Arrays.asList(column(2, "yes", "yes()"), column(2, "yesNo", "yes('Open','Closed')"),
				column(2, "map", "map('1:A,0:B')"), column(3, "date", "date()"), column(3, "time", "time()"),
				column(3, "datetime", "datetime()"), column(4, "link", "link('/p?n=%1$s')"),
				column(4, "regex", "regex('^pear')"), column(4, "regexCase", "regex('^pear', true)"),
				column(5, "table", "table('product','id','name')"), column(5, "view", "link('/p?id=%1$s','view')"),
				column(6, "dict", "dict('region')")));
		Map<Object, Object> rows = byId(query(report, Collections.emptyMap(), null, 1));
		// yes() with no arguments gives its own default labels, while yes('Open','Closed') uses
		// the given ones; link's text defaults to the value, and regex gives 1 or 0 for a match.
		assertEquals("{date=2026-01-05, datetime=2026-01-05 09:30:00, dict=North, id=1, link=<a href=\"/p?n=Apple\">Apple</a>,"
				+ " map=A, regex=0, regexCase=0, table=Apple, time=09:30:00, view=<a href=\"/p?id=1\">view</a>, yes=是,"
				+ " yesNo=Open}", rows.get(1).toString());
		// Only the link output escapes the ampersand; the table lookup gives the name as stored,
		// and regex('^pear', true) matches Pears, so the true flag ignores case.
		assertEquals("{date=2026-01-05, datetime=2026-01-05 18:00:00, dict=south, id=2,"
				+ " link=<a href=\"/p?n=Pears &amp; Co\">Pears &amp; Co</a>, map=B, regex=0, regexCase=1,"
				+ " table=Pears & Co, time=18:00:00, view=<a href=\"/p?id=2\">view</a>, yes=否, yesNo=Closed}",
				rows.get(2).toString());
		assertEquals("Apple", ((Map<?, ?>) rows.get(3)).get("table"));
		// Order 5's product has no row, so the table formater is expected to give an empty string.
		assertEquals("", ((Map<?, ?>) rows.get(5)).get("table"));
	}
}
