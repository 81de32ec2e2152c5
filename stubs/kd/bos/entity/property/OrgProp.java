// Stand-in for the platform's class OrgProp.
package kd.bos.entity.property;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.property.org.OrgViewSchemeProp;
import kd.bos.orm.query.QFilter;

/** A reference to an organization. */
public class OrgProp extends BasedataProp {

    private String orgFunc;
    private int f7Style;
    private OrgViewSchemeProp orgViewScheme;
    private QFilter bizOrgFilter;
    private Map<String, Object> showFormCustomParams = new HashMap<>();

    public OrgProp() {
        setBaseEntityId("bos_org");
    }

    /** The organization function the choices are limited to, or null. */
    public String getOrgFunc() {
        return orgFunc;
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }

    public int getF7Style() {
        return f7Style;
    }

    public void setF7Style(int f7Style) {
        this.f7Style = f7Style;
    }

    public OrgViewSchemeProp getOrgViewScheme() {
        return orgViewScheme;
    }

    public void setOrgViewScheme(OrgViewSchemeProp orgViewScheme) {
        this.orgViewScheme = orgViewScheme;
    }

    /** The filter limiting the choices to business organizations, or null. */
    public QFilter getBizOrgFilter() {
        return bizOrgFilter;
    }

    public void setBizOrgFilter(QFilter bizOrgFilter) {
        this.bizOrgFilter = bizOrgFilter;
    }

    public Map<String, Object> getShowFormCustomParams() {
        return showFormCustomParams;
    }
}
