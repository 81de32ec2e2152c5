package kd.bos.filter.model;

public class NlpAnalysisHttpRequest {
}
