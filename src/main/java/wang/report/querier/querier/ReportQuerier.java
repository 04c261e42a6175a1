/*
 * Builds and runs the paged data query for one report. set() stores the report, filter values and
 * paging, and collects the columns to hide. query() then parses the report SQL with Druid, adds a
 * placeholder condition for each filled filter plus an optional data-range condition, and appends
 * limit/offset. Paging comes from the row count or a separate count query; computed columns are
 * evaluated with OGNL, formatters run, and hidden columns are removed. set() must precede query().
 * The parsed statement and parameter list are instance state, so one instance handles one query at
 * a time.
 */
package wang.report.querier.querier;

import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.parser.SQLParserUtils;
import com.alibaba.druid.sql.parser.SQLStatementParser;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ognl.Ognl;
import ognl.OgnlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import wang.report.querier.brige.DataBrige;
import wang.report.querier.brige.SecurityBrige;
import wang.report.querier.domain.Page;
import wang.report.querier.domain.Result;
import wang.report.querier.domain.SimpleColumn;
import wang.report.querier.domain.SimpleFilter;
import wang.report.querier.domain.SimpleReport;
import wang.report.querier.format.Formater;
import wang.report.querier.format.FormaterProvider;
import wang.report.querier.jdbc.ReportMapper;
import wang.report.querier.util.Common;

public class ReportQuerier extends BaseQuerier {
	private final static Logger log = LoggerFactory.getLogger(ReportQuerier.class);
	private DataBrige dataBrige;
	private SecurityBrige securityBrige;
	private FormaterProvider formaterProvider;
	SimpleReport report;
	Map<String, ? extends Object> filtering;

	Integer limit;
	Integer pageIndex;
	Integer offset;

	/**
	 * Bound values in the same order as the ? placeholders appended to the where clause; the page
	 * query and the count query both bind this list.
	 */
	List<Object> paramList = new ArrayList<>();
	/**
	 * Parsed report SQL; filter and range conditions are added to its query block before it is
	 * printed into baseSql.
	 */
	SQLSelectStatement stmt;
	SQLSelectQueryBlock queryBlock;
	/**
	 * Filtered SQL without limit/offset, used as the source for the count query.
	 */
	String baseSql;
	/**
	 * Columns fetched but stripped from every row at the end: those the user lacks permission for,
	 * and hidden ones that are not drill parameters.
	 */
	HashSet<String> removeColumns;

	public DataBrige getDataBrige() {
		return dataBrige;
	}

	public void setDataBrige(DataBrige dataBrige) {
		this.dataBrige = dataBrige;
	}


	public SecurityBrige getSecurityBrige() {
		return securityBrige;
	}


	public void setSecurityBrige(SecurityBrige securityBrige) {
		this.securityBrige = securityBrige;
	}


	public FormaterProvider getFormaterProvider() {
        return formaterProvider;
    }

    public void setFormaterProvider(FormaterProvider formaterProvider) {
        this.formaterProvider = formaterProvider;
    }


    public ReportQuerier set(SimpleReport report, Map<String, ? extends Object> filtering, Integer limit,
			Integer pageIndex) {
		this.report = report;
		this.filtering = filtering;
		this.limit = limit;
		this.pageIndex = pageIndex;
		// Page index is 1-based, so page 3 with limit 20 skips 40 rows; a missing value gives 0,
		// and page 0 gives -20, which is clamped to 0.
		this.offset = (pageIndex == null || this.limit == null) ? 0 : (pageIndex - 1) * this.limit;
		if (this.offset < 0) {
			this.offset = 0;
		}
		this.paramList = new ArrayList<>();
		this.removeColumns = new HashSet<>();
        for (SimpleColumn column : report.getColumns()) {
            if ((Common.notEmpty(column.getPermit()) && !securityBrige.isPermitted(column.getPermit())
                    || (column.getHidden() && !column.isDrillParam()))) {
                removeColumns.add(column.getName());
            }
        }
		return this;
	}

	public Result<List<Map<String, Object>>, Object> query() throws SQLException {
		wrapFilterSql();
		wrapRangeSql();
		// Order matters: conditions must be added before the statement is printed, and baseSql
		// must be set before the page and count SQL are derived from it.
		baseSql = stmt.toString();
		String pageSql = wrapPageSql();
		ReportMapper mapper = new ReportMapper();
		mapper.setColumns(report.getColumns());
		log.info(pageSql);
		List<Map<String, Object>> list = query(pageSql, mapper, paramList.toArray());
		// 计算分页数据
		Page page = cacuPages(list.size());
		// 字段计算，如果有计算字段在此加入，具体逻辑在里面
		cacuFields(list);
		// 字段格式化，给字段加入文字描述，如果有的话
		SimpleColumn[] columns = new SimpleColumn[report.getColumns().size()];
		report.getColumns().toArray(columns);
		formatFields(list, columns);
		// 如果有隐藏列，移除隐藏列,在查出数据之后因为有可能在显示数据时需要查出隐藏列数据
		for (String name : removeColumns) {
			for (Map<String, Object> row : list) {
				row.remove(name);
			}
		}
		return new Result<List<Map<String, Object>>, Object>().setData(list).setAtt(page);
	}

	private void wrapFilterSql() {
		String dbType = report.getDataSourceType();
		SQLStatementParser parser = SQLParserUtils.createSQLStatementParser(report.getSql(),
				dbType == null ? "mysql" : dbType);
		stmt = (SQLSelectStatement) parser.parseStatement();
		queryBlock = stmt.getSelect().getQueryBlock();
		for (SimpleFilter f : report.getFilters()) {
			String alias = f.getAlias();
			if (Common.isEmpty(alias)) {
				alias = f.getColumnName();
			}
			// Values are looked up by alias, falling back to the column name; the upper bound of a
			// range comes from the key alias + "_high".
			Object value = filtering.get(alias);
			if (value != null && !Common.isEmpty(value.toString())) {
				if (value instanceof Collection) {
					wrapFilter(f, (Collection) value);
				} else {
					wrapFilter(f, value.toString(), (String) filtering.get(alias + "_high"));
				}
			}
		}
	}

	private void wrapRangeSql() {
		if (!Common.notEmpty(report.getRangeable())) {
			return;
		}
		// The security bridge returns a SQL condition that is added as it is; null or blank adds
		// nothing.
		String rangeSql = securityBrige.wrapRangeSql(report);
		if (rangeSql == null || rangeSql.trim().isEmpty()) {
			return;
		}
		queryBlock.addCondition(rangeSql);
	}

	private String wrapPageSql() {
		StringBuilder sql = new StringBuilder(baseSql);
		if (limit != null) {
			// Limit and offset are appended as text, so the database dialect must accept "limit n
			// offset m".
			sql.append(" limit " + limit);
			if (offset != null) {
				sql.append(" offset " + offset);
			}
		}
		return sql.toString();
	}

	private void cacuFields(List<Map<String, Object>> list) {
		List<SimpleColumn> cacuColumns = report.cacuColumns();
		if (cacuColumns == null || cacuColumns.isEmpty()) {
			return;
		}
		HashMap<String, Object> context = new HashMap<>();
		// The dictionary is the OGNL context variable dict and the row map is the root, so
		// expressions can name other columns; a failing expression leaves that column unchanged
		// for that row.
		context.put("dict", dataBrige.dict());
		for (Map<String, Object> item : list) {
			for (SimpleColumn column : cacuColumns) {
				try {
					item.put(column.getName(), Ognl.getValue(column.getExpression(), context, item));
				} catch (OgnlException e) {
					log.debug("计算公式出错", e);
				}
			}
		}
	}

	private Page cacuPages(Integer listSize) throws SQLException {
		Page page = new Page();
		// Recomputes offset from the normalized page index; a missing limit is treated as
		// unlimited for the page arithmetic.
		if (pageIndex == null || pageIndex < 1) {
			pageIndex = 1;
		}
		Integer offset = 0;
		if (limit != null) {
			offset = (pageIndex - 1) * limit;
		}
		this.offset = offset;
		if (limit == null) {
			limit = Integer.MAX_VALUE;
		}
		// A short page must be the last one, so total = offset + rows, e.g. page 3, limit 20, 7
		// rows gives 47; a full page, or an empty one past the first, needs a count query. The page
		// index is passed zero-based.
		if (listSize < limit && (listSize > 0 || offset == 0)) {
			page.resetFromTotal(offset + listSize, pageIndex - 1, limit);
		} else {
			String countSql = replaceCountSql();
			// The count query keeps the same where clause, so it binds the same parameters; if it
			// returns no row the total is 0.
			Integer count = queryFirst(countSql, r -> r.getInt(1), 0, paramList.toArray());
			page.resetFromTotal(count, pageIndex - 1, limit);
		}
		return page;
	}

	private void wrapFilter(SimpleFilter filter, String value, String valueHigh) {
		if (filter.getAllowBetween() && Common.notEmpty(valueHigh)) {
			// Between: a timestamp upper bound is moved forward 24 hours, so the range includes
			// the whole day of the upper value.
			queryBlock.addCondition(filter.getColumnName() + " BETWEEN ? AND ?");
			paramList.add(convert(filter.getJavaType(), value));
			Object vh = convert(filter.getJavaType(), valueHigh);
			if (vh instanceof Timestamp) {// 如果是date取下一天的0点
				vh = new Timestamp(((Timestamp) vh).getTime() + 24 * 3600 * 1000);
			}
			paramList.add(vh);
		} else if (filter.getAllowIn() && value.contains(",")) {
			String[] array = value.split(",");
			StringBuilder buff = new StringBuilder();
			buff.append(filter.getColumnName() + " IN (?");
			for (int i = 1; i < array.length; i++) {
				buff.append(",?");
			}
			buff.append(")");
			queryBlock.addCondition(buff.toString());
			paramList.addAll(Arrays.asList(convert(filter.getJavaType(), array)));
		} else if (filter.getAllowLike() && value.contains("*")) {
			queryBlock.addCondition(filter.getColumnName() + " LIKE ?");
			paramList.add(value.replace('*', '%'));
		} else if (Timestamp.class.getName().equals(filter.getJavaType())) {
			// 如果是时间，则转换范围成：大于等于 小于
			Timestamp start = dataBrige.convert(value, Timestamp.class);
			Timestamp end = new Timestamp(start.getTime() + 24 * 3600 * 1000);
			queryBlock.addCondition(filter.getColumnName() + " >= ? and " + filter.getColumnName() + "< ?");
			paramList.add(start);
			paramList.add(end);
		} else {
			queryBlock.addCondition(filter.getColumnName() + " = ?");
			paramList.add(convert(filter.getJavaType(), value));
		}
	}

	private void wrapFilter(SimpleFilter filter, Collection<? extends Object> value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		Object[] list = value.toArray();
		if (value.size() == 1 || (!filter.getAllowBetween() && !filter.getAllowIn())) { // 只有一个元素或者不允许范围查询，则以第一个元素处理
			wrapFilter(filter, list[0].toString(), null);
			return;
		}
		// Dates, or a non-IN filter that allows between, use the first two elements as a half-open
		// start/end range; any further elements are ignored.
		if (!filter.isDate() && filter.getAllowIn()) {
			// 如果是IN查询，直接用IN查询即可
			StringBuilder buff = new StringBuilder();
			buff.append(filter.getColumnName() + " IN (?");
			for (int i = 1; i < list.length; i++) {
				buff.append(",?");
			}
			buff.append(")");
			queryBlock.addCondition(buff.toString());
			paramList.addAll(Arrays.asList(convert(filter.getJavaType(), list)));
		} else {
			// 如果是时间，则转换范围成：大于等于 小于
			Timestamp start = dataBrige.convert(list[0], Timestamp.class);
			Timestamp end = dataBrige.convert(list[1], Timestamp.class);
			queryBlock.addCondition(filter.getColumnName() + " >= ? and " + filter.getColumnName() + "< ?");
			paramList.add(start);
			paramList.add(end);
		}
	}

	private Object convert(String clazz, Object value) {
		try {
			// The Java type name is resolved with Class.forName; an unknown name is logged at
			// debug level and yields null.
			return dataBrige.convert(value, Class.forName(clazz));
		} catch (ClassNotFoundException e) {
			log.debug("无法找到类", e);
			return null;
		}
	}

	private Object[] convert(String clazz, Object[] values) {
		Object[] objs = new Object[values.length];
		try {
			// The class is resolved once for the whole array; if it is unknown, every element
			// stays null.
			Class<?> cl = Class.forName(clazz);
			for (int i = 0; i < values.length; i++) {
				objs[i] = dataBrige.convert(values[i], cl);
			}
		} catch (ClassNotFoundException e) {
			log.debug("无法找到类", e);
		}
		return objs;
	}

	private String replaceCountSql() {
		// With GROUP BY a replaced select list would count per group, and DISTINCT or a subquery
		// would be lost or broken, so the whole query is wrapped instead.
		if (queryBlock.getGroupBy() != null || queryBlock.isDistinct()
				|| baseSql.toLowerCase().split("\\bselect\\b").length > 2) {
			// 如果有分组，则不能改变语句，必须在外部统计一个count(*)
			return "select count(*) from (" + baseSql + ") temp";
		} else {
			// Replaces text from "select" to the nearest word "from", e.g. "select a, b from t" becomes
			// "select COUNT(*) from t".
			Pattern p = Pattern.compile("select [\\s\\S.]+?\\bfrom\\b", Pattern.CASE_INSENSITIVE);
			return p.matcher(baseSql).replaceAll("select COUNT(*) from");
		}
	}

	private void formatFields(List<Map<String, Object>> list, SimpleColumn[] columns) throws SQLException {
		Formater[] fmts = new Formater[columns.length];
		// The provider receives this querier's connection and the data bridge before any formatter
		// expression is evaluated against it as the OGNL root.
		formaterProvider.setConnection(getConnection());
		formaterProvider.setDataBrige(dataBrige);
		for (int i = 0; i < columns.length; i++) {
			SimpleColumn column = columns[i];
			if (!Common.isEmpty(column.getFormater())) {
				try {
					// A column whose formatter expression fails stays unformatted.
					fmts[i] = (Formater) Ognl.getValue(column.getFormater(), formaterProvider);
				} catch (OgnlException e) {
					// 发生错误，什么也不干吧
				}
			}
		}
		// 格式化
		for (Map<String, Object> row : list) {
			for (int i = 0; i < columns.length; i++) {
				if (fmts[i] != null) {
					String name = columns[i].getName();
					// fmts is aligned with columns by index; each formatter replaces the raw value
					// under the column name.
					row.put(name, fmts[i].format(row.get(name)));
				}
			}
		}
	}

}
