// Stand-in for the platform's class TX.
package kd.bos.db.tx;

public class TX {
}
