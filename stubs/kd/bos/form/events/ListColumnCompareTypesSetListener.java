// Stand-in for the platform's interface ListColumnCompareTypesSetListener.
package kd.bos.form.events;

public interface ListColumnCompareTypesSetListener {
}
