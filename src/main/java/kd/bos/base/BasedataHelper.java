package kd.bos.base;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.dataentity.TypesContainer;

/**
 * Creates the base data controller plug-ins a base data entity names.
 */
public final class BasedataHelper {

    private BasedataHelper() {
    }

    /**
     * One controller per class name, in order; blank names are skipped. A class that is missing
     * or no controller fails.
     */
    public static List<IBasedataController> createPlugin(List<String> classNames) {
        List<IBasedataController> controllers = new ArrayList<>();
        if (classNames == null) {
            return controllers;
        }
        for (String className : classNames) {
            if (StringUtils.isBlank(className)) {
                continue;
            }
            Object instance = TypesContainer.createInstance(className.trim());
            if (!(instance instanceof IBasedataController)) {
                throw new KDException(String.format("%s is not a base data controller.", className));
            }
            controllers.add((IBasedataController) instance);
        }
        return controllers;
    }
}
