/*
 * Reduces JDBC type codes and Java class names to eight coarse data kinds used by columns and
 * filters. fromSqlTypes looks a java.sql.Types code up in a table filled once, when the class
 * loads. fromJavaType loads the named class and tests it in a fixed order against Boolean, Number
 * and the date classes, with TEXT as the fallback.
 */
package wang.report.querier.domain;

import java.sql.Date;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public enum SimpleDataType {
    
    BINARY,
    BOOLEAN,
    DATE,
    DATETIME,
    INT,
    NUMBER,
    TEXT,
    TIME;
    
    /**
     * Written only in the static initializer and only read afterwards.
     */
    private static final Map<Integer,SimpleDataType> map;
    static{
        map = new HashMap<>();
        
        map.put(Types.ARRAY, BINARY);
        map.put(Types.BIGINT, INT);
        map.put(Types.BINARY, BINARY);
        map.put(Types.BIT, INT);
        map.put(Types.BLOB, BINARY);
        map.put(Types.BOOLEAN, BOOLEAN);
        map.put(Types.CHAR, TEXT);
        map.put(Types.CLOB, BINARY);
        map.put(Types.DATALINK, BINARY);
        map.put(Types.DATE, DATE);
        map.put(Types.DECIMAL, NUMBER);
        map.put(Types.DISTINCT, NUMBER);
        map.put(Types.DOUBLE, NUMBER);
        map.put(Types.FLOAT, NUMBER);
        map.put(Types.INTEGER, INT);
        map.put(Types.JAVA_OBJECT, BINARY);
        map.put(Types.LONGNVARCHAR, TEXT);
        map.put(Types.LONGVARBINARY, BINARY);
        map.put(Types.LONGVARCHAR, TEXT);
        map.put(Types.NCHAR, TEXT);
        map.put(Types.NCLOB, BINARY);
        map.put(Types.NULL, TEXT);
        map.put(Types.NUMERIC, NUMBER);
        map.put(Types.NVARCHAR, TEXT);
        map.put(Types.OTHER, BINARY);
        map.put(Types.REAL, NUMBER);
        map.put(Types.REF, BINARY);
        map.put(Types.REF_CURSOR, BINARY);
        map.put(Types.ROWID, BINARY);
        map.put(Types.SMALLINT, INT);
        map.put(Types.SQLXML, TEXT);
        map.put(Types.STRUCT, BINARY);
        map.put(Types.TIME, TIME);
        map.put(Types.TIME_WITH_TIMEZONE, DATETIME);
        map.put(Types.TIMESTAMP, DATETIME);
        map.put(Types.TIMESTAMP_WITH_TIMEZONE, DATETIME);
        map.put(Types.TINYINT, INT);
        map.put(Types.VARBINARY, BINARY);
        map.put(Types.VARCHAR, TEXT);
    }
    
    public static SimpleDataType fromSqlTypes(int sqlType){
        // A code with no entry, such as a driver-specific one, returns null; the int is boxed for
        // the lookup.
        return map.get(sqlType);
    }
    
    public static SimpleDataType fromJavaType(String className,int scale){
        if(className == null) return null;
        Class<?> clazz = null;
        try {
            // Class.forName also initializes the named class; a name that cannot be loaded gives
            // null instead of an exception.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        if(Boolean.class == clazz) return BOOLEAN;
        // Every Number subclass is classified by scale alone: java.lang.Double with scale 0 gives
        // INT, and any nonzero scale gives NUMBER.
        if(Number.class.isAssignableFrom(clazz)) return scale == 0 ? INT : NUMBER;
        // Date here is java.sql.Date; java.util.Date and java.sql.Timestamp, which extends it, are
        // DATETIME.
        if(Date.class.isAssignableFrom(clazz)) return DATE;
        if(java.util.Date.class.isAssignableFrom(clazz)) return DATETIME;
        // This test runs after the date tests, so arrays of any element type, such as byte[],
        // become BINARY; everything else, String included, falls through to TEXT.
        if(clazz.isArray()) return BINARY;
        return TEXT;
    }
    
}
