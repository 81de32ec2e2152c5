package kd.bos.list;

public class MobF7SelectedList {
}
