/*
 * Date-field processor; its whole behaviour is inherited from AbstractProcessor.
 */
package kd.bos.report.processor;

/**
 * 日期类型字段的处理器，比较符由字段类型决定
 */
public class DateProcessor extends AbstractProcessor {

    public DateProcessor() {

    }
}
