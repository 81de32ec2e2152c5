package kd.bos.list;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * Design setting of a dynamic text column: the list fields it shows and the expression that
 * formats them.
 */
public class ListColumnConfig {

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
}
