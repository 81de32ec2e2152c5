// Stand-in for the platform's interface Task.
package kd.bos.schedule.api;

public interface Task {
}
