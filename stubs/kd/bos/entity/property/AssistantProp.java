// Stand-in for the platform's class AssistantProp.
package kd.bos.entity.property;

public class AssistantProp {
}
