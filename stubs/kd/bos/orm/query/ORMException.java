// Stand-in for the platform's class ORMException.
package kd.bos.orm.query;

public class ORMException extends RuntimeException {
}
