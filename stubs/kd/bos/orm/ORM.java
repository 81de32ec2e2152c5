// Stand-in for the platform's class ORM.
package kd.bos.orm;

public class ORM {
}
