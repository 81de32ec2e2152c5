package kd.bos.list;

public class CityList {
}
