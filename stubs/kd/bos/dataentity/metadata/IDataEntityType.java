// Stand-in for the platform's interface IDataEntityType.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/** The type of a data entity: its name and its properties. */
public interface IDataEntityType {

    String getName();

    LocaleString getDisplayName();

    /** The table the entity is stored in, or null. */
    String getAlias();

    DataEntityPropertyCollection getProperties();

    /** The primary key property, or null. */
    ISimpleProperty getPrimaryKey();

    /** The type this one is nested in (an entry's bill), or null. */
    IDataEntityType getParent();

    /** A new, empty entity of this type. */
    Object createInstance();
}
