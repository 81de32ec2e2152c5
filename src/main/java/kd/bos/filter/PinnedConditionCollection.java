package kd.bos.filter;

public class PinnedConditionCollection {
}
