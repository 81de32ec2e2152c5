// Stand-in for the platform's interface ListColumnCompareTypesSetListener.
package kd.bos.form.events;

/**
 * Hears ListColumnCompareTypesSetEvent.
 */
public interface ListColumnCompareTypesSetListener {

    void listColumnCompareTypesSet(ListColumnCompareTypesSetEvent e);
}
