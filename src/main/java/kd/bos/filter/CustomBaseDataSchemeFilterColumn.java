package kd.bos.filter;

public class CustomBaseDataSchemeFilterColumn {
}
