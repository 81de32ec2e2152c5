// Stand-in for the platform's class QFilter.
package kd.bos.orm.query;

public class QFilter {
}
