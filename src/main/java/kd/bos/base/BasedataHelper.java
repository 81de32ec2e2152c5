package kd.bos.base;

public class BasedataHelper {
}
