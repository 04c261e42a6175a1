package wang.report.querier.format;

import java.util.Map;

/**
 * Gives the label for the value's text, or the text itself where the map has no label.
 */
public class DictFormater implements Formater {
	private Map<String, String> map;

	@Override
	public String format(Object input) {
		if(input == null) return nullValue();
		String value = map == null ? null : map.get(input.toString());
		return value == null ? input.toString() : value;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
