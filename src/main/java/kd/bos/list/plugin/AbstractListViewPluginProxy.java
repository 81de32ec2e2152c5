package kd.bos.list.plugin;

public class AbstractListViewPluginProxy {
}
