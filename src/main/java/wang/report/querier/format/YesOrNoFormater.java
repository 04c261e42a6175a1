/*
 * Maps a value to one of two labels, 是 and 否 by default, by testing its text with Common.isYes.
 */
package wang.report.querier.format;

import wang.report.querier.util.Common;

public class YesOrNoFormater implements Formater {
	private static final String YES = "是";
	private static final String NO = "否";
	
	private String yes;
	private String no;
	
	public YesOrNoFormater() {
		yes = YES;
		no = NO;
	}
	
	public YesOrNoFormater(String yes,String no) {
		super();
		this.yes = yes;
		this.no = no;
	}

	@Override
	public String format(Object input) {
		// A null input counts as no.
		if(input == null) return no;
		return Common.isYes(input.toString()) ? yes : no;
	}

	public String getYes() {
		return yes;
	}

	public void setYes(String yes) {
		this.yes = yes;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}
	
}
