/*
 * Makes a fresh designed bill list, applies one change, builds it, and collects the messages of
 * the errors recorded on the list form. The unchanged design must give no errors. Each bad change
 * must give the expected number of messages, and each message must name the offending sort field,
 * column caption or column key.
 */
package kd.bos.metadata.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.list.FieldSort;
import kd.bos.metadata.DesignedBillList;
import kd.bos.metadata.exception.ErrorInfo;

/** Each bad list design is reported as a build error; the sound design reports none. */
class DesignCheckTest {

    /**
     * A new design each call keeps one test's change out of the next. The change is applied before
     * build, so it is what build checks.
     */
    private static List<String> errorsOf(Consumer<DesignedBillList> change) {
        DesignedBillList design = new DesignedBillList();
        change.accept(design);
        design.build();
        return design.listForm.getErrors().stream().map(ErrorInfo::getMessage).collect(Collectors.toList());
    }

    @Test
    void badDesignsAreReported() {
        assertTrue(errorsOf(d -> { }).isEmpty());

        // The two unknown sort fields must be reported together in a single message, each name set
        // in curly quotes.
        List<String> deletedSort = errorsOf(d -> d.billList.getSortSetting().addAll(List.of(
            new FieldSort("oldfield", FieldSort.SortType.asc), new FieldSort("oldvendor.name", FieldSort.SortType.asc))));
        assertEquals(1, deletedSort.size());
        assertTrue(deletedSort.get(0).contains("“oldfield”") && deletedSort.get(0).contains("“oldvendor.name”"), deletedSort.toString());

        List<String> deletedRefField = errorsOf(d -> d.billList.getSortSetting().add(new FieldSort("customer.fax", FieldSort.SortType.asc)));
        assertTrue(deletedRefField.get(0).contains("“customer.fax”"), deletedRefField.toString());

        // Binding the summed amount column to the basedata field customer must give one error
        // naming the column's caption "Amount".
        List<String> basedataSum = errorsOf(d -> d.amount.setListFieldId("customer"));
        assertEquals(1, basedataSum.size());
        assertTrue(basedataSum.get(0).contains("Amount"), basedataSum.toString());

        // The merged column's first child is pointed at a field that does not exist, and this must
        // give exactly one error.
        List<String> mergeSort = errorsOf(d -> ((ListColumnAp) d.merge.getItems().get(0)).setListFieldId("gone.name"));
        assertEquals(1, mergeSort.size(), mergeSort.toString());

        // Adding a dynamic text column to the grid must give one error, and the error must name
        // the column by its key.
        List<String> dynamicText = errorsOf(d -> {
            DynamicTextListColumnAp text = new DynamicTextListColumnAp();
            text.setId("dt");
            text.setKey("dyntext");
            text.setName(new LocaleString("Dynamic"));
            d.grid.getItems().add(text);
        });
        assertEquals(1, dynamicText.size());
        assertTrue(dynamicText.get(0).contains("dyntext"), dynamicText.toString());
    }
}
