/*
 * Before using the base filter logic, it checks whether the column is a basedata field showing a
 * referenced property. If so, every createFilterInfo call is delegated to a lazily built
 * RefPropProcessor.
 */
package kd.bos.report.processor;

import java.util.Map;

import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.report.ReportColumn;

/**
 * 默认处理器，基础资料引用属性列交由内部处理器处理
 *
 */
public class DefaultProcessor extends AbstractProcessor {
	
    /**
     * 仅当字段是基础资料，且引用属性不为空的时候才会用到内部处理器处理
     */
    private IReportColumnProcessor innerProcessor;
    
	@Override
	public Map<String, Object> createFilterInfo() {
	    // A null result means no column is set or the column is not a ref-prop basedata one, so
	    // the base path runs.
	    IReportColumnProcessor processor = this.getOrCreaetInnerProcessor();
	    if(processor != null) {
	        return processor.createFilterInfo();
	    }
		return super.createFilterInfo();
	}
	
	private IReportColumnProcessor getOrCreaetInnerProcessor() {
	    ReportColumn col = this.getColumn(); 
	    if(col != null) {
	        // Once created, the inner processor is reused; while it stays null, the check is
	        // repeated on each call.
	        if(innerProcessor == null) {
	            if( col.getRefBasedataProp() != null && col.getFieldProperty() instanceof IBasedataField) {
	                   innerProcessor = this.createRefPropProcess();
	            }
	        }
	    }
	    return innerProcessor;
	}
	
	/**
	 * Copies view, key, type and column at creation time only, so they must be set on this
	 * processor before the first createFilterInfo.
	 */
	private RefPropProcessor createRefPropProcess() {
	    RefPropProcessor processor = new RefPropProcessor();
	    processor.setView(this.getView());
	    processor.setFieldKey(this.getFieldKey());
	    processor.setFieldType(this.getFieldType());
	    processor.setReportColumn(this.getColumn());
	    return processor;
	}
}
