// Stand-in for the platform's own entities, whose design its metadata store holds.
package kd.bos.metadata.entity;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;

/**
 * The platform's entities that the project reads by number, each with only the fields the project
 * reads, saved to the metadata store when first asked for (EntityMetadataCache), so a host adds
 * their rows only:
 * <ul>
 * <li>bos_user: name (the approver and user filter columns);</li>
 * <li>bd_admindivision: number, name, longnumber, simplespell, fullspell, enable, iscity, country
 * (bd_country: name), parent (the city picker, CityListUtil);</li>
 * <li>bos_report_limit_config: entitynumber (bos_entityobject: number), querylimit, exportlimit
 * (the report's limit scenes, ReportList.getLimitSceneCode).</li>
 * </ul>
 */
public final class PlatformEntities {

    private PlatformEntities() {
    }

    /** Saves the design of the platform's entity with this number; false when it is none of them. */
    public static boolean define(String number) {
        EntityMetadata meta = new EntityMetadata();
        switch (number) {
            case "bos_user":
            case "bd_country":
                root(meta, new BasedataEntity(), number, "name");
                break;
            case "bos_entityobject":
                root(meta, new BasedataEntity(), number, "number");
                break;
            case "bd_admindivision":
                root(meta, new BasedataEntity(), number, "number", "name", "longnumber", "simplespell", "fullspell", "enable");
                field(meta, number, "iscity", new CheckBoxField());
                field(meta, number, "country", reference("bd_country"));
                field(meta, number, "parent", reference(number));
                break;
            case "bos_report_limit_config":
                root(meta, new MainEntity(), number, "querylimit", "exportlimit");
                field(meta, number, "entitynumber", reference("bos_entityobject"));
                break;
            default:
                return false;
        }
        MetadataDao.save(meta, MetaCategory.Entity);
        return true;
    }

    /** The root entity, numbered as the entity, and its text fields. */
    private static void root(EntityMetadata meta, MainEntity root, String number, String... texts) {
        root.setId(number);
        root.setKey(number);
        meta.getItems().add(root);
        for (String key : texts) {
            field(meta, number, key, new TextField());
        }
    }

    private static void field(EntityMetadata meta, String number, String key, Field<?> field) {
        field.setId(number + "." + key);
        field.setKey(key);
        field.setParentId(number);
        meta.getItems().add(field);
    }

    private static BasedataField reference(String baseEntityId) {
        BasedataField field = new BasedataField();
        field.setBaseEntityId(baseEntityId);
        return field;
    }
}
