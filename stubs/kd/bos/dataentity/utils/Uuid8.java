// Stand-in for the platform's class Uuid8.
package kd.bos.dataentity.utils;

public class Uuid8 {
}
