package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;

/**
 * Remembers, per lookup control, the base data a user may pick although the lookup's permission
 * filter would hide it (the values already selected in the field).
 */
public final class MulBdPermUtil {

    private static final String SUFFIX = "_authorizeddata";

    private MulBdPermUtil() {
    }

    /**
     * Keeps the primary keys in the view's page cache under the control key.
     */
    public static void setAuthorizedData(IFormView view, String controlKey, List<Object> pkIds) {
        if (view == null || StringUtils.isBlank(controlKey)) {
            return;
        }
        List<Object> ids = pkIds != null ? new ArrayList<>(pkIds) : new ArrayList<>();
        view.getPageCache().put(controlKey + SUFFIX, SerializationUtils.toJsonString(ids));
    }
}
