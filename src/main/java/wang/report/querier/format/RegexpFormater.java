/*
 * Tests whether a value's text contains a match for a regular expression and reports "1" or "0".
 */
package wang.report.querier.format;

import java.util.regex.Pattern;

public class RegexpFormater implements Formater {
	private String exp;
	private boolean caseInsensitive;
	
	protected Pattern pattern;
	
	public RegexpFormater() {
		super();
	}
	
	public RegexpFormater(String exp) {
		super();
		this.exp = exp;
		build();
	}
	
	public RegexpFormater(String exp, boolean caseInsensitive) {
		super();
		this.exp = exp;
		this.caseInsensitive = caseInsensitive;
		build();
	}
	
	@Override
	public String format(Object input) {
		// The no-arg constructor leaves pattern null, so format returns null until setExp is
		// called; a null input also returns null.
		if(pattern == null || input == null ) return null;
		// find() accepts a match anywhere in the text, so the pattern ab on xaby gives "1".
		return pattern.matcher(input.toString()).find()? "1":"0";
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
		build();
	}

	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
		build();
	}
	
	private void build() {
		pattern = Pattern.compile(this.exp, caseInsensitive ? Pattern.CASE_INSENSITIVE : 0);
	}
}
