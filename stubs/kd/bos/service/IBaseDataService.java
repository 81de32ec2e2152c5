// Stand-in for the platform's interface IBaseDataService.
package kd.bos.service;

public interface IBaseDataService {
}
