// Stand-in for the platform's interface IListGridViewAp.
package kd.bos.metadata.form;

public interface IListGridViewAp {
}
