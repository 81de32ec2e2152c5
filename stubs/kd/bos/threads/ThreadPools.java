// Stand-in for the platform's class ThreadPools.
package kd.bos.threads;

public class ThreadPools {
}
