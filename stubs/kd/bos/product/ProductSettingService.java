// Stand-in for the platform's interface ProductSettingService.
package kd.bos.product;

import java.util.ArrayList;
import java.util.List;

/** Product settings. By default no control of any form is hidden. */
public interface ProductSettingService {

    /** The keys of the form's controls the product does not offer. */
    default List<String> getFormDisVistCtl(String formId) {
        return new ArrayList<>();
    }
}
