// Stand-in for the platform's class ConcurrencyLimiter.
package kd.bos.limiter.impl;

public class ConcurrencyLimiter {
}
