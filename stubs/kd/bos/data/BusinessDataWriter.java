// Stand-in for the platform's class BusinessDataWriter.
package kd.bos.data;

public class BusinessDataWriter {
}
