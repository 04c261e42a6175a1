package wang.report.querier.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the queriers and formatters.
 */
public class Common {

	/**
	 * Null and "" are empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean notEmpty(String text) {
		return !isEmpty(text);
	}

	/**
	 * The first element, or the default for a null or empty list.
	 */
	public static <T> T first(List<T> list, T defaultValue) {
		return list == null || list.isEmpty() ? defaultValue : list.get(0);
	}

	/**
	 * "1", "y", "yes" and "true", ignoring case, are yes.
	 */
	public static boolean isYes(String text) {
		return "1".equals(text) || "y".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text)
				|| "true".equalsIgnoreCase(text);
	}

	/**
	 * Entries split by commas and key from value by colons, for example "1:Yes,0:No".
	 */
	public static Map<String, String> split(String text) {
		return split(text, ",", ":");
	}

	/**
	 * Splits text into an ordered map; both separators are plain text, and an entry without keySplit
	 * maps to an empty value.
	 */
	public static Map<String, String> split(String text, String lineSplit, String keySplit) {
		Map<String, String> map = new LinkedHashMap<>();
		if (isEmpty(text)) return map;
		for (String line : text.split(Pattern.quote(lineSplit))) {
			int i = line.indexOf(keySplit);
			if (i < 0) {
				map.put(line, "");
			} else {
				map.put(line.substring(0, i), line.substring(i + keySplit.length()));
			}
		}
		return map;
	}
}
