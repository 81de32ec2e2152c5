// Stand-in for the platform's class SerializationUtils.
package kd.bos.dataentity.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * JSON through Jackson (unknown properties ignored; a DynamicObject is written as its values, a
 * type or property as its name) and Base64 text of Java serialization.
 */
public class SerializationUtils {

    private static final ObjectMapper MAPPER = createMapper();

    private SerializationUtils() {
    }

    private static ObjectMapper createMapper() {
        SimpleModule module = new SimpleModule("kd-dataentity");
        module.addSerializer(DynamicObject.class, new JsonSerializer<DynamicObject>() {
            @Override
            public void serialize(DynamicObject value, JsonGenerator gen, SerializerProvider sp) throws IOException {
                sp.defaultSerializeValue(value.getDataStorage(), gen);
            }
        });
        module.addSerializer(IDataEntityType.class, new JsonSerializer<IDataEntityType>() {
            @Override
            public void serialize(IDataEntityType value, JsonGenerator gen, SerializerProvider sp) throws IOException {
                gen.writeString(value.getName());
            }
        });
        module.addSerializer(IDataEntityProperty.class, new JsonSerializer<IDataEntityProperty>() {
            @Override
            public void serialize(IDataEntityProperty value, JsonGenerator gen, SerializerProvider sp) throws IOException {
                gen.writeString(value.getName());
            }
        });
        return new ObjectMapper()
                .registerModule(module)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    /** The shared, configured Jackson mapper. */
    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static String toJsonString(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot write JSON: " + e.getMessage(), e);
        }
    }

    /** The JSON text read as the given class; null for a null text. */
    public static <T> T fromJsonString(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read JSON as " + type.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /** The JSON array read as a list of the given element class; null for a null text. */
    public static <T> List<T> fromJsonStringToList(String json, Class<?> itemType) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, itemType));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read JSON list of " + itemType.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /** The object's Java serialization as Base64 text; null for null. */
    public static String serializeToBase64(Object obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot serialize " + obj.getClass().getName() + ": " + e.getMessage(), e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** The object read back from {@link #serializeToBase64(Object)} text; null for null or empty text. */
    public static Object deSerializeFromBase64(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.getDecoder().decode(base64);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                try {
                    return Class.forName(desc.getName(), false, cl != null ? cl : SerializationUtils.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("cannot deserialize: " + e.getMessage(), e);
        }
    }
}
