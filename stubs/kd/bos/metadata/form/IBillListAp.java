// Stand-in for the platform's interface IBillListAp.
package kd.bos.metadata.form;

public interface IBillListAp {
}
