package kd.bos.filter.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.property.IBasedataField;

/**
 * A base data query of a filter column together with the base data field it serves.
 */
public class QueryBaseDataParameterWithDt {

    private final QueryBaseDataParameter parameter;

    private final IBasedataField basedataField;

    private final BasedataEntityType basedataEntityType;

    private final Map<String, Object> customParams;

    private final BasedataEntityType realBasedataEntityType;

    private final boolean mainOrg;

    /**
     * @param parameter the query
     * @param basedataField the base data field of the column
     * @param basedataEntityType the base data entity queried
     * @param customParams the show-form custom parameters of the field (org fields)
     * @param realBasedataEntityType the base data entity of the field itself
     * @param mainOrg whether the field is the main org of the entity
     */
    public QueryBaseDataParameterWithDt(QueryBaseDataParameter parameter, IBasedataField basedataField,
            BasedataEntityType basedataEntityType, Map<String, Object> customParams,
            BasedataEntityType realBasedataEntityType, boolean mainOrg) {
        this.parameter = parameter;
        this.basedataField = basedataField;
        this.basedataEntityType = basedataEntityType;
        this.customParams = customParams == null ? new HashMap<>() : customParams;
        this.realBasedataEntityType = realBasedataEntityType;
        this.mainOrg = mainOrg;
    }

    public QueryBaseDataParameter getParameter() {
        return parameter;
    }

    public IBasedataField getBasedataField() {
        return basedataField;
    }

    public BasedataEntityType getBasedataEntityType() {
        return basedataEntityType;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public BasedataEntityType getRealBasedataEntityType() {
        return realBasedataEntityType;
    }

    public boolean isMainOrg() {
        return mainOrg;
    }
}
