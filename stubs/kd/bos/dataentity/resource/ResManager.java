// Stand-in for the platform's class ResManager.
package kd.bos.dataentity.resource;

public class ResManager {
}
