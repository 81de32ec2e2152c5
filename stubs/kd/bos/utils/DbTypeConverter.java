// Stand-in for the platform's class DbTypeConverter.
package kd.bos.utils;

public class DbTypeConverter {
}
