/*
 * Formats java.util.Date values, including their java.sql subclasses, with a SimpleDateFormat
 * pattern that defaults to yyyy-MM-dd.
 */
package wang.report.querier.format;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormater implements Formater {
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd";
	
	/**
	 * SimpleDateFormat keeps mutable state, so one instance should not format on several threads
	 * at once.
	 */
	private SimpleDateFormat sdf;
	
	public DateFormater() {
		sdf = new SimpleDateFormat(DEFAULT_FORMAT);
	}
	
	public DateFormater(String format) {
		sdf = new SimpleDateFormat(format);
	}
	
	@Override
	public String format(Object input) {
		if(input == null) return nullValue();
		if(input instanceof Date) return sdf.format((Date)input);
		// Values that are not dates, such as strings, are returned through toString unchanged.
		return input.toString();
	}

	public SimpleDateFormat getSdf() {
		return sdf;
	}

	public void setSdf(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}
}
