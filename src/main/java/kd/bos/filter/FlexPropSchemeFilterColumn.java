package kd.bos.filter;

public class FlexPropSchemeFilterColumn {
}
