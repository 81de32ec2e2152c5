// Stand-in for the platform's interface ISVService.
package kd.bos.isv;

public interface ISVService {
}
