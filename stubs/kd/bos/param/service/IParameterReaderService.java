// Stand-in for the platform's interface IParameterReaderService.
package kd.bos.param.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.CustomParam;

/** Reads parameters. By default no custom parameter is set (an empty map). */
public interface IParameterReaderService {

    default Map<String, Object> loadCustomParameterFromCache(CustomParam customParam) {
        return new HashMap<>();
    }
}
