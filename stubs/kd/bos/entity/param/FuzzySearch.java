// Stand-in for the platform's class FuzzySearch.
package kd.bos.entity.param;

public class FuzzySearch {
}
