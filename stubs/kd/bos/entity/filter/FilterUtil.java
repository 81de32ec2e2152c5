// Stand-in for the platform's class FilterUtil.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.IBasedataField;

/** Helpers for filter values and compare types. */
public class FilterUtil {

    private FilterUtil() {
    }

    /** The values as text, leaving out nulls and blank ones. */
    public static List<String> getValidValues(List<Object> values) {
        List<String> result = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                if (value != null && !value.toString().trim().isEmpty()) {
                    result.add(value.toString());
                }
            }
        }
        return result;
    }

    public static List<CompareTypeDto> getCompareTypeDtos(List<CompareType> compareTypes) {
        List<CompareTypeDto> dtos = new ArrayList<>();
        if (compareTypes != null) {
            for (CompareType type : compareTypes) {
                dtos.add(new CompareTypeDto(type));
            }
        }
        return dtos;
    }

    /** The permission filters of a base data field; none, as everything is allowed. */
    public static BuildBaseDataPropertyQFiltersResult buildBaseDataPropertyQFiltersWithoutControlOrgFilter(
            IDataModel model, IBasedataField field, String appId, String permissionItemId) {
        return new BuildBaseDataPropertyQFiltersResult(new ArrayList<>(), false);
    }
}
