// Stand-in for the platform's class DbTypeConverter.
package kd.bos.utils;

import java.math.BigDecimal;
import java.sql.Types;

/** Converts a value to the Java type matching a java.sql.Types code. */
public class DbTypeConverter {

    private DbTypeConverter() {
    }

    /** The value converted for the column type; a value that does not convert is returned as is. */
    public static Object safeConvert(int dbType, Object value) {
        if (value == null) {
            return null;
        }
        try {
            String s = value.toString().trim();
            switch (dbType) {
                case Types.BIGINT:
                    return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(s);
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                    return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(s);
                case Types.DECIMAL:
                case Types.NUMERIC:
                    return value instanceof BigDecimal ? value : new BigDecimal(s);
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGVARCHAR:
                case Types.LONGNVARCHAR:
                case Types.CLOB:
                case Types.NCLOB:
                    return value.toString();
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
