package kd.bos.filter.model;

public class NlpAnalysisHttpResponse {
}
