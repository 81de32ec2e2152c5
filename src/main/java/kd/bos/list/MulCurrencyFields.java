package kd.bos.list;

public class MulCurrencyFields {
}
