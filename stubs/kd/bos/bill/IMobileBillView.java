// Stand-in for the platform's interface IMobileBillView.
package kd.bos.bill;

import kd.bos.form.IMobileView;

/**
 * The view of a mobile bill form.
 */
public interface IMobileBillView extends IMobileView {
}
