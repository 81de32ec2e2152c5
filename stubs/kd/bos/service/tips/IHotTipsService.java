// Stand-in for the platform's interface IHotTipsService.
package kd.bos.service.tips;

public interface IHotTipsService {
}
