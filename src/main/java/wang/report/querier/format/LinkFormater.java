/*
 * Renders a value as an HTML anchor. It joins a link template and a text template into one format
 * string, then applies String.format to the value.
 */
package wang.report.querier.format;

public class LinkFormater extends TextFormater implements Formater {
	private String linkFormat;
	private String text; 
	
	public LinkFormater() {
		super();
	}
	
	public LinkFormater(String linkFormat,String text) {
		super();
		this.linkFormat = linkFormat;
		this.text = text;
		// The no-arg constructor skips this call, so after setting linkFormat and text, build()
		// must be called before format.
		build();
	}

	public String getLinkFormat() {
		return linkFormat;
	}

	public void setLinkFormat(String linkFormat) {
		this.linkFormat = linkFormat;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public LinkFormater build(){
		// Any % in either template is read as a format directive, so a literal percent must be
		// written %%.
		this.format = "<a href=\"" + linkFormat + "\">" + text + "</a>";
		return this;
	}
	
	@Override
	public String format(Object input) {
		// Only CharSequence inputs are HTML-escaped, so a<b becomes a&lt;b; numbers and other
		// objects go into the template as they are.
		Object value = input instanceof CharSequence ? escapeHtml(input.toString()) : input;
		return String.format(format, value);
	}
	
	private static String escapeHtml(String value) {
		StringBuilder buff = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': buff.append("&amp;"); break;
			case '<': buff.append("&lt;"); break;
			case '>': buff.append("&gt;"); break;
			case '"': buff.append("&quot;"); break;
			case '\'': buff.append("&#39;"); break;
			default: buff.append(c);
			}
		}
		return buff.toString();
	}
	
}
