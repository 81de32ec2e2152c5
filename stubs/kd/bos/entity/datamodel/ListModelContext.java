// Stand-in for the platform's class ListModelContext.
package kd.bos.entity.datamodel;

public class ListModelContext {
}
