/*
 * Checks the client map each designed control gives through createControl: its type name and the
 * properties its type needs, such as the list's sequence column and the editors of combo and
 * checkbox columns.
 */
package kd.bos.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.mcontrol.MobAdvFilterPanelAp;
import kd.bos.metadata.form.mcontrol.MobileSearchAp;
import kd.bos.metadata.list.CardCheckBoxListColumnAp;
import kd.bos.metadata.list.CityListAp;
import kd.bos.metadata.list.MobileListAp;

/** The client maps of the designed controls, a combo column's editor holding the entity's items. */
class ClientControlTest {

    @Test
    void controlsGiveTheClientMapTheirTypeNeeds() {
        DesignedBillList design = new DesignedBillList();
        design.build();
        Map<String, Object> list = design.billList.createControl();
        assertEquals("advgrid", list.get("type"));
        assertEquals("fseq", list.get("seq"));
        assertEquals("grid", design.grid.createControl().get("type"));
        assertEquals("listquerypanel", design.filter.createControl().get("type"));

        Map<?, ?> editor = (Map<?, ?>) design.status.createControl().get("editor");
        assertEquals("combo", editor.get("type"));
        // The combo editor lists the status field's three items, each as value, caption and an
        // empty third entry.
        assertEquals(List.of(List.of("A", "Draft", ""), List.of("B", "Submitted", ""), List.of("C", "Audited", "")), editor.get("st"));
        // With no list field, the column has no entity field to take items from, so the editor's
        // item list comes back empty.
        design.status.setListFieldId(null);
        assertEquals(List.of(), ((Map<?, ?>) design.status.createControl().get("editor")).get("st"));

        Map<?, ?> card = (Map<?, ?>) new CardCheckBoxListColumnAp().createControl().get("editor");
        assertEquals("checkbox", card.get("type"));
        // The card checkbox's style 1 reaches the client as s.
        assertEquals(1, card.get("s"));
        assertEquals("mobilelist", new MobileListAp().createControl().get("type"));
        assertEquals("citylist", new CityListAp().createControl().get("type"));
        MobileSearchAp search = new MobileSearchAp();
        search.setEmptyText(new LocaleString("Search"));
        assertEquals("mobilesearch", search.createControl().get("type"));
        // The empty text set on the search Ap reaches the client as emptytip.
        assertEquals("Search", search.createControl().get("emptytip").toString());
        ControlAp<?> adv = new MobAdvFilterPanelAp();
        assertEquals("mobadvfilter", adv.createControl().get("type"));
    }
}
