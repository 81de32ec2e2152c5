// Stand-in for the platform's interface ISimpleProperty.
package kd.bos.dataentity.metadata;

/** A property holding a plain value (text, number, date …). */
public interface ISimpleProperty extends IDataEntityProperty {

    /** The java.sql.Types code of the column. */
    int getDbType();

    boolean isPrimaryKey();
}
