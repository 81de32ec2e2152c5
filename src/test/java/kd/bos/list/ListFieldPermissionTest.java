/*
 * Replaces the registered PermissionService with one that marks amount and customer unreadable for
 * the demo bill and hands other entities to the service it replaced. It then checks that the list
 * blanks those fields, that filter permission checks on them throw, and that a header filter on
 * them is refused. The finally block re-registers the earlier service so later tests see it again.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.example.DemoBill;
import kd.bos.exception.KDBizException;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRuleDto;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;

/** Field rules the host sets hide those fields' values and refuse filtering on them. */
class ListFieldPermissionTest {

    @Test
    void unreadableFields() {
        FieldControlRule rule = new FieldControlRule();
        rule.getCanNotReadFields().addAll(List.of("amount", "customer"));
        FieldControlRuleDto dto = new FieldControlRuleDto();
        dto.setFieldControlRule(rule);
        FieldControlRules rules = new FieldControlRules();
        rules.getFieldControlRuleDtos().add(dto);
        // The earlier service is kept both for delegation and for restoring afterwards.
        PermissionService allowAll = ServiceFactory.getService(PermissionService.class);
        ServiceFactory.register(PermissionService.class, new PermissionService() {
            @Override
            public FieldControlRules getFieldControlRules(long userId, String appId, String entityNum) {
                // Only the demo bill entity gets the rule; every other entity goes through the
                // earlier service.
                return DemoBill.BILL.equals(entityNum) ? rules : allowAll.getFieldControlRules(userId, appId, entityNum);
            }
        });
        try {
            ListView view = DemoBill.setUp();
            assertEquals(Set.of("amount", "customer"), ListPermissionService.getCanNotReadFields(null, DemoBill.BILL));
            Map<String, Object> first = DemoBill.lastRows(view).get(0);
            assertEquals("B-001", first.get("billno"));
            // Hiding customer also blanks the customer_name column, while billno still shows.
            assertTrue(first.get("amount") == null && first.get("customer_name") == null, first.toString());

            // The permission check throws for an unreadable field and returns normally for billno.
            assertThrows(KDBizException.class,
                    () -> SessionManager.invoke(view, ListView.BILLLIST_KEY, "checkFilterPermission", "amount"));
            SessionManager.invoke(view, ListView.BILLLIST_KEY, "checkFilterPermission", "billno");
            Map<String, List<Object>> row = new LinkedHashMap<>();
            row.put("FieldName", new ArrayList<>(List.of("customer_name")));
            row.put("Compare", new ArrayList<>(List.of("58")));
            row.put("Value", new ArrayList<>(List.of("Acme")));
            // The action count taken before the request limits the check to the actions this
            // filter produces.
            int sent = view.getActionResult().size();
            SessionManager.invoke(view, ListView.BILLLIST_KEY, "getGridDataByFilter", new ArrayList<>(List.of(row)));
            // The refusal arrives as an error notification naming the field's caption "Customer",
            // not as an exception.
            assertTrue(view.getActionResult().subList(sent, view.getActionResult().size()).toString()
                    .contains("showErrorNotification, p=[无“Customer”字段的查看权限"), "a header filter on it is refused");
        } finally {
            ServiceFactory.register(PermissionService.class, allowAll);
        }
    }
}
