// Stand-in for the platform's class ListModelContext.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

/** What a list tells its model besides fields and filters. */
public class ListModelContext {

    private String rootPageId;
    private String appId;
    private BillListConfig billListConfig = new BillListConfig();
    private List<String> mulCurrencyFields = new ArrayList<>();
    private QueryType exportQueryType;
    private boolean defaultOrderByForce;
    private Long mainOrgId;
    private boolean asyncSum;

    public void setRootPageId(String rootPageId) {
        this.rootPageId = rootPageId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBillListConfig(BillListConfig billListConfig) {
        this.billListConfig = billListConfig;
    }

    /** The amount fields the model totals per currency. */
    public List<String> getMulCurrencyFields() {
        return mulCurrencyFields;
    }

    public void setMulCurrencyFields(List<String> mulCurrencyFields) {
        this.mulCurrencyFields = mulCurrencyFields;
    }

    public void setExportQueryType(QueryType exportQueryType) {
        this.exportQueryType = exportQueryType;
    }

    public void setDefaultOrderByForce(boolean defaultOrderByForce) {
        this.defaultOrderByForce = defaultOrderByForce;
    }

    public void setMainOrgId(Long mainOrgId) {
        this.mainOrgId = mainOrgId;
    }

    public void setAsyncSum(boolean asyncSum) {
        this.asyncSum = asyncSum;
    }
}
