// Stand-in for the platform's class TimeService.
package kd.bos.time;

public class TimeService {
}
