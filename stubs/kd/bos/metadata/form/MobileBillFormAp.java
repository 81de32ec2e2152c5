// Stand-in for the platform's class MobileBillFormAp.
package kd.bos.metadata.form;

public class MobileBillFormAp {
}
