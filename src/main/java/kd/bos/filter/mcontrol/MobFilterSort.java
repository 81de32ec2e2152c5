package kd.bos.filter.mcontrol;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.container.Container;
import kd.sdk.annotation.SdkPublic;

/**
 * The filter and sort panel of a mobile list: the filter, sort and advanced filter columns of its
 * panels.
 */
@SdkPublic
public class MobFilterSort extends Container {

    private LocaleString title;

    private boolean schemeQuery;

    @SimplePropertyAttribute(name = "Title")
    public LocaleString getTitle() {
        return title;
    }

    public void setTitle(LocaleString title) {
        this.title = title;
    }

    /**
     * @return true when the panel searches through filter schemes
     */
    @SimplePropertyAttribute(name = "SchemeQuery")
    public boolean isSchemeQuery() {
        return schemeQuery;
    }

    public void setSchemeQuery(boolean schemeQuery) {
        this.schemeQuery = schemeQuery;
    }

    @Override
    public Map<String, Object> createClientConfig() {
        Map<String, Object> config = super.createClientConfig();
        config.put("type", "mobilefilter");
        config.put("title", title);
        config.put("schemeQuery", schemeQuery);
        config.put("vi", isInvisible() ? 0 : getVisible());
        return config;
    }
}
