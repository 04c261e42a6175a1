package wang.report.querier.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded report with its runtime context: filter options stored under their select source.
 */
public class SimpleReportRuntime{

	private SimpleReport report;
	private Map<String, Object> context = new HashMap<>();

	public SimpleReport getReport() {
		return report;
	}
	public void setReport(SimpleReport report) {
		this.report = report;
	}
	public Map<String, Object> getContext() {
		return context;
	}
}
