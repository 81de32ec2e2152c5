/*
 * Number-field processor; its whole behaviour is inherited from AbstractProcessor.
 */
package kd.bos.report.processor;

/**
 * 数值类型字段的处理器，比较符由字段类型决定
 */
public class NumberProcessor extends AbstractProcessor {

    public NumberProcessor() {

    }
}
