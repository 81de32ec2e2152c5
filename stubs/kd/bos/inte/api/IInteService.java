// Stand-in for the platform's interface IInteService.
package kd.bos.inte.api;

public interface IInteService {
}
