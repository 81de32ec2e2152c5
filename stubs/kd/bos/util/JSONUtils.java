// Stand-in for the platform's class JSONUtils.
package kd.bos.util;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/** JSON conversions through Jackson. */
public class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONUtils() {
    }

    /** Converts a value (a JSON text or parsed JSON) to a collection of the given element type. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T cast(Object value, Class<? extends java.util.Collection> collectionType, Class<?> elementType) {
        if (value == null) {
            return null;
        }
        JavaType type = MAPPER.getTypeFactory().constructCollectionType(collectionType, elementType);
        try {
            if (value instanceof String) {
                return (T) MAPPER.readValue((String) value, type);
            }
            return (T) MAPPER.convertValue(value, type);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
