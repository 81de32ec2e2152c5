// Stand-in for the platform's class SequenceReader.
package kd.bos.orm.sequence;

public class SequenceReader {
}
