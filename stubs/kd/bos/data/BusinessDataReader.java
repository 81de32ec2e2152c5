// Stand-in for the platform's class BusinessDataReader.
package kd.bos.data;

public class BusinessDataReader {
}
