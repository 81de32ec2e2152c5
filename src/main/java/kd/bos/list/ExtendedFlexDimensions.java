package kd.bos.list;

public class ExtendedFlexDimensions {
}
