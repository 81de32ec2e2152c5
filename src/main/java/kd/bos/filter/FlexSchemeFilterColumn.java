/*
 * Builds the filter column for a flex field and the child columns for its dimensions.
 * initProperties finds the field on the parent entity type and registers an ExtendedFlexDimensions
 * with the context. It then asks the FlexProp to extend its properties under a derived entity
 * name. The callback adopts the extended entity type, adds FlexPropSchemeFilterColumn items and
 * records list dimensions with their FilterFields. getFilterColumns returns the child items with
 * duplicate field names removed. addFilterFields copies out the fields recorded in initProperties,
 * so it adds nothing before initProperties has run.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.Control;
import kd.bos.list.ExtendedFlexDimensions;
import kd.bos.list.ListFlexDimension;
import kd.bos.report.IReportView;

/**
 * @深度扩展字段类型
 */
public class FlexSchemeFilterColumn extends SchemeFilterColumn {
    /**
     * Set by the extendFlexProperties callback, or created lazily by getEntityType; child columns
     * and getFilterField read it through getEntityType.
     */
    MainEntityType dataEntityType;
    /**
     * Stays null until initProperties passes the field check; addFilterFields relies on that null
     * check.
     */
    private ExtendedFlexDimensions extendedFlexDimensions;

    /**
     * The name is built the same way as the one passed to extendFlexProperties. For example,
     * parent "bill" and key "flex1" give "bill_flex1".
     */
    private void createEntityType() {
        dataEntityType = new MainEntityType();
        dataEntityType.setName(super.getEntityType().getName() + "_" + this.getKey());
    }

    @Override
    public MainEntityType getEntityType() {
        // Used only if no callback has set the extended type yet; the callback later replaces this
        // placeholder.
        if (this.dataEntityType == null) {
            createEntityType();
        }
        return this.dataEntityType;
    }

    @Override
   public FilterField getFilterField() {

       // Cached after the first call and resolved against the derived entity type, not the parent
       // type used in initProperties.
       if (this.filterField == null)
           this.filterField = FilterField.create(getEntityType(), getFieldName());
       // In report views a missing field is tolerated and null is returned; any other view throws.
       if (!((getView()) instanceof IReportView) && (this.filterField == null)) {
           throw new KDBizException(BosErrorCode.fieldNotExist, new Object[]{this.dataEntityType.getName(), String.format(ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1", "bos-form-core", new Object[0]), new Object[]{getFieldName(), "FIELDNOTEXISTS000011"})});
       }

       return this.filterField;
   }

    @Override
    public void initProperties() {
        // 主实体标识
        FilterField filterField = FilterField.create(super.getEntityType(), getFieldName());
        if (!((getView()) instanceof IReportView) && (filterField == null)) {
            throw new KDBizException(BosErrorCode.fieldNotExist,
                    new Object[]{super.getEntityType().getName(), String.format(ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1", "bos-form-core",
                            new Object[0]), getFieldName(), "FIELDNOTEXISTS000012")});
        }
        // Reached only in report views, where a missing field skips all dimension setup.
        if (filterField == null) {
            return;
        }
        final String entryEntity = filterField.getEntityKey();

        this.setEntryEntity(filterField.getEntityKey());

        // The cast requires the field's source property to be a FlexProp, or a ClassCastException
        // follows.
        FlexProp flexProp = (FlexProp) filterField.getSrcFieldProp();

        this.extendedFlexDimensions = new ExtendedFlexDimensions(this.getFieldName());

        // Registered before the callback runs, so the dimension list and filter-field map the
        // callback fills are already held by the context.
        getContext().putExtendedFlexDimensions(this.extendedFlexDimensions);

        this.extendedFlexDimensions.setRegisterPropertyListeners(flexProp.extendFlexProperties(super.getEntityType().getName() + "_" + this.getKey(), registerFlexPropertyArgs -> {
                    // Replaces the placeholder type, so every later getEntityType call, including
                    // those made for child columns, uses the extended type.
                    dataEntityType = registerFlexPropertyArgs.getEntityType();
                    // Basedata dimension: columns are made from the referenced type's number and
                    // name properties, each only when that property name is non-empty.
                    if (registerFlexPropertyArgs.getBaseProp() != null) {
                        BasedataEntityType type = (BasedataEntityType) registerFlexPropertyArgs.getBaseProp().getComplexType();
                        if (StringUtils.isNotEmpty(type.getNumberProperty())) {
                            // The base property is formatted with %s, so its string form is used.
                            // For example, dimension "d1" and number property "number" give
                            // "d1.<baseProp>.number".
                            String number = String.format("%s.%s.%s", registerFlexPropertyArgs.getDimensionProp().getName(),
                                    registerFlexPropertyArgs.getBaseProp(), type.getNumberProperty());

                            LocaleString displayName = new LocaleString(
                                    String.format(ResManager.loadKDString("%s.编码", "FlexSchemeFilterColumn_0", "bos-form-core", new Object[0]),
                                            registerFlexPropertyArgs.getBaseProp().getDisplayName()));
                            createFlexPropSchemeFilterColumn(entryEntity, registerFlexPropertyArgs.getDataEntityProperty(), number, displayName);
                        }
                        // The name property gets both a filter column and a list dimension with
                        // handle "basedata"; the number property above gets only a filter column.
                        if (StringUtils.isNotEmpty(type.getNameProperty())) {
                            String name = String.format("%s.%s.%s", registerFlexPropertyArgs.getDimensionProp().getName(),
                                    registerFlexPropertyArgs.getBaseProp(), type.getNameProperty());

                            LocaleString displayName = new LocaleString(
                                    String.format(ResManager.loadKDString("%s.名称", "FlexSchemeFilterColumn_1", "bos-form-core", new Object[0]),
                                            registerFlexPropertyArgs.getBaseProp().getDisplayName()));
                            createFlexPropSchemeFilterColumn(entryEntity, registerFlexPropertyArgs.getDataEntityProperty(), name, displayName);
                            createListFlexDimension(entryEntity, registerFlexPropertyArgs.getDataEntityProperty(), name, displayName, "basedata");
                        }

                    } else {
                        // Non-basedata dimension: field "dimName.value", captioned with the
                        // dimension's own display name, and a list dimension with handle "text".
                        String name = String.format("%s.%s", registerFlexPropertyArgs.getDimensionProp().getName(),
                                "value");
                        LocaleString displayName = registerFlexPropertyArgs.getDimensionProp().getDisplayName();
                        createFlexPropSchemeFilterColumn(entryEntity, registerFlexPropertyArgs.getDataEntityProperty(), name, displayName);
                        createListFlexDimension(entryEntity, registerFlexPropertyArgs.getDataEntityProperty(), name, displayName, "text");

                    }
                })
        );
    }

    /**
     * 过滤条件项
     */
    private void createFlexPropSchemeFilterColumn(String entryEntity, IDataEntityProperty dataEntityProperty, String name, LocaleString displayName) {
        //创建过滤条件项
        SchemeFilterColumn schemeFilterColumn = new FlexPropSchemeFilterColumn();
        // Each child column shares this column's view, derived entity type and context.
        schemeFilterColumn.setView(view);
        schemeFilterColumn.setEntityType(this.getEntityType());
        schemeFilterColumn.setCaption(displayName);
        schemeFilterColumn.setFieldName(name);
        schemeFilterColumn.setContext(this.context);
        schemeFilterColumn.initProperties();
        // Set after initProperties, so the given entry entity is applied last.
        schemeFilterColumn.setEntryEntity(entryEntity);
        // The control type is copied only from properties that implement IFieldHandle; otherwise
        // the child keeps its default type.
        if (dataEntityProperty instanceof IFieldHandle) {
            schemeFilterColumn.setType(((IFieldHandle) dataEntityProperty).getFilterControlType());
        }

        // Duplicate field names may be added here; getFilterColumns removes them when reading.
        this.getItems().add(schemeFilterColumn);
    }

    /**
     * 登记flex维度及其过滤字段
     */
    private void createListFlexDimension(String entryEntity, IDataEntityProperty dataEntityProperty, String name, LocaleString displayName, String fieldHandleId) {
        // The dimension is recorded on the object already registered with the context.
        extendedFlexDimensions.getFlexPropList().add(new ListFlexDimension(dataEntityProperty, name, entryEntity, displayName, fieldHandleId));
        // The filter field is resolved against the extended entity type. The map is keyed by field
        // name, so a repeated name replaces the earlier entry.
        FilterField filterField = FilterField.create(getEntityType(), name);
        extendedFlexDimensions.getFilterFields().put(filterField.getFieldName(), filterField);

    }


    @Override
    public List<FilterColumn> getFilterColumns() {
        List<FilterColumn> schemeFilterColumns = new ArrayList<>();
        Set<String> filterNames = new HashSet<>();
        // Every item is cast to FilterColumn. The first item per field name wins and order is
        // kept, so items a, b, a give a, b.
        for (Control control : this.getItems()) {
            FilterColumn subFilterColumn = (FilterColumn) control;
            if (!filterNames.contains(subFilterColumn.getFieldName())) {
                schemeFilterColumns.add(subFilterColumn);
                filterNames.add(subFilterColumn.getFieldName());
            }
        }
        return schemeFilterColumns;
    }

    @Override
    public void addFilterFields(Map<String, FilterField> filterFields) {
        // Null when initProperties has not run or returned early; then the map is left unchanged.
        // Otherwise putAll replaces entries with the same keys.
        if (extendedFlexDimensions != null) {
            filterFields.putAll(extendedFlexDimensions.getFilterFields());
        }
    }
}
