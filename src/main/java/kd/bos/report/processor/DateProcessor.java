package kd.bos.report.processor;

public class DateProcessor {
}
