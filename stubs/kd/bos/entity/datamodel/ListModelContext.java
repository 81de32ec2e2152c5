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

    public String getRootPageId() {
        return rootPageId;
    }

    public void setRootPageId(String rootPageId) {
        this.rootPageId = rootPageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public BillListConfig getBillListConfig() {
        return billListConfig;
    }

    public void setBillListConfig(BillListConfig billListConfig) {
        this.billListConfig = billListConfig;
    }

    /** The amount fields totalled per currency. */
    public List<String> getMulCurrencyFields() {
        return mulCurrencyFields;
    }

    public void setMulCurrencyFields(List<String> mulCurrencyFields) {
        this.mulCurrencyFields = mulCurrencyFields;
    }

    public QueryType getExportQueryType() {
        return exportQueryType;
    }

    public void setExportQueryType(QueryType exportQueryType) {
        this.exportQueryType = exportQueryType;
    }

    public boolean isDefaultOrderByForce() {
        return defaultOrderByForce;
    }

    public void setDefaultOrderByForce(boolean defaultOrderByForce) {
        this.defaultOrderByForce = defaultOrderByForce;
    }

    /** The main organization the totals are computed for, or null. */
    public Long getMainOrgId() {
        return mainOrgId;
    }

    public void setMainOrgId(Long mainOrgId) {
        this.mainOrgId = mainOrgId;
    }

    /** True when the totals are computed after the page is shown. */
    public boolean isAsyncSum() {
        return asyncSum;
    }

    public void setAsyncSum(boolean asyncSum) {
        this.asyncSum = asyncSum;
    }
}
