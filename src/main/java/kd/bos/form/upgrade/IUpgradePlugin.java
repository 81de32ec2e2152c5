package kd.bos.form.upgrade;

public interface IUpgradePlugin {
}
