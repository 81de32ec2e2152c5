package kd.bos.list.column;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.list.column.ColumnDesc;

/**
 * Column description of a template text column: each row's value is the template with every
 * "{field}" placeholder replaced by that field's value in the row ("" when the row has none).
 */
public class ListTemplateTextColumnDesc extends ColumnDesc {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    private final String templateText;

    public ListTemplateTextColumnDesc(String caption, IDataEntityProperty dataEntityProperty,
            IDataEntityProperty refDataEntityProperty, String templateText) {
        super(caption, dataEntityProperty, refDataEntityProperty);
        this.templateText = templateText;
    }

    public String getTemplateText() {
        return templateText;
    }

    @Override
    public Object getValue(DynamicObject dataEntity) {
        if (templateText == null) {
            return "";
        }
        Matcher matcher = PLACEHOLDER.matcher(templateText);
        StringBuilder text = new StringBuilder();
        while (matcher.find()) {
            Object value = null;
            if (dataEntity != null) {
                value = dataEntity.get(matcher.group(1).trim());
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(text);
        return text.toString();
    }
}
