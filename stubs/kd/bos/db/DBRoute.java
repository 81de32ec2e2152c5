// Stand-in for the platform's class DBRoute.
package kd.bos.db;

public class DBRoute {
}
