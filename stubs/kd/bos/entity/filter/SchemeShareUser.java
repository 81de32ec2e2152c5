// Stand-in for the platform's class SchemeShareUser.
package kd.bos.entity.filter;

public class SchemeShareUser {
}
