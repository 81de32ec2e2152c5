// Stand-in for the platform's class GetEntityTypeEventArgs.
package kd.bos.entity.datamodel.events;

public class GetEntityTypeEventArgs {
}
