/*
 * Prepares a report definition for display. For each filter it loads the selectable options into
 * the runtime context, defaults the alias to the column name, and evaluates an OGNL init
 * expression against a root holding the security bridge. It then drops columns and filters the
 * user may not see, along with hidden columns that are not drill parameters. The definition passed
 * in is changed in place and returned inside a success result.
 */
package wang.report.querier.querier;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ognl.Ognl;
import ognl.OgnlException;

import wang.report.querier.brige.DataBrige;
import wang.report.querier.brige.SecurityBrige;
import wang.report.querier.domain.ReportFilterInitRoot;
import wang.report.querier.domain.Result;
import wang.report.querier.domain.ResultCodes;
import wang.report.querier.domain.SimpleFilter;
import wang.report.querier.domain.SimpleReport;
import wang.report.querier.domain.SimpleReportRuntime;
import wang.report.querier.util.Common;

public class ReportLoader extends BaseQuerier {

	private SecurityBrige securityBrige;
    private DataBrige dataBrige;

	public Result<SimpleReportRuntime, ? super Object> loadReport(SimpleReport reportDefine) {
		Result<SimpleReportRuntime, ? super Object> result = new Result<>();
		ReportFilterInitRoot root = new ReportFilterInitRoot();
		root.setSecurityBrige(securityBrige);
		SimpleReportRuntime runtime = new SimpleReportRuntime();
		runtime.setReport(reportDefine);
		Map<String, Object> context = runtime.getContext();

		try {
			for (SimpleFilter f : reportDefine.getFilters()) {
				if (!Common.isEmpty(f.getSelectSource())) {
					// Select type 3 runs the source as SQL returning key/value pairs, 2 stores the
					// source text as split by Common.split, and 1 loads it as a dictionary, only
					// once per source key.
					if ("3".equals(f.getSelectType())) {
						context.put(f.getSelectSource(), readKeyValues(f.getSelectSource()));
					} else if ("2".equals(f.getSelectType())) {
						context.put(f.getSelectSource(), Common.split(f.getSelectSource()));
					} else if ("1".equals(f.getSelectType())) {// 普通数据字典
						if (!context.containsKey(f.getSelectSource()))
							context.put(f.getSelectSource(), dataBrige.dictMap(f.getSelectSource()));
					}
				}
				if (Common.isEmpty(f.getAlias())) {
					f.setAlias(f.getColumnName());
				}
				if (Common.isEmpty(f.getInitExpression())) {// 发现没有表达式的直接忽略
					continue;
				}
				// A failing expression is ignored and the filter keeps its previous init value.
				try {
					Object ret = Ognl.getValue(f.getInitExpression(), root);
					f.setInitValue(ret.toString());
				} catch (OgnlException e) {// 发生错误忽略不处理
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a failing option query, stops loading and returns a
			// value-not-valid result.
			log.error("报表定义计算时发生错误",e);
			return result.with(ResultCodes.VALUE_NOT_VALID, e.getMessage());
		}
		reportDefine.getColumns().removeIf(
				c -> (noPermitCheck(c.getPermit()) || (c.getHidden() && !c.isDrillParam())));
		reportDefine.getFilters().removeIf(f -> noPermitCheck(f.getPermit()));
		return result.withSuccess(runtime, null);
	}

	public SecurityBrige getSecurityBrige() {
		return securityBrige;
	}

	public void setSecurityBrige(SecurityBrige securityBrige) {
		this.securityBrige = securityBrige;
	}

	public DataBrige getDataBrige() {
		return dataBrige;
	}

	public void setDataBrige(DataBrige dataBrige) {
		this.dataBrige = dataBrige;
	}

	private Map<String, String> readKeyValues(String sql, Object... params) throws SQLException {
		List<String[]> list = query(sql, r -> {
			String[] kv = new String[2];
			kv[0] = r.getString(1);
			kv[1] = r.getString(2);
			return kv;
		}, params);
		// Column 1 becomes the key and column 2 the value; a repeated key makes toMap throw
		// IllegalStateException, which loadReport turns into an error result.
		return list.stream().collect(Collectors.toMap(r -> r[0], r -> r[1]));
	}

	private boolean noPermitCheck(String permit) {
		return Common.notEmpty(permit) && !securityBrige.isPermitted(permit);
	}

}
