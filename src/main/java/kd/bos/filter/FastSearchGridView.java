package kd.bos.filter;

import java.util.Map;

import kd.bos.form.ClientControlTypes;
import kd.sdk.annotation.SdkPublic;

/**
 * Fast search grid: the fields the search box searches. Its client key is "fast".
 */
@SdkPublic
public class FastSearchGridView extends AbstractFilterGridView {

    @Override
    public Map<String, Object> createClientConfig() {
        Map<String, Object> map = super.createClientConfig();
        map.put("type", ClientControlTypes.FastSearchGridView);
        map.put("vi", isInvisible() ? 0 : getVisible());
        return map;
    }

    @Override
    public String getClientKey() {
        return "fast";
    }
}
