// Stand-in for the platform's enum CompareTypeEnum.
package kd.bos.entity.filter;

/** The common compare types by name, with their ids in FilterMetadata. */
public enum CompareTypeEnum {
    EQUAL("67"),
    NOTEQUAL("83"),
    GREATER("16"),
    GREATEROREQUAL("18"),
    LESS("20"),
    LESSOREQUAL("21"),
    LIKE("58"),
    NOTLIKE("106"),
    LEFTLIKE("59"),
    RIGHTLIKE("60"),
    IN("17"),
    NOTIN("105"),
    ISNULL("37"),
    ISNOTNULL("9"),
    TODAY("13");

    private final String id;

    CompareTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
