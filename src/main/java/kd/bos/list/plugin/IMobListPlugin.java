package kd.bos.list.plugin;

public interface IMobListPlugin {
}
