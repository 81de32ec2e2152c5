// Stand-in for the platform's class BaseDataColumnDesc.
package kd.bos.entity.list.column;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;

/** A base data column: the referenced object's display value; it also yields the referenced ids. */
public class BaseDataColumnDesc extends ColumnDesc {

    private static final long serialVersionUID = 1L;

    private String fullSrcPropName;

    public BaseDataColumnDesc(String key, IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp) {
        super(key, fieldProp, srcFieldProp);
    }

    public void setFullSrcPropName(String fullSrcPropName) {
        this.fullSrcPropName = fullSrcPropName;
    }

    /**
     * The ids the row refers to through the reference property (none when the row has none); for
     * a property of the base data ("a.name") the row's "a.id".
     */
    public Collection<Object> getIds(DynamicObject row) {
        List<Object> ids = new ArrayList<>();
        String name = fullSrcPropName != null ? fullSrcPropName
                : getSrcFieldProp() != null ? getSrcFieldProp().getName() : getKey();
        if (row == null || name == null) {
            return ids;
        }
        Object v = null;
        String refId = getSrcFieldProp() instanceof BasedataProp && name.indexOf('.') > 0
                ? name.substring(0, name.lastIndexOf('.')) + "."
                        + ((BasedataProp) getSrcFieldProp()).getComplexType().getPrimaryKey().getName()
                : null;
        if (refId != null && row.containsProperty(refId)) {
            v = row.get(refId);
        } else if (row.containsProperty(name + "_id")) {
            v = row.get(name + "_id");
        } else if (row.containsProperty(name)) {
            v = row.get(name);
        }
        collect(v, ids);
        return ids;
    }

    private static void collect(Object v, List<Object> ids) {
        if (v instanceof DynamicObject) {
            Object pk = ((DynamicObject) v).getPkValue();
            if (pk != null) {
                ids.add(pk);
            }
        } else if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                collect(o, ids);
            }
        } else if (v != null && !"".equals(v) && !Long.valueOf(0L).equals(v)) {
            ids.add(v);
        }
    }
}
