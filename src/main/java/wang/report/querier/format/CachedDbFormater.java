/*
 * Remembers each DbFormater lookup by input value in an unbounded HashMap that lives as long as
 * the formatter, so a repeated key is answered without a new query.
 */
package wang.report.querier.format;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CachedDbFormater extends DbFormater {
	private Map<Object,String> cache = new HashMap<>();
	
	public CachedDbFormater() {
		super();
	}
	
	public CachedDbFormater(Connection connection,String sql) throws SQLException{
		super(connection,sql);
	}
	
	@Override
	public String format(Object input) {
		// Null input returns nullValue() without touching the cache or the database.
		if(input == null) return nullValue();
		String value = cache.get(input);
		if(value != null) return value;
		value = super.format(input);
		cache.put(input,value);
		return value;
	}
}
