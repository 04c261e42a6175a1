/*
 * Holds a report definition as mutable state whose setters all return the same object, so a
 * definition can be built in one chained expression. The column and filter lists start empty and
 * their getters hand out the live lists, so callers such as the example add to them in place.
 * cacuColumns selects the computed columns afresh on each call.
 */
package wang.report.querier.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Report definition: the SQL, its dialect, the columns and the filters. The setters return this for
 * chaining.
 */
public class SimpleReport{

	private String sql;
	private String dataSourceType;//Druid数据库类型,为空则为mysql
	private String rangeable;//非空则加入范围查询
	/**
	 * getColumns returns this same list, not a copy; setColumns replaces it outright.
	 */
	private List<SimpleColumn> columns = new ArrayList<>();
	private List<SimpleFilter> filters = new ArrayList<>();

	public String getSql() {
		return sql;
	}
	public SimpleReport setSql(String sql) {
		this.sql = sql;
		return this;
	}
	public String getDataSourceType() {
		return dataSourceType;
	}
	public SimpleReport setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
		return this;
	}
	public String getRangeable() {
		return rangeable;
	}
	public SimpleReport setRangeable(String rangeable) {
		this.rangeable = rangeable;
		return this;
	}
	public List<SimpleColumn> getColumns() {
		return columns;
	}
	public SimpleReport setColumns(List<SimpleColumn> columns) {
		this.columns = columns;
		return this;
	}
	public List<SimpleFilter> getFilters() {
		return filters;
	}
	public SimpleReport setFilters(List<SimpleFilter> filters) {
		this.filters = filters;
		return this;
	}

	/**
	 * The computed columns, whose readType is READ_TYPE_CACU.
	 */
	public List<SimpleColumn> cacuColumns() {
		// Builds a new list on each call, in column order, so changing it leaves columns
		// unchanged; a column whose readType is null fails the equals test and is left out.
		return columns.stream().filter(c -> SimpleColumn.READ_TYPE_CACU.equals(c.getReadType()))
				.collect(Collectors.toList());
	}
}
