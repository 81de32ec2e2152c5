// Stand-in for the platform's class MetadataSerializer.
package kd.bos.metadata.dao;

/**
 * Serializes design metadata for the designer. The form items build their designer view
 * themselves, so the stand-in carries no state.
 */
public class MetadataSerializer {
}
