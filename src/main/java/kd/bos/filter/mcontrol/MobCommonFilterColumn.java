package kd.bos.filter.mcontrol;

public class MobCommonFilterColumn {
}
