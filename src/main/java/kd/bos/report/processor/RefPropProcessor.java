/*
 * Handles basedata columns that display a referenced property. It finds that property on the
 * basedata entity, and for a text property it delegates to a TextProcessor whose FilterField is
 * built on the basedata entity. In all other cases the base path runs, where getCompareTypes
 * yields nothing, so the result is "filter" false unless a plugin supplies the map.
 */
package kd.bos.report.processor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.report.ReportColumn;

/**
 * 基础资料扩展属性的处理器，
 * 处理方式不能依照基础资料处理，需要构建内部处理器来进行其他值的处理
 *
 */
public class RefPropProcessor extends AbstractProcessor {
    
    /**
     * Set only when a supported property type is found; it is then reused on later calls.
     */
    private IReportColumnProcessor innerProcessor = null;
    
	public RefPropProcessor() {
		
	}

	@Override
	public Map<String, Object> createFilterInfo() {
	    IReportColumnProcessor processor = this.getOrCreaetInnerProcessor();
	    if(processor != null) {
	        return processor.createFilterInfo();
	    }
	    return super.createFilterInfo();
	}
	
	/*
	 * 扩展属性有可能是其他字段类型，尝试取一次基础处理器
	 */
	private IReportColumnProcessor getOrCreaetInnerProcessor() {
	    ReportColumn col = this.getColumn(); 
        if(col != null) {
            if(innerProcessor == null) {
                if( col.getRefBasedataProp() != null && col.getFieldProperty() instanceof IBasedataField) {
                    // FilterField.create needs a MainEntityType, so any other complex type gives
                    // up and returns null.
                    IDataEntityType bdType = ((IBasedataField)col.getFieldProperty()).getComplexType();
                    if(!(bdType instanceof MainEntityType)) {
                        return null;
                    }
                    // The property is looked up by the column's display property name on the
                    // basedata entity; an unknown name means no inner processor.
                    IDataEntityProperty prop = bdType.getProperties().get(col.getDisplayProp());
                    if(prop == null) {
                        return null;
                    }
                    IReportColumnProcessor processor = null;
                    // Only TextProp produces an inner processor. Basedata, decimal, date-time,
                    // combo and other properties leave it null.
                    if(prop instanceof IBasedataField) {
                        //基础资料类型的属性不创建内部处理器
                    } else if(prop instanceof TextProp) {
                        processor = this.createTextProcessor();
                    } else if(prop instanceof DecimalProp || prop instanceof DateTimeProp || prop instanceof ComboProp) {
                        //暂不处理
                    }
                    
                    if(processor != null) {
                        processor.setView(this.getView());
                        processor.setFieldKey(this.getFieldKey());
                        processor.setFieldType(this.getFieldType());
                        // Given to the inner processor up front, so its operators come from the
                        // referenced property rather than from a field on the report entity. The
                        // report column itself is not passed on.
                        FilterField filterField = FilterField.create((MainEntityType)bdType, prop.getName());
                        processor.setFilterField(filterField);
                        this.innerProcessor = processor;
                    }
                }
            }
        }
        return this.innerProcessor;
	}
	
	@Override
    protected List<CompareType> getCompareTypes(List<CompareType> compareTypes) {
        // An empty list makes the default filter info "filter" false.
        return new ArrayList<CompareType>(0);
    }
	
	private IReportColumnProcessor createBasedataProcessor() {
	    return new BasedataProcessor();
	}
	
    private IReportColumnProcessor createDateProcessor() {
        return new DateProcessor();
    }
    
    private IReportColumnProcessor createEnumProcessor() {
        return new EnumProcessor();
    }
    
    private IReportColumnProcessor createNumberProcessor() {
        return new NumberProcessor();
    }
    
    private IReportColumnProcessor createTextProcessor() {
        return new TextProcessor();
    }
}
