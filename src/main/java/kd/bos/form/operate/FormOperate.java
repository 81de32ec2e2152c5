package kd.bos.form.operate;

public class FormOperate {
}
