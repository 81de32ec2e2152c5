// Stand-in for the platform's class BOSRuntime.
package kd.bos.entity;

public class BOSRuntime {
}
