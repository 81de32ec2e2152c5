// Stand-in for the platform's builder of runtime entity types from entity metadata.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.ExchangeRateProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.RefBillProp;
import kd.bos.entity.property.TextProp;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.ExchangeRateField;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.businessfield.ParentBasedataField;
import kd.bos.metadata.entity.businessfield.QtyField;
import kd.bos.metadata.entity.businessfield.RefBillField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.BillNoField;
import kd.bos.metadata.entity.commonfield.BillStatusField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.orm.impl.EntityTables;

/**
 * Derives the runtime type of an entity from its design metadata, as the metadata store does when
 * entity metadata is saved ({@code MetadataDao.save(meta, MetaCategory.Entity)} calls
 * {@link #register(EntityMetadata)}).
 * <p>
 * How the host uses it: define an {@link EntityMetadata} (a {@link BillEntity}, {@link BasedataEntity}
 * or {@link MainEntity} root, its fields with the root's id as parent id, an {@link EntryEntity}
 * with its own fields), save it with the metadata store, then insert rows as DynamicObjects of
 * {@code EntityMetadataCache.getDataEntityType(number)} with {@code BusinessDataWriter.save}.
 * <p>
 * The type is named by the entity number, its table is the root's table name or "t_" + number,
 * its primary key "id" (a long; column: the root's pk field name or "id"). Each field becomes one
 * property named by its key, stored in the column of its field name or key; a basedata field's
 * column holds the referenced id. Each entry becomes an {@link EntryProp} whose {@link EntryType}
 * has "id", "seq" and its fields, in the table of the entry's table name or
 * the main table + "_" + entry key, linked to the parent by column "parentid". An amount field's
 * currency field becomes its control field ({@link Field#getControlField()}) as it is built.
 */
public final class EntityTypeBuilder {

    /** The last version given to each entity's metadata, by entity number. */
    private static final Map<String, Long> VERSIONS = new ConcurrentHashMap<>();

    private EntityTypeBuilder() {
    }

    /**
     * Builds the runtime type, gives it a new version (each save of an entity's metadata does:
     * "1", "2" … by entity number), registers it under its number, creates or extends its tables
     * and records the entity in the design tables. Returns null (and does nothing) when the root
     * is not a main entity.
     */
    public static MainEntityType register(EntityMetadata meta) {
        MainEntityType type = build(meta);
        if (type == null) {
            return null;
        }
        type.setVersion(String.valueOf(VERSIONS.merge(type.getName(), 1L, Long::sum)));
        EntityMetadataCache.putDataEntityType(type);
        EntityTables.sync(type);
        recordDesign(meta, type);
        return type;
    }

    /** The runtime type the metadata describes; null when its root is not a main entity or it has no number. */
    public static MainEntityType build(EntityMetadata meta) {
        Entity<?, ?> root = meta.getRootEntity();
        if (!(root instanceof MainEntity) || meta.getKey() == null) {
            return null;
        }
        String number = meta.getKey();
        MainEntityType type = root instanceof BillEntity ? new BillEntityType(number)
                : root instanceof BasedataEntity ? new BasedataEntityType(number) : new MainEntityType(number);
        type.setDisplayName(meta.getName() != null ? meta.getName() : root.getName());
        type.setAlias(root.getTableName() != null ? root.getTableName() : "t_" + number);
        type.setAppId(meta.getBizappId());
        type.addProperty(pk(root.getPkFieldName()));
        for (EntityItem<?> item : meta.getItems()) {
            if (item == root || !isChildOf(item, root)) {
                continue;
            }
            if (item instanceof Field) {
                addField(type, meta, (Field<?>) item);
            } else if (item instanceof EntryEntity) {
                type.addProperty(entry(meta, type, (EntryEntity) item));
            }
        }
        return type;
    }

    private static boolean isChildOf(EntityItem<?> item, Entity<?, ?> parent) {
        return item.getParentId() == null ? !(item instanceof MainEntity) : item.getParentId().equals(parent.getId());
    }

    private static LongProp pk(String column) {
        LongProp pk = new LongProp();
        pk.setName("id");
        pk.setAlias(column == null ? "id" : column);
        pk.setDisplayName(new LocaleString("ID"));
        return pk;
    }

    private static EntryProp entry(EntityMetadata meta, MainEntityType parent, EntryEntity entry) {
        EntryType itemType = new EntryType(entry.getKey());
        itemType.setDisplayName(entry.getName());
        itemType.setAlias(entry.getTableName() != null ? entry.getTableName() : parent.getAlias() + "_" + entry.getKey());
        itemType.addProperty(pk(entry.getPkFieldName()));
        IntegerProp seq = new IntegerProp();
        seq.setName("seq");
        seq.setAlias("seq");
        seq.setDisplayName(new LocaleString("seq"));
        itemType.addProperty(seq);
        for (EntityItem<?> item : meta.getItems()) {
            if (item instanceof Field && entry.getId() != null && entry.getId().equals(item.getParentId())) {
                addField(itemType, meta, (Field<?>) item);
            }
        }
        EntryProp prop = new EntryProp(entry.getKey(), itemType);
        prop.setDisplayName(entry.getName());
        prop.setAlias(itemType.getAlias());
        itemType.setParent(parent);
        return prop;
    }

    private static void addField(EntityType type, EntityMetadata meta, Field<?> field) {
        kd.bos.dataentity.metadata.dynamicobject.DynamicProperty prop = createProperty(meta, field);
        if (prop == null) {
            return;
        }
        prop.setName(field.getKey());
        prop.setDisplayName(field.getName());
        prop.setAlias(field.getFieldName() != null ? field.getFieldName() : field.getKey());
        type.addProperty(prop);
        if (type instanceof BillEntityType) {
            if (field instanceof BillNoField) {
                ((BillEntityType) type).setBillNo(field.getKey());
            } else if (field instanceof BillStatusField) {
                ((BillEntityType) type).setBillStatus(field.getKey());
            }
        } else if (type instanceof BasedataEntityType && field instanceof BillStatusField) {
            ((BasedataEntityType) type).setBillStatus(field.getKey());
        }
    }

    /** One property kind per field kind; null for a field kind that has no column of its own. */
    private static kd.bos.dataentity.metadata.dynamicobject.DynamicProperty createProperty(EntityMetadata meta,
            Field<?> field) {
        if (field instanceof ComboField) {
            ComboProp combo = field instanceof BillStatusField ? new BillStatusProp() : new ComboProp();
            List<ValueMapItem> items = new ArrayList<>();
            for (ComboItem item : ((ComboField) field).getItems()) {
                items.add(new ValueMapItem(item.getImageKey(), item.getValue(), item.getCaption()));
            }
            combo.setComboItems(items);
            return combo;
        }
        if (field instanceof AmountField) {
            AmountProp amount = new AmountProp();
            EntityItem<?> currency = meta.getItemById(((AmountField) field).getCurrencyFieldId());
            amount.setControlPropName(currency == null ? null : currency.getKey());
            field.setControlField(currency instanceof Field ? (Field<?>) currency : null);
            return amount;
        }
        if (field instanceof QtyField) {
            return new QtyProp();
        }
        if (field instanceof ExchangeRateField) {
            return new ExchangeRateProp();
        }
        if (field instanceof DecimalField) {
            return new DecimalProp();
        }
        if (field instanceof IntegerField) {
            return new IntegerProp();
        }
        if (field instanceof BigIntField) {
            LongProp p = new LongProp();
            p.setPrimaryKey(false);
            return p;
        }
        if (field instanceof DateField) {
            return new DateProp();
        }
        if (field instanceof DateTimeField) {
            return new DateTimeProp();
        }
        if (field instanceof CheckBoxField) {
            return new BooleanProp();
        }
        if (field instanceof BasedataField) {
            BasedataField bd = (BasedataField) field;
            BasedataProp p = field instanceof OrgField ? new OrgProp()
                    : field instanceof ParentBasedataField ? new ParentBasedataProp() : new BasedataProp();
            if (field instanceof OrgField) {
                ((OrgProp) p).setOrgFunc(((OrgField) field).getOrgFuncs());
            }
            p.setBaseEntityId(bd.getBaseEntityId());
            p.setDisplayProp(bd.getDisplayProp());
            return p;
        }
        if (field instanceof RefBillField) {
            RefBillField ref = (RefBillField) field;
            RefBillProp p = new RefBillProp();
            p.setBillEntityId(ref.getBillEntityId());
            p.setBillStatus(ref.getBillStatus());
            p.setShowOnlyAudited(ref.isShowOnlyAudited());
            return p;
        }
        if (field instanceof TextField) {
            return new TextProp();
        }
        return null;
    }

    /** Records the entity in the design tables: its number by id, its app and its names. */
    private static void recordDesign(EntityMetadata meta, MainEntityType type) {
        String id = meta.getId() != null ? meta.getId() : type.getName();
        DB.execute(DBRoute.meta, "merge into T_META_ENTITYDESIGN (FID, FNUMBER, FBIZAPPID) key (FID) values (?, ?, ?)",
                new Object[] {id, type.getName(), meta.getBizappId()});
        DB.execute(DBRoute.meta,
                "merge into t_meta_mainentityinfo (FID, FNUMBER, FBIZAPPID) key (FID) values (?, ?, ?)",
                new Object[] {id, type.getName(), meta.getBizappId()});
        DB.execute(DBRoute.meta, "delete from t_meta_mainentityinfo_l where FID = ?", new Object[] {id});
        LocaleString name = type.getDisplayName();
        if (name != null) {
            for (Map.Entry<String, String> e : name.entrySet()) {
                DB.execute(DBRoute.meta, "insert into t_meta_mainentityinfo_l (FPKID, FID, FLOCALEID, FNAME) values (?, ?, ?, ?)",
                        new Object[] {id + "_" + e.getKey(), id, e.getKey(), e.getValue()});
            }
        }
    }
}
