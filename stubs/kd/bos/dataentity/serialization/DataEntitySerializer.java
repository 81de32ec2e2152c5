// Stand-in for the platform's class DataEntitySerializer.
package kd.bos.dataentity.serialization;

import kd.bos.dataentity.entity.DynamicObject;

/** Writes data entities as JSON text. */
public class DataEntitySerializer {

    private DataEntitySerializer() {
    }

    /** A DynamicObject through its type (see {@link DcJsonSerializer}); anything else as plain JSON. */
    public static String serializerToString(Object dataEntity) {
        if (dataEntity instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) dataEntity;
            DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(obj.getDynamicObjectType());
            binder.setOnlyDbProperty(false);
            return new DcJsonSerializer(binder).serializeToString(obj, null);
        }
        return SerializationUtils.toJsonString(dataEntity);
    }
}
