// Stand-in for the platform's interface IDService.
package kd.bos.id;

public interface IDService {
}
