// Stand-in for the platform's interface IBillListAp.
package kd.bos.metadata.form;

import java.util.List;

/**
 * The list item of a list form. The owner bill form's build calls it to append the list's
 * runtime metadata (PC and mobile).
 */
public interface IBillListAp {

    void buildList(FormMetadata ownerMeta, FormMetadata listMeta, List<RuntimeFormMeta> metas, String runtimeVersion);

    void buildMobList(FormMetadata ownerMeta, FormMetadata listMeta, List<RuntimeFormMeta> metas,
        String runtimeVersion);
}
