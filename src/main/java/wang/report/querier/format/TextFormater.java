/*
 * Applies the String.format pattern that a subclass stores in format; the pattern must be set
 * before the first call.
 */
package wang.report.querier.format;

public class TextFormater implements Formater {
	
	protected String format;

	@Override
	public String format(Object input) {
		return String.format(format, input);
	}

	
}
