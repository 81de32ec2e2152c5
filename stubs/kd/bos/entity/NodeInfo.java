// Stand-in for the platform's interface NodeInfo.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/** A node of the system tree: a cloud, an app, a menu or an entity. */
public interface NodeInfo {

    String getId();

    int getOrder();

    LocaleString getName();

    LocaleString getDescription();

    String getParentId();

    String getNodeType();
}
