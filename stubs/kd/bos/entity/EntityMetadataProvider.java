// Stand-in for the platform's class EntityMetadataProvider.
package kd.bos.entity;

/** Reads runtime entity types; the stand-in reads them from {@link EntityMetadataCache}. */
public class EntityMetadataProvider {

    public MainEntityType getDataEntityType(String number) {
        return EntityMetadataCache.getDataEntityType(number);
    }
}
