package kd.bos.filter;

public interface IFilterControlCache {
}
