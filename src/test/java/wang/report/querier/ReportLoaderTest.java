/*
 * Checks ReportLoader.loadReport on reports built only of filters and columns. Options for each
 * select type are expected in the runtime context keyed by their select source, init expressions
 * are expected to turn into init values, and filters and columns the user may not see are expected
 * to be removed from the report object itself. A second test expects an init expression that gives
 * null to fail with VALUE_NOT_VALID.
 */
package wang.report.querier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wang.report.querier.domain.Result;
import wang.report.querier.domain.ResultCodes;
import wang.report.querier.domain.SimpleColumn;
import wang.report.querier.domain.SimpleFilter;
import wang.report.querier.domain.SimpleReport;
import wang.report.querier.domain.SimpleReportRuntime;
import wang.report.querier.querier.ReportLoader;

public class ReportLoaderTest {
	private static DataSource dataSource;

	@BeforeAll
	public static void createDatabase() throws SQLException {
		dataSource = Example.createDatabase("loader");
	}

	/**
	 * selectType, selectSource and the init expression may each be null for a filter that needs
	 * none.
	 */
	private static SimpleFilter filter(String columnName, String selectType, String selectSource, String init) {
		SimpleFilter filter = new SimpleFilter().setColumnName(columnName);
		filter.setSelectType(selectType);
		filter.setSelectSource(selectSource);
		filter.setInitExpression(init);
		return filter;
	}

	/**
	 * Each load gets a new user holding only the seen permission and a new loader closed on
	 * return; the result is used after the loader is closed.
	 */
	private static Result<SimpleReportRuntime, ? super Object> load(SimpleReport report) throws SQLException {
		Example.Security security = new Example.Security();
		security.permissions.add("seen");
		try (ReportLoader loader = new ReportLoader()) {
			loader.setDataSource(dataSource);
			loader.setDataBrige(new Example.Data());
			loader.setSecurityBrige(security);
			return loader.loadReport(report);
		}
	}

	@Test
	public void loadReportFillsOptionsAndInitValuesAndRemovesWhatIsNotSeen() throws SQLException {
		SimpleReport report = new SimpleReport();
		// Type 1 reads the order_status dictionary; the init expression user is expected to give
		// the principal, alice.
		report.getFilters().add(filter("status", "1", "order_status", "user"));
		// Type 2 parses the source text itself as key:value entries, so its options are stored
		// under that whole text.
		report.getFilters().add(filter("region", "2", "north:North,south:South", "today"));
		// Type 3 runs the source as SQL mapping id to name; the list init is expected to give the
		// text 1,a.
		SimpleFilter product = filter("product_id", "3", "select id, name from product", "list({1, 'a'})");
		product.setAlias("product");
		report.getFilters().add(product);
		SimpleFilter secret = filter("qty", null, null, null);
		// The user lacks secret, so this filter is expected to be removed.
		secret.setPermit("secret");
		report.getFilters().add(secret);
		SimpleFilter seen = filter("price", null, null, null);
		seen.setPermit("seen");
		report.getFilters().add(seen);
		// id sets no hidden flag; qty is hidden, product_id hidden but a drill parameter, price not permitted.
		report.getColumns().add(new SimpleColumn().setIndex(1).setName("id").setReadType(SimpleColumn.READ_TYPE_DB));
		SimpleColumn qty = new SimpleColumn().setName("qty");
		qty.setHidden(true);
		report.getColumns().add(qty);
		SimpleColumn drill = new SimpleColumn().setName("product_id");
		drill.setHidden(true);
		// Being a drill parameter keeps this hidden column in the report.
		drill.setDrillParam(true);
		report.getColumns().add(drill);
		SimpleColumn price = new SimpleColumn().setName("price");
		// Unpermitted, so this column is expected to be removed.
		price.setPermit("secret");
		report.getColumns().add(price);

		Result<SimpleReportRuntime, ? super Object> result = load(report);

		assertEquals(0, result.getCode().intValue(), result.getReason());
		Map<String, Object> context = result.getData().getContext();
		// The dictionary's order is kept: 1 before 0.
		assertEquals("{1=Open, 0=Closed}", context.get("order_status").toString());
		assertEquals("{north=North, south=South}", context.get("north:North,south:South").toString());
		// Option keys are text, so the integer id is looked up as "1".
		assertEquals("Apple", ((Map<?, ?>) context.get("select id, name from product")).get("1"));
		assertEquals("Pears & Co", ((Map<?, ?>) context.get("select id, name from product")).get("2"));
		List<SimpleFilter> filters = report.getFilters();
		// The qty filter is gone; filters without an alias are expected to take their column name,
		// while product_id keeps the alias product.
		assertEquals(Arrays.asList("status", "region", "product", "price"),
				filters.stream().map(SimpleFilter::getAlias).collect(Collectors.toList()));
		// In filter order: the principal, today's date in ISO form, the list joined by a comma,
		// and nothing for the price filter.
		assertEquals(Arrays.asList("alice", LocalDate.now().toString(), "1,a", null),
				filters.stream().map(SimpleFilter::getInitValue).collect(Collectors.toList()));
		// qty (hidden) and price (unpermitted) are removed, product_id stays as a drill parameter,
		// and id stays.
		assertEquals(Arrays.asList("id", "product_id"),
				report.getColumns().stream().map(SimpleColumn::getName).collect(Collectors.toList()));
	}

	@Test
	public void nullInitValueIsNotValid() throws SQLException {
		SimpleReport report = new SimpleReport();
		report.getFilters().add(filter("status", null, null, "null"));
		// The load is expected to return this code rather than throw.
		assertEquals(ResultCodes.VALUE_NOT_VALID.ordinal(), load(report).getCode().intValue());
	}
}
