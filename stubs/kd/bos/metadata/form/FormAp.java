// Stand-in for the platform's class FormAp.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.RuntimeMetaType;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormConfig;
import kd.bos.form.container.Container;
import kd.bos.metadata.dao.MetadataSerializer;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;

/**
 * Design metadata of a form's root item. It builds the form's runtime metadata (the control tree
 * and the form config) and the designer's view of the form.
 */
public class FormAp extends ContainerAp<Container> {

    /** The root entity of the entity metadata bound to the form, or null. */
    public Entity<?, ?> getEntity() {
        EntityMetadata entityMetadata = formMetadata == null ? null : formMetadata.getEntityMetadata();
        return entityMetadata == null ? null : entityMetadata.getRootEntity();
    }

    /** The model the form runs on. */
    protected String getModelType() {
        return "DynamicFormModel";
    }

    /** The form config; the same as createFormConfig(false). */
    public FormConfig createFormConfig() {
        return createFormConfig(false);
    }

    /**
     * The form config: form number, caption and entity number.
     *
     * @param isQingView whether the form shows a qing analysis view by default
     */
    public FormConfig createFormConfig(boolean isQingView) {
        FormConfig config = new FormConfig();
        if (formMetadata != null) {
            config.setFormId(formMetadata.getKey());
        }
        config.setCaption(getName() != null || formMetadata == null ? getName() : formMetadata.getName());
        Entity<?, ?> entity = getEntity();
        config.setEntityTypeId(entity != null ? entity.getKey() : null);
        return config;
    }

    /**
     * Appends the form's own runtime metadata, of type Form: "Form" holds the runtime control tree,
     * "Config" the form config.
     */
    public void buildRuntimeMeta(List<RuntimeFormMeta> metas, String runtimeVersion) {
        FormMetadata owner = formMetadata;
        if (owner == null) {
            return;
        }
        RuntimeFormMeta form = owner.createRuntimeFormMeta();
        form.setKey("Form");
        form.setType(RuntimeMetaType.Form.getValue());
        form.setData(ControlTypes.toJsonString(buildRuntimeControl()));
        metas.add(form);
        RuntimeFormMeta config = owner.createRuntimeFormMeta();
        config.setKey("Config");
        config.setType(RuntimeMetaType.Form.getValue());
        config.setData(SerializationUtils.toJsonString(createFormConfig()));
        metas.add(config);
    }

    /** Puts the designer's view of the form into clientMeta: its key, name and item maps. */
    public void buildDesignMeta(Map<String, Object> clientMeta, MetadataSerializer ser) {
        clientMeta.put("key", getKey());
        clientMeta.put("name", getName());
        List<Map<String, Object>> designItems = new ArrayList<>();
        for (ControlAp<?> item : getItems()) {
            Map<String, Object> map = new HashMap<>(item.createDesignerControl());
            map.put("Type", item.getClass().getSimpleName());
            designItems.add(map);
        }
        clientMeta.put("items", designItems);
    }
}
