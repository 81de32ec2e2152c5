// Stand-in for the platform's class LogFactory.
package kd.bos.logging;

public class LogFactory {
}
