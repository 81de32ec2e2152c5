// Stand-in for the platform's interface IUserService.
package kd.bos.service;

public interface IUserService {
}
