/*
 * Converts a value to display text; close does nothing unless an implementation overrides it.
 */
package wang.report.querier.format;

import java.io.Closeable;

public interface Formater extends Closeable{
	String format(Object input);
	
	default String nullValue(){
		return "";
	}
	
	@Override
	default void close(){
		//default does nothing
	}
}
