package kd.bos.filter.constants;

public class ApproverAnalysis {
}
