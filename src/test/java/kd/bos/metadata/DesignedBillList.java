/*
 * Builds, in its constructor, a bill form and a list form designed on the example bill entity,
 * filling in every kind of list item so other tests can check what the build keeps. The public
 * fields expose the parts those tests read or change before calling build. build turns both forms
 * into runtime metadata through DemoBill.buildRuntimeMeta.
 */
package kd.bos.metadata;

import static kd.bos.example.DemoBill.ap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.example.DemoBill;
import kd.bos.filter.DefaultHiddenField;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.FieldSort;
import kd.bos.list.SummaryFieldId;
import kd.bos.list.SummaryFieldIds;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.filter.FilterContainerAp;
import kd.bos.metadata.filter.FilterGridViewAp;
import kd.bos.metadata.filter.SchemeFilterColumnAp;
import kd.bos.metadata.filter.SchemeFilterViewAp;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.list.BillListAp;
import kd.bos.metadata.list.CheckBoxListColumnAp;
import kd.bos.metadata.list.ComboListColumnAp;
import kd.bos.metadata.list.DateListColumnAp;
import kd.bos.metadata.list.DecimalListColumnAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.metadata.list.ListFormAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.metadata.list.ListOperationColumnAp;
import kd.bos.metadata.list.MergeListColumnAp;

/**
 * The example's bill entity (DemoBill: billno, amount, status combo, bizdate, customer basedata,
 * one entry) with a list form designed with every kind of list item: sort setting, summary, filter,
 * text / decimal / date / combo / checkbox / merge / operation columns, common and scheme filter
 * columns, a toolbar. Built by the project's builder and stored with
 * FormMetadataCache.putRuntimeMetas, as the host does.
 */
public final class DesignedBillList {

    /** The entity (DemoBill's) and the bill form designed here on it, kept apart from DemoBill's. */
    public static final String BILL = DemoBill.BILL;
    public static final String FORM = "ts_bill";
    /**
     * Key of the list form; the built form config names it as both the list form and the F7 list
     * form.
     */
    public static final String LIST = "ts_bill_list";

    /**
     * Holds the stored entity's items in a new EntityMetadata; the forms built here and in
     * RuntimeControlTest bind to it.
     */
    public final EntityMetadata entity;
    public final FormMetadata billForm = new FormMetadata();
    public final FormMetadata listForm = new FormMetadata();
    public final BillListAp billList = new BillListAp();
    public final ListGridViewAp grid = new ListGridViewAp();
    public final DecimalListColumnAp amount = new DecimalListColumnAp();
    public final ComboListColumnAp status = new ComboListColumnAp();
    public final MergeListColumnAp merge = new MergeListColumnAp();
    public final FilterContainerAp filter = new FilterContainerAp();

    public DesignedBillList() {
        // Entities are defined only when the bill entity is not yet stored, so later instances
        // reuse the stored one.
        if (MetadataDao.getIdByNumber(BILL, MetaCategory.Entity) == null) {
            DemoBill.defineEntities();
        }
        // the designer builds on a fresh copy of the stored entity: build errors are this build's
        EntityMetadata stored = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(BILL, MetaCategory.Entity), MetaCategory.Entity);
        entity = new EntityMetadata();
        entity.setItems(stored.getItems());
        billForm.setId("ts_bill_f");
        billForm.setKey(FORM);
        billForm.setName(new LocaleString("Bill"));
        billForm.getItems().add(ap(new FormAp(), "ts_bill_f", FORM, "Bill"));
        // The bill form is bound and saved before the list form is designed; the built form config
        // then reports BILL as its entity type.
        billForm.bindEntityMetadata(entity);
        MetadataDao.save(billForm, MetaCategory.Form);

        listForm.setId("ts_bill_list_f");
        listForm.setKey(LIST);
        ListFormAp root = ap(new ListFormAp(), "lroot", LIST, "Bill list");
        listForm.getItems().add(root);
        root.getItems().add(ap(filter, "flt", "_FilterContainer_", "Filter"));
        root.getItems().add(billList);
        ContainerAp<?> toolbar = ap(new ContainerAp<>(), "tb", "_toolbar_", "Toolbar");
        toolbar.getItems().add(ap(new ControlAp<>(), "tbnew", "tbnew", "New"));
        root.getItems().add(toolbar);

        FilterGridViewAp common = ap(new FilterGridViewAp(), "fgv", "filtergridview", null);
        CommonFilterColumnAp statusFilter = ap(new CommonFilterColumnAp(), "fc1", "status", "Status");
        statusFilter.setFieldName("status");
        common.getItems().add(statusFilter);
        // Status is both a common filter column and a default hidden field of the same view.
        common.getDefaultHiddenField().add(new DefaultHiddenField("status"));
        SchemeFilterViewAp scheme = ap(new SchemeFilterViewAp(), "sfv", "schemefilterview", null);
        SchemeFilterColumnAp billnoFilter = ap(new SchemeFilterColumnAp(), "sc1", "billno", "Bill no");
        billnoFilter.setFieldName("billno");
        scheme.getItems().add(billnoFilter);
        filter.getItems().addAll(Arrays.asList(common, scheme));

        // ap is applied to the same instance already added to the root above, so what it sets
        // shows in the root too.
        ap(billList, "bl", "_BillList_", "List");
        // Page size, the first sort field, the summary field and the status filter are each read
        // back from the built list in BuildListTest.
        billList.setPageRow(50);
        billList.getSortSetting().add(new FieldSort("billno", FieldSort.SortType.desc));
        SummaryFieldIds sums = new SummaryFieldIds();
        sums.setSummaryFieldIds(new ArrayList<>(Arrays.asList(new SummaryFieldId("amount"))));
        billList.setSummaryFieldIds(sums);
        SimpleFilterRow row = new SimpleFilterRow();
        row.setFieldName("status");
        row.setCompareType("67");
        // A filter row on status with the single value C; its compare type is kept exactly as
        // given.
        row.setValue(new ArrayList<>(Arrays.asList("C")));
        FilterCondition condition = new FilterCondition();
        condition.setFilterRow(new ArrayList<>(Arrays.asList(row)));
        billList.setFilter(condition);
        billList.getItems().add(ap(grid, "gv", "gridview", null));

        // Each column call appends to the grid, so the grid order is billno, amount, bizdate,
        // status, paid, then the merge and operation columns added below.
        ListColumnAp billno = column(new ListColumnAp(), "billno", "Bill no");
        billno.setWidth(new LocaleString("120px"));
        billno.setHyperlink(true);
        column(amount, "amount", "Amount").setSummary(1);
        // Display format, date mask, show style and checkbox title each read back one to one from
        // the built columns.
        amount.setDisplayFormatString("#,##0.00");
        DateListColumnAp date = column(new DateListColumnAp(), "bizdate", "Date");
        date.setMask("yyyy-MM-dd");
        column(status, "status", "Status").setShowStyle(2);
        CheckBoxListColumnAp paid = column(new CheckBoxListColumnAp(), "paid", "Paid");
        paid.setOTitle(new LocaleString("yes"));
        ap(merge, "mg", "mergecol", "Customer");
        // Given as the inner column's key; the built merge column reads back customer.name, the
        // list field id set on that inner column.
        merge.setSortFilterField("customer_name");
        merge.getItems().add(ap(new ListColumnAp(), "customer_name", "customer_name", "Customer name"));
        ((ListColumnAp) merge.getItems().get(0)).setListFieldId("customer.name");
        ListOperationColumnAp ops = ap(new ListOperationColumnAp(), "op", "operationcolumn", "Operations");
        OperationColItem audit = new OperationColItem();
        audit.setOperationKey("audit");
        audit.setOperationName(new LocaleString("Audit"));
        ops.getOperationColItems().add(audit);
        grid.getItems().addAll(Arrays.asList(merge, ops));
    }

    /** Builds the bill form's and the list form's runtime metadata and stores them as the host does. */
    public List<RuntimeFormMeta> build() {
        return DemoBill.buildRuntimeMeta(billForm, listForm, billList);
    }

    /**
     * Passes the field name to ap twice and sets it as the list field id, appends the column to
     * the grid and returns it typed, so callers can chain type-specific setters.
     */
    private <T extends ListColumnAp> T column(T column, String field, String caption) {
        ap(column, field, field, caption).setListFieldId(field);
        grid.getItems().add(column);
        return column;
    }
}
