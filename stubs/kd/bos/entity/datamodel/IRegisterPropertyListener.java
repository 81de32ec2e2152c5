// Stand-in for the platform's interface IRegisterPropertyListener.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

/** Adds properties to an entity type before a model queries it (flex dimensions …). */
public interface IRegisterPropertyListener {

    void registerProperty(MainEntityType entityType);
}
