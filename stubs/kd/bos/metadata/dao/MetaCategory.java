// Stand-in for the platform's enum MetaCategory.
package kd.bos.metadata.dao;

/**
 * The kind of a stored metadata object.
 */
public enum MetaCategory {
    Form,
    Entity
}
