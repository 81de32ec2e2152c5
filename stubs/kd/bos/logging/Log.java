// Stand-in for the platform's class Log.
package kd.bos.logging;

public class Log {
}
