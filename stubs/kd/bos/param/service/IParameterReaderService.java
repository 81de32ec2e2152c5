// Stand-in for the platform's interface IParameterReaderService.
package kd.bos.param.service;

public interface IParameterReaderService {
}
