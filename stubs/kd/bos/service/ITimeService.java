// Stand-in for the platform's interface ITimeService.
package kd.bos.service;

public interface ITimeService {
}
