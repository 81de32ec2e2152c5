// Stand-in for the platform's interface ICompareTypeConfig.
package kd.bos.entity.property;

import kd.bos.entity.CompareTypeConfig;

/** A property with its own compare type configuration. */
public interface ICompareTypeConfig {

    CompareTypeConfig getCompareTypeConfig();
}
