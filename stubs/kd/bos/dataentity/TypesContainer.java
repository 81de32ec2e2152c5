// Stand-in for the platform's class TypesContainer.
package kd.bos.dataentity;

public class TypesContainer {
}
