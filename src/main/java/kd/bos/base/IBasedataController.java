package kd.bos.base;

public interface IBasedataController {
}
