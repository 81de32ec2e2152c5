// Stand-in for the platform's class TimeProp.
package kd.bos.entity.property;

public class TimeProp {
}
