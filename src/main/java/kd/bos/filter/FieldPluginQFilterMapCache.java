package kd.bos.filter;

public class FieldPluginQFilterMapCache {
}
