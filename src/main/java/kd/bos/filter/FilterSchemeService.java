package kd.bos.filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.FilterScheme;

/**
 * Helpers on lists of filter schemes: which one is the default, and the form the client gets.
 */
public class FilterSchemeService {

    private static final String SCHEME = "scheme";

    private FilterSchemeService() {
    }

    /**
     * Clears the default flag of every scheme, so that the client selects none.
     */
    public static void initFilterSchemesToDefaultToFalse(List<FilterScheme> filterSchemes) {
        if (filterSchemes == null) {
            return;
        }
        for (FilterScheme filterScheme : filterSchemes) {
            if (filterScheme != null) {
                filterScheme.setDefault(false);
            }
        }
    }

    /**
     * Makes the given scheme the only default one of the list (matched by id).
     */
    public static void initFilterSchemesToDefaultToFalseById(List<FilterScheme> filterSchemes, FilterScheme defaultScheme) {
        if (filterSchemes == null) {
            return;
        }
        String defaultId = defaultScheme == null ? null : defaultScheme.getId();
        for (FilterScheme filterScheme : filterSchemes) {
            if (filterScheme != null) {
                filterScheme.setDefault(defaultId != null && defaultId.equals(filterScheme.getId()));
            }
        }
    }

    /**
     * The scheme to load on opening: the one with the given id when it is in the list, otherwise
     * the default one.
     *
     * @param schemeId the id asked for (for example by the show parameter); may be blank
     * @return the scheme, or null when there is none
     */
    public static FilterScheme getDefaultScheme(List<FilterScheme> filterSchemes, String schemeId) {
        if (filterSchemes == null || filterSchemes.isEmpty()) {
            return null;
        }
        if (StringUtils.isNotBlank(schemeId)) {
            for (FilterScheme filterScheme : filterSchemes) {
                if (filterScheme != null && schemeId.equals(filterScheme.getId())) {
                    return filterScheme;
                }
            }
        }
        return getDefaultSchemeFromAll(filterSchemes);
    }

    /**
     * @return the first scheme marked as default, or null
     */
    public static FilterScheme getDefaultSchemeFromAll(List<FilterScheme> filterSchemes) {
        if (filterSchemes == null) {
            return null;
        }
        for (FilterScheme filterScheme : filterSchemes) {
            if (filterScheme != null && filterScheme.isDefault()) {
                return filterScheme;
            }
        }
        return null;
    }

    /**
     * The scheme as the client gets it: its properties by name, as in its JSON form. The
     * conditions stay in their stored text under "scheme"; for JSON schemes they are given as a
     * JSON object instead when the text parses.
     *
     * @param filterScheme the scheme
     * @param isReport true for a report filter scheme, which has no entry entity
     * @param codeType how the conditions are stored
     * @return the map; empty for a null scheme
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> createSchemeMap(FilterScheme filterScheme, boolean isReport, SchemeCodeType codeType) {
        Map<String, Object> schemeMap = new LinkedHashMap<>();
        if (filterScheme == null) {
            return schemeMap;
        }
        Map<String, Object> properties = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(filterScheme), Map.class);
        if (properties != null) {
            schemeMap.putAll(properties);
        }
        if (isReport) {
            schemeMap.remove("entryEntity");
            schemeMap.remove("nextEntryScheme");
        }
        String scheme = filterScheme.getScheme();
        if (codeType == SchemeCodeType.JSON && StringUtils.isNotBlank(scheme) && scheme.trim().startsWith("{")) {
            try {
                schemeMap.put(SCHEME, SerializationUtils.fromJsonString(scheme, Map.class));
            } catch (RuntimeException e) {
                schemeMap.put(SCHEME, scheme);
            }
        } else {
            schemeMap.put(SCHEME, scheme);
        }
        return schemeMap;
    }
}
