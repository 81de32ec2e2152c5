// Stand-in for the platform's interface IDataEntityProperty.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

/** A property of a data entity type. */
public interface IDataEntityProperty {

    String getName();

    LocaleString getDisplayName();

    /** The column the property is stored in, or null. */
    String getAlias();

    /** The Java type of the property's values. */
    Class<?> getPropertyType();

    /** The type that declares this property. */
    IDataEntityType getParent();

    /** True when the property is not stored in the database. */
    boolean isDbIgnore();

    Object getValue(Object dataEntity);

    void setValue(Object dataEntity, Object value);

    /** Reads the value without side effects (no default creation beyond the plain one). */
    Object getValueFast(Object dataEntity);

    /** Writes the value without change tracking. */
    void setValueFast(Object dataEntity, Object value);
}
