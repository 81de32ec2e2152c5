package kd.bos.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;

/**
 * A list column whose text comes from a template with field placeholders such as
 * "{billno} - {org.name}"; the list model fills it per row through ListTemplateTextColumnDesc.
 */
public class TemplateTextListColumn extends AbstractListColumn {

    private String templateTextItem;

    @SimplePropertyAttribute
    public String getTemplateTextItem() {
        return templateTextItem;
    }

    public void setTemplateTextItem(String templateTextItem) {
        this.templateTextItem = templateTextItem;
    }

    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        column.put("sort", false);
        column.put("filter", false);
        return column;
    }
}
