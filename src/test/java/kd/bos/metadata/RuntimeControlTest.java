/*
 * Checks that design-time Ap classes build runtime controls that survive a JSON write and read.
 * The first test finds every concrete ControlAp subclass in four metadata packages by scanning
 * class files, builds each with a caption, width and visibility, and checks what list columns
 * keep. The second checks type-specific properties on a few Aps. Both go through readBack, which
 * first binds the Ap to a form on the designed bill entity.
 */
package kd.bos.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.mcontrol.MobAdvFilterPanel;
import kd.bos.form.ControlTypes;
import kd.bos.form.control.Control;
import kd.bos.list.AbstractListColumn;
import kd.bos.list.AbstractListContainerColumn;
import kd.bos.list.CheckBoxListColumn;
import kd.bos.list.FlexListColumn;
import kd.bos.list.ListColumn;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.mcontrol.MobAdvFilterPanelAp;
import kd.bos.metadata.list.CardCheckBoxListColumnAp;
import kd.bos.metadata.list.FlexListColumnAp;

/**
 * Every Ap of metadata/list, filter, report and form/mcontrol builds its runtime control, which
 * carries the designed properties and reads back from its JSON as the same control.
 */
class RuntimeControlTest {

    /**
     * Supplies the bill entity that every readBack form binds to; it is built anew for each test
     * instance.
     */
    private final DesignedBillList design = new DesignedBillList();

    @Test
    void everyApBuildsARuntimeControlThatReadsBack() throws Exception {
        int columns = 0;
        for (Class<?> type : apClasses("list", "filter", "report", "form/mcontrol")) {
            ControlAp<?> ap = (ControlAp<?>) type.getDeclaredConstructor().newInstance();
            ap.setName(new LocaleString("Caption"));
            ap.setWidth(new LocaleString("88px"));
            // These two states give the visibility mask 1 | 1 << 3, which is 9, checked below on
            // ListColumn results.
            ap.setVisible("default,new");
            Control back = readBack(ap, type.getSimpleName());
            // Only results that are list columns or container columns count toward the total;
            // other controls only have to round-trip.
            if (back instanceof AbstractListColumn || back instanceof AbstractListContainerColumn) {
                Object col = back;
                LocaleString caption = col instanceof AbstractListColumn ? ((AbstractListColumn) col).getCaption() : ((AbstractListContainerColumn) col).getCaption();
                assertEquals("Caption", caption.getLocaleValue(), type.getName());
                if (col instanceof ListColumn) {
                    assertEquals(1 | 1 << 3, ((ListColumn) col).getVisible(), type.getName());
                    assertEquals("88px", ((ListColumn) col).getWidth().getLocaleValue(), type.getName());
                }
                columns++;
            }
        }
        // Guards the scan itself: if too few column Aps are found, the test fails instead of
        // passing on an empty loop.
        assertTrue(columns >= 15, "list columns checked: " + columns);
    }

    @Test
    void columnsCarryTheirDesignedFormats() {
        FlexListColumnAp flex = new FlexListColumnAp();
        flex.setFlexMaxShow(7);
        assertEquals(7, ((FlexListColumn) readBack(flex, "flex")).getFlexMaxShow());

        // a card checkbox's style (default 1) is the one its runtime column gets
        assertEquals(1, ((CheckBoxListColumn) readBack(new CardCheckBoxListColumnAp(), "paid")).getCheckBoxItemShowStyle());

        MobAdvFilterPanelAp adv = new MobAdvFilterPanelAp();
        CommonFilterColumnAp col = new CommonFilterColumnAp();
        col.setFieldName("status");
        col.setMultiLine(true);
        adv.getItems().add(col);
        // A common filter column placed in a mobile advanced filter panel reads back marked as an
        // advanced field and keeps its multi-line flag.
        CommonFilterColumn f = (CommonFilterColumn) ((MobAdvFilterPanel) readBack(adv, "adv")).getItems().get(0);
        assertTrue(f.isAdvField());
        assertTrue(f.isMultiLine());
    }

    /** Builds the Ap on a form of the designed bill entity, writes its control and reads it back. */
    private Control readBack(ControlAp<?> ap, String key) {
        ap.setId(key);
        ap.setKey(key);
        FormMetadata form = new FormMetadata();
        form.getItems().add(ap);
        form.bindEntityMetadata(design.entity);
        form.createIndex();
        Control ctl = ap.buildRuntimeControl();
        String json = ControlTypes.toJsonString(ctl);
        Control back = (Control) ControlTypes.fromJsonString(json);
        // Class equality catches a wrong type in the JSON; writing the read control again and
        // comparing the strings catches any property the read drops or alters.
        assertEquals(ctl.getClass(), back.getClass(), key);
        assertEquals(json, ControlTypes.toJsonString(back), key);
        return back;
    }

    private static List<Class<?>> apClasses(String... dirs) throws Exception {
        List<Class<?>> types = new ArrayList<>();
        for (String dir : dirs) {
            // Classes are found from the location ControlAp was loaded from, so the scan needs
            // that location to be a directory holding the metadata packages.
            URL url = ControlAp.class.getProtectionDomain().getCodeSource().getLocation();
            for (String file : new File(new File(url.toURI()), "kd/bos/metadata/" + dir).list()) {
                // Only files ending in Ap.class are taken, and after loading, abstract classes and
                // classes not extending ControlAp are dropped.
                if (file.endsWith("Ap.class")) {
                    Class<?> type = Class.forName("kd.bos.metadata." + dir.replace('/', '.') + "." + file.replace(".class", ""));
                    if (ControlAp.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                        types.add(type);
                    }
                }
            }
        }
        return types;
    }
}
