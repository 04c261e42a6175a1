/*
 * Checks how SimpleDataType maps a JDBC type code, or a Java class name together with a scale, to
 * a type family, and that columns and filters derive their family from their Java type unless a
 * family is set outright.
 */
package wang.report.querier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Types;

import org.junit.jupiter.api.Test;

import wang.report.querier.domain.SimpleColumn;
import wang.report.querier.domain.SimpleDataType;
import wang.report.querier.domain.SimpleFilter;

public class SimpleDataTypeTest {

	@Test
	public void typeFamilyFromSqlTypeOrJavaType() {
		assertEquals(SimpleDataType.DATETIME, SimpleDataType.fromSqlTypes(Types.TIMESTAMP));
		// A code with no mapping gives null rather than an error.
		assertNull(SimpleDataType.fromSqlTypes(Integer.MIN_VALUE));
		assertEquals(SimpleDataType.BOOLEAN, SimpleDataType.fromJavaType("java.lang.Boolean", 0));
		// For BigDecimal the scale decides: 0 gives INT, 2 gives NUMBER.
		assertEquals(SimpleDataType.INT, SimpleDataType.fromJavaType("java.math.BigDecimal", 0));
		assertEquals(SimpleDataType.NUMBER, SimpleDataType.fromJavaType("java.math.BigDecimal", 2));
		assertEquals(SimpleDataType.DATE, SimpleDataType.fromJavaType("java.sql.Date", 0));
		assertEquals(SimpleDataType.DATETIME, SimpleDataType.fromJavaType("java.sql.Timestamp", 0));
		// java.util.Date counts as date-time, while java.sql.Date counts as date only.
		assertEquals(SimpleDataType.DATETIME, SimpleDataType.fromJavaType("java.util.Date", 0));
		// [B is the JVM's class name for byte[].
		assertEquals(SimpleDataType.BINARY, SimpleDataType.fromJavaType("[B", 0));
		assertEquals(SimpleDataType.TEXT, SimpleDataType.fromJavaType("java.lang.String", 0));
		assertNull(SimpleDataType.fromJavaType("no.such.Type", 0));
		assertEquals(SimpleDataType.INT, new SimpleColumn().setJavaType("java.lang.Long").getSimpleDataType());
		assertEquals(SimpleDataType.DATETIME, new SimpleFilter().setJavaType("java.sql.Timestamp").getSimpleDataType());
		SimpleFilter typed = new SimpleFilter().setJavaType("java.lang.String");
		typed.setSimpleDataType(SimpleDataType.NUMBER);
		// A family set outright is expected to win over the one derived from the Java type.
		assertEquals(SimpleDataType.NUMBER, typed.getSimpleDataType());
	}
}
