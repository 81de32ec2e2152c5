/*
 * Checks that DuplicateSubmitHelper lets one submit of a bill view through and refuses the rest
 * until clean is called, both under concurrent callers and across two separate bill views.
 */
package kd.bos.form.operate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.MainEntityType;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;

/** The first submit of a bill passes, the next ones are refused until clean. */
class DuplicateSubmitHelperTest {

    private static FormView billView() {
        // Each call builds a fresh bill view with its own model over entity e2_bill, so two views
        // act as two open bills.
        FormView view = new FormView(new BillShowParameter(), new FormViewPluginProxy());
        view.setModel(new FormDataModel(new MainEntityType("e2_bill")));
        return view;
    }

    @Test
    void firstCallerPassesOthersWaitUntilClean() throws Exception {
        FormView view = billView();
        FormView otherBill = billView();
        // callers racing on one bill: exactly one gets through
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Callable<Boolean>> callers = new ArrayList<>();
        // Eight callers on four threads make the calls overlap; passed counts the true results.
        for (int i = 0; i < 8; i++) {
            callers.add(() -> DuplicateSubmitHelper.check(view));
        }
        int passed = 0;
        for (Future<Boolean> f : pool.invokeAll(callers)) {
            passed += f.get() ? 1 : 0;
        }
        pool.shutdown();
        // One true out of eight shows only the first check on a view succeeds even when calls
        // race.
        assertEquals(1, passed);

        // The other view is tracked on its own, so its first check still passes.
        assertTrue(DuplicateSubmitHelper.check(otherBill));
        assertFalse(DuplicateSubmitHelper.check(view));
        // clean releases only this view: it passes again, while otherBill, already checked once,
        // stays refused.
        DuplicateSubmitHelper.clean(view);
        assertTrue(DuplicateSubmitHelper.check(view));
        assertFalse(DuplicateSubmitHelper.check(otherBill));
    }
}
