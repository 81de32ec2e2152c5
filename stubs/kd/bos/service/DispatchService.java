// Stand-in for the platform's class DispatchService.
package kd.bos.service;

public class DispatchService {
}
