// Stand-in for the platform's interface IHotTipsService.
package kd.bos.service.tips;

import java.util.ArrayList;
import java.util.List;

/** Hot tips shown on pages. Off by default. */
public interface IHotTipsService {

    default boolean enableHotTips() {
        return false;
    }

    default List<Object> getHotTips(String pageId) {
        return new ArrayList<>();
    }
}
