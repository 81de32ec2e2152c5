package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IFilterModel;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.filter.FilterSchemeDto;

/**
 * Saves, deletes, shares and sets as default the filter schemes of a filter control (a list's
 * filter container or a report's filter panel), through the filter model, and keeps the client's
 * scheme list up to date.
 */
public class FilterSchemeUIProxy {

    private static final String BOS_FORM_CORE = "bos-form-core";

    /**
     * The form that picks the users a scheme is shared with.
     */
    private static final String SHARE_SCHEME_FORM_ID = "bos_filterschemeshare";

    private static final String SHARE_SCHEME_ACTION = "shareScheme";

    private static final String SCHEME = "scheme";

    private final IFormView view;

    private final IFilterModel filterModel;

    private final String formId;

    private final String key;

    private final Map<String, List<CompareType>> compareTypeMap;

    private final String billFormId;

    private boolean lookUp;

    /**
     * @param view the view of the filter control
     * @param filterModel the model that reads and writes the schemes
     * @param formId the form the schemes belong to
     * @param key the key of the filter control
     * @param compareTypeMap the compare types per field of the filter control
     * @param billFormId the bill form of a list (null for a report)
     */
    public FilterSchemeUIProxy(IFormView view, IFilterModel filterModel, String formId, String key,
            Map<String, List<CompareType>> compareTypeMap, String billFormId) {
        this.view = view;
        this.filterModel = filterModel;
        this.formId = formId;
        this.key = key;
        this.compareTypeMap = compareTypeMap == null ? new HashMap<>() : compareTypeMap;
        this.billFormId = billFormId;
    }

    /**
     * @param lookUp true when the list is shown to pick rows (F7): its schemes are F7 schemes
     */
    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public boolean isLookUp() {
        return lookUp;
    }

    public Map<String, List<CompareType>> getCompareTypeMap() {
        return compareTypeMap;
    }

    /**
     * Whether filter schemes can be shared with other users. On unless the system property
     * "bos.filter.isNeedShareScheme" is "false".
     */
    public static boolean isNeedShareScheme() {
        return !"false".equalsIgnoreCase(System.getProperty("bos.filter.isNeedShareScheme", "true"));
    }

    /**
     * @throws KDBizException when the scheme no longer exists
     */
    public static void checkFilterSchemeNull(FilterScheme filterScheme) {
        if (filterScheme == null) {
            throw new KDBizException(ResManager.loadKDString("方案已不存在，请刷新页面。", "FilterContainer_19", BOS_FORM_CORE));
        }
    }

    /**
     * Sends the user's own and shared schemes to the client.
     *
     * @param filterSchemes the user's own schemes
     * @param sharedSchemes the schemes others shared with the user
     * @param isReport true for a report filter panel
     * @param codeType how the schemes' conditions are stored
     */
    public void loadSchemeList(List<FilterScheme> filterSchemes, List<FilterScheme> sharedSchemes, boolean isReport,
            SchemeCodeType codeType) {
        List<Map<String, Object>> schemes = new ArrayList<>();
        if (filterSchemes != null) {
            for (FilterScheme filterScheme : filterSchemes) {
                schemes.add(FilterSchemeService.createSchemeMap(filterScheme, isReport, codeType));
            }
        }
        List<Map<String, Object>> shared = new ArrayList<>();
        if (sharedSchemes != null) {
            for (FilterScheme filterScheme : sharedSchemes) {
                Map<String, Object> schemeMap = FilterSchemeService.createSchemeMap(filterScheme, isReport, codeType);
                schemeMap.put("share", true);
                shared.add(schemeMap);
            }
        }
        Map<String, Object> schemeList = new HashMap<>(4);
        schemeList.put("schemes", schemes);
        schemeList.put("sharedSchemes", shared);
        schemeList.put("isNeedShareScheme", isNeedShareScheme());
        invokeControlMethod("setSchemeList", schemeList);
    }

    /**
     * Saves a scheme. The validator runs first; it may cancel the save by leaving "scheme" out of
     * the map (report panels put the conditions into the map only when the check passes).
     *
     * @param filterSchemeMap {id (for an existing scheme), name | schemeName, description, isDefault,
     *        entryEntity, f7, scheme: the rows, or the JSON text of the conditions}
     * @param onSaved called with the saved scheme
     * @param validator called before the save
     */
    public void saveScheme(Map<String, Object> filterSchemeMap, Consumer<SavedScheme> onSaved,
            Consumer<FilterSchemeDto> validator) {
        FilterSchemeDto filterSchemeDto = createFilterSchemeDto(filterSchemeMap);
        if (validator != null) {
            validator.accept(filterSchemeDto);
        }
        if (filterSchemeMap.get(SCHEME) == null) {
            return;
        }
        doSaveScheme(filterSchemeMap, onSaved);
    }

    /**
     * Saves a scheme after every validator accepted it; the first one that answers false stops the
     * save.
     *
     * @param filterSchemeMap {id (for an existing scheme), name | schemeName, description, isDefault,
     *        entryEntity, f7, scheme: the rows, or the JSON text of the conditions}
     * @param onSaved called with the saved scheme
     * @param validators called in order before the save
     */
    @SafeVarargs
    public final void saveScheme(Map<String, Object> filterSchemeMap, Consumer<SavedScheme> onSaved,
            Predicate<FilterSchemeDto>... validators) {
        FilterSchemeDto filterSchemeDto = createFilterSchemeDto(filterSchemeMap);
        for (Predicate<FilterSchemeDto> validator : validators) {
            if (validator != null && !validator.test(filterSchemeDto)) {
                return;
            }
        }
        if (filterSchemeDto.getScheme() != null) {
            filterSchemeMap.put(SCHEME, filterSchemeDto.getScheme());
        }
        if (StringUtils.isNotBlank(filterSchemeDto.getSchemeName())) {
            filterSchemeMap.put("schemeName", filterSchemeDto.getSchemeName());
        }
        if (filterSchemeMap.get(SCHEME) == null) {
            return;
        }
        doSaveScheme(filterSchemeMap, onSaved);
    }

    private FilterSchemeDto createFilterSchemeDto(Map<String, Object> filterSchemeMap) {
        FilterSchemeDto filterSchemeDto = new FilterSchemeDto();
        filterSchemeDto.setSchemeName(getSchemeName(filterSchemeMap));
        filterSchemeDto.setEntryEntity(getString(filterSchemeMap, "entryEntity", "entryentity"));
        filterSchemeDto.setScheme(filterSchemeMap.get(SCHEME));
        return filterSchemeDto;
    }

    private void doSaveScheme(Map<String, Object> filterSchemeMap, Consumer<SavedScheme> onSaved) {
        Object conditions = filterSchemeMap.get(SCHEME);
        boolean isJson = conditions instanceof String;
        String schemeId = getString(filterSchemeMap, "id", "schemeId");
        FilterScheme filterScheme = new FilterScheme();
        if (StringUtils.isNotBlank(schemeId)) {
            checkFilterSchemeNull(filterModel.getScheme(schemeId));
            filterScheme.setId(schemeId);
        }
        filterScheme.setFormId(formId);
        filterScheme.setUserId(RequestContext.get().getCurrUserId());
        filterScheme.setSchemeName(getSchemeName(filterSchemeMap));
        filterScheme.setDescription(getString(filterSchemeMap, "description"));
        filterScheme.setEntryEntity(getString(filterSchemeMap, "entryEntity", "entryentity"));
        filterScheme.setScheme(isJson ? (String) conditions : encodeRows(conditions));
        boolean isDefault = getBoolean(filterSchemeMap, "isDefault", "isdefault", "default");
        filterScheme.setDefault(isDefault);

        StringBuilder errorMessage = new StringBuilder();
        if (!filterModel.saveScheme(filterScheme, errorMessage)) {
            throw new KDBizException(errorMessage.toString());
        }
        if (isDefault) {
            updateDefault(filterScheme.getId(), true);
        }
        if (onSaved != null) {
            onSaved.accept(new SavedScheme(filterScheme));
        }
        invokeControlMethod("updateScheme",
                FilterSchemeService.createSchemeMap(filterScheme, isJson, isJson ? SchemeCodeType.JSON : SchemeCodeType.BASE64));
    }

    private static String encodeRows(Object conditions) {
        if (conditions instanceof List) {
            return SerializationUtils.serializeToBase64(new ArrayList<>((List<?>) conditions));
        }
        return SerializationUtils.serializeToBase64(conditions);
    }

    /**
     * Sets or clears the user's own default scheme (of a list, or of a report).
     */
    public void setDefaultScheme(String schemeId, boolean isDefault) {
        updateDefault(schemeId, isDefault, false);
    }

    /**
     * Sets or clears the user's default F7 scheme.
     */
    public void setF7DefaultScheme(String schemeId, boolean isDefault) {
        updateDefault(schemeId, isDefault, true);
    }

    /**
     * Sets or clears the user's default among the schemes shared with the user.
     */
    public void setDefaultSchemeForShared(boolean isDefault, String schemeId) {
        checkFilterSchemeNull(filterModel.getScheme(schemeId));
        filterModel.setDefaultScheme(isDefault, schemeId);
    }

    private void updateDefault(String schemeId, boolean isDefault) {
        updateDefault(schemeId, isDefault, lookUp);
    }

    private void updateDefault(String schemeId, boolean isDefault, boolean isF7) {
        StringBuilder errorMessage = new StringBuilder();
        boolean success = isF7 ? filterModel.updateF7Scheme(schemeId, isDefault, errorMessage)
                : filterModel.updateScheme(schemeId, isDefault, errorMessage);
        if (!success) {
            throw new KDBizException(errorMessage.toString());
        }
    }

    /**
     * Deletes one of the user's own schemes, or, for a scheme shared with the user, removes the
     * user from its share.
     */
    public void deleteScheme(String schemeId) {
        FilterScheme filterScheme = filterModel.getScheme(schemeId);
        checkFilterSchemeNull(filterScheme);
        StringBuilder errorMessage = new StringBuilder();
        boolean isOwn = filterScheme.getUserId() == 0 || filterScheme.getUserId() == RequestContext.get().getCurrUserId();
        boolean success = isOwn ? filterModel.deleteScheme(schemeId, errorMessage)
                : filterModel.deleteShareUser(schemeId, errorMessage);
        if (!success) {
            throw new KDBizException(errorMessage.toString());
        }
    }

    /**
     * Opens the form that shares the scheme with users; its close callback is
     * "shareScheme$schemeId".
     */
    public void shareScheme(String schemeId) {
        showShareForm(schemeId, false, false);
    }

    /**
     * Opens the form that shares an F7 scheme; its close callback is
     * "shareScheme$schemeId$billFormId".
     */
    public void shareF7Scheme(String schemeId) {
        showShareForm(schemeId, false, true);
    }

    /**
     * Opens the share form to change the users a shared scheme is shared with.
     */
    public void updateShareScheme(String schemeId) {
        showShareForm(schemeId, true, false);
    }

    /**
     * Opens the share form to change the users a shared F7 scheme is shared with.
     */
    public void updateF7ShareScheme(String schemeId) {
        showShareForm(schemeId, true, true);
    }

    private void showShareForm(String schemeId, boolean isUpdate, boolean isF7) {
        checkFilterSchemeNull(filterModel.getScheme(schemeId));
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(SHARE_SCHEME_FORM_ID);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("schemeId", schemeId);
        parameter.setCustomParam("formId", formId);
        parameter.setCustomParam("isUpdate", isUpdate);
        parameter.setCustomParam("f7", isF7);
        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(key);
        String actionId = SHARE_SCHEME_ACTION + "$" + schemeId;
        if (isF7 && StringUtils.isNotBlank(billFormId)) {
            actionId = actionId + "$" + billFormId;
        }
        closeCallBack.setActionId(actionId);
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }

    private void invokeControlMethod(String methodName, Object arg) {
        if (view == null) {
            return;
        }
        IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
        if (clientViewProxy != null) {
            clientViewProxy.invokeControlMethod(key, methodName, new Object[] { arg });
        }
    }

    private static String getSchemeName(Map<String, Object> filterSchemeMap) {
        return getString(filterSchemeMap, "schemeName", "name");
    }

    private static String getString(Map<String, Object> map, String... keys) {
        for (String k : keys) {
            Object value = map.get(k);
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    private static boolean getBoolean(Map<String, Object> map, String... keys) {
        for (String k : keys) {
            Object value = map.get(k);
            if (value != null) {
                return Boolean.parseBoolean(value.toString());
            }
        }
        return false;
    }

    /**
     * A saved scheme, as handed to the caller after the save.
     */
    public static class SavedScheme {

        private final FilterScheme filterScheme;

        SavedScheme(FilterScheme filterScheme) {
            this.filterScheme = filterScheme;
        }

        public FilterScheme getFilterScheme() {
            return filterScheme;
        }

        public String getSchemeId() {
            return filterScheme.getId();
        }
    }
}
