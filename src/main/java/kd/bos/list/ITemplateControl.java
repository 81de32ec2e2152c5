package kd.bos.list;

public interface ITemplateControl {
}
