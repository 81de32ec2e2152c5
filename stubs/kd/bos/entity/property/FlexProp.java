// Stand-in for the platform's class FlexProp.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IRegisterPropertyListener;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.flex.RegisterFlexPropertyArgs;

/** A flex field: a reference to flex data whose dimensions come from its flex type. */
public class FlexProp extends BasedataProp {

    private int flexTypeId;
    private String basePropertyKey;

    public int getFlexTypeId() {
        return flexTypeId;
    }

    public void setFlexTypeId(int flexTypeId) {
        this.flexTypeId = flexTypeId;
    }

    /** The name of the property the flex field hangs off (its base property). */
    public String getBasePropertyKey() {
        return basePropertyKey;
    }

    public void setBasePropertyKey(String basePropertyKey) {
        this.basePropertyKey = basePropertyKey;
    }

    /**
     * Builds an entity type named {@code entityName} with one property per dimension of the flex
     * type, tells {@code callback} about each dimension and returns listeners that add the same
     * dimension properties to another type.
     */
    public List<IRegisterPropertyListener> extendFlexProperties(String entityName,
            Consumer<RegisterFlexPropertyArgs> callback) {
        MainEntityType type = new MainEntityType(entityName);
        List<IDataEntityProperty> dims = new ArrayList<>();
        List<IRegisterPropertyListener> listeners = new ArrayList<>();
        for (FlexProperty fp : FlexEntityMetaUtils.getFlexProperties(flexTypeId)) {
            String dimName = getName() + "_" + fp.getFlexField();
            BasedataProp baseProp = null;
            IDataEntityProperty dim;
            if ("1".equals(fp.getValueType()) || "2".equals(fp.getValueType())) {
                baseProp = new BasedataProp();
                baseProp.setName(dimName);
                baseProp.setBaseEntityId(fp.getValueSource());
                baseProp.setDisplayName(fp.getName());
                dim = baseProp;
            } else {
                TextProp text = new TextProp();
                text.setName(dimName);
                text.setDisplayName(fp.getName());
                dim = text;
            }
            type.addProperty(dim);
            dims.add(dim);
            if (callback != null) {
                callback.accept(new RegisterFlexPropertyArgs(type, dim, baseProp, this));
            }
        }
        listeners.add(entityType -> {
            for (IDataEntityProperty dim : dims) {
                if (!entityType.getProperties().containsKey(dim.getName())) {
                    entityType.addProperty(dim);
                }
            }
        });
        return listeners;
    }
}
