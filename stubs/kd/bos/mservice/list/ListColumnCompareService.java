// Stand-in for the platform's class ListColumnCompareService.
package kd.bos.mservice.list;

public class ListColumnCompareService {
}
