package kd.bos.report.events;

public class CellStyleRule {
}
