// Stand-in for the platform's class Tips.
package kd.bos.entity;

public class Tips {
}
