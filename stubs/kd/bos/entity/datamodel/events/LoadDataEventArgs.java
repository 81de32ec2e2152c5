// Stand-in for the platform's class LoadDataEventArgs.
package kd.bos.entity.datamodel.events;

public class LoadDataEventArgs {
}
