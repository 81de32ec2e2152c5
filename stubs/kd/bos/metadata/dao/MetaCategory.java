// Stand-in for the platform's class MetaCategory.
package kd.bos.metadata.dao;

public class MetaCategory {
}
