package kd.bos.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;

/**
 * A list column whose text is built from several list fields by a format expression.
 */
public class DynamicTextListColumn extends AbstractListColumn {

    private String listFieldMetas;

    private String formatExpression;

    /**
     * The field mapping, as JSON.
     */
    @SimplePropertyAttribute
    public String getListFieldMetas() {
        return listFieldMetas;
    }

    public void setListFieldMetas(String listFieldMetas) {
        this.listFieldMetas = listFieldMetas;
    }

    @SimplePropertyAttribute
    public String getFormatExpression() {
        return formatExpression;
    }

    public void setFormatExpression(String formatExpression) {
        this.formatExpression = formatExpression;
    }

    /**
     * Not sortable or filterable; the client gets the expression and the field mapping.
     */
    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        column.put("sort", false);
        column.put("filter", false);
        if (StringUtils.isNotBlank(formatExpression)) {
            column.put("fexp", formatExpression);
        }
        if (StringUtils.isNotBlank(listFieldMetas)) {
            column.put("lfm", listFieldMetas);
        }
        return column;
    }
}
