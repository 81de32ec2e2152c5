// Stand-in for the platform's class BuildBaseDataPropertyQFiltersResult.
package kd.bos.entity.filter;

public class BuildBaseDataPropertyQFiltersResult {
}
