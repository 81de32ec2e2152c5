/*
 * Creates a report column processor from a field type string. It looks up a fully qualified class
 * name in a static map and instantiates it by name through TypesContainer, falling back to
 * DefaultProcessor for unknown types. The column overload also attaches the column and sends
 * unmapped ref-prop basedata columns to RefPropProcessor.
 */
package kd.bos.report.processor;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.report.ReportColumn;

/** 
 * @description 报表字段处理器工厂
 */
public class ReportColumnProcessorFactory {
	
	private ReportColumnProcessorFactory() {
		// Throws so that even a reflective call cannot create an instance.
		throw new IllegalStateException("Utility class");
	}
	
	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static Map<String, String> processorMap = new HashMap<>();
	
	static{
		String prefix = "kd.bos.report.processor.";
        String textProcessor =  "TextProcessor";
        String defaultProcessor = "DefaultProcessor";
        String dateProcessor = "DateProcessor";
        String enumProcessor = "EnumProcessor";
        String numberProcessor =  "NumberProcessor";
		
		processorMap.put("text", prefix + textProcessor);
		// Basedata, user, currency and unit columns all get TextProcessor; BasedataProcessor has
		// no entry here.
		processorMap.put("basedata", prefix + textProcessor);
        processorMap.put("user", prefix + textProcessor);
        processorMap.put("currency", prefix + textProcessor);
        processorMap.put("unit", prefix + textProcessor);
        processorMap.put("decimal", prefix + numberProcessor);
        processorMap.put("amount", prefix + numberProcessor);
        processorMap.put("qty", prefix + numberProcessor);
        processorMap.put("price", prefix + numberProcessor);
        processorMap.put("integer", prefix + numberProcessor);
        processorMap.put("date", prefix + dateProcessor);
        processorMap.put("boolean", prefix + enumProcessor);
        processorMap.put("checkbox", prefix + enumProcessor);
        processorMap.put("combofield", prefix + enumProcessor);
		processorMap.put("picture", prefix + defaultProcessor);
		processorMap.put("flex", prefix + defaultProcessor);
		processorMap.put("formula", prefix + defaultProcessor);
        processorMap.put("default", prefix + defaultProcessor);
    }
	
	/**
	 * @return 报表字段处理器
	 */
	public static IReportColumnProcessor createReportColumnProcessor(String columnType) {
		// A null or unlisted type finds no entry, so it falls back to DefaultProcessor; for
		// example "checkbox" gives EnumProcessor.
		String className = processorMap.get(columnType);
		if(className == null) {
			className = processorMap.get("default");
		}
		
		// No column is attached here, so the caller must configure view, key and type.
		return (IReportColumnProcessor)TypesContainer.createInstance(className);
	}
    
    /**
     * @return 报表字段处理器
     */
    public static IReportColumnProcessor createReportColumnProcessor(ReportColumn column) {
        IReportColumnProcessor processor = null;
        String fieldType =  column.getFieldType();
        String className = processorMap.get(fieldType);
        // The map is checked first, so a column typed "basedata" gets TextProcessor even when it
        // shows a referenced property.
        if(className != null) {
            processor =  (IReportColumnProcessor)TypesContainer.createInstance(className);
            processor.setReportColumn(column);
            return processor;
        }
        if(StringUtils.isNotBlank(column.getRefBasedataProp()) && column.getFieldProperty() instanceof IBasedataField) {
            processor =  new RefPropProcessor();
            processor.setReportColumn(column);
            return processor;
        }
        className = processorMap.get("default");
        // This DefaultProcessor gets no column, so its inner-processor lookup finds none and it
        // uses the base path unless the caller sets a column.
        processor =  (IReportColumnProcessor)TypesContainer.createInstance(className);
        return processor;
    }
    
}
