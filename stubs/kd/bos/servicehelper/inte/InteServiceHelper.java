// Stand-in for the platform's class InteServiceHelper.
package kd.bos.servicehelper.inte;

import java.util.Map;

import kd.bos.inte.api.IInteService;
import kd.bos.service.ServiceFactory;

/** Static access to the internationalisation service. */
public final class InteServiceHelper {

    private InteServiceHelper() {
    }

    public static Map<String, Object> getUserFormat(Long userId) {
        return ServiceFactory.getService(IInteService.class).getUserFormat(userId == null ? 0L : userId);
    }
}
