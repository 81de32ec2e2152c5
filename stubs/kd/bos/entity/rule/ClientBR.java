// Stand-in for the platform's class ClientBR.
package kd.bos.entity.rule;

public class ClientBR {
}
