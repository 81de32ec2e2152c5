// Stand-in for the platform's class ClientControlTypes.
package kd.bos.form;

public class ClientControlTypes {
}
