package kd.bos.form.upgrade;

import kd.sdk.annotation.SdkPublic;

/**
 * A plug-in run around the SQL files of an upgrade: before and after each file is executed.
 */
@SdkPublic
public interface IUpgradePlugin {

    /**
     * The fully qualified class name the plug-in was registered under.
     */
    String getClassQualifiedName();

    void setClassQualifiedName(String classQualifiedName);

    /**
     * Runs before the SQL file of the given version and iteration is executed on the database.
     */
    UpgradeResult beforeExecuteSql(String ver, String iteration, String dbKey, String sqlFileName);

    /**
     * Runs after the SQL file of the given version and iteration was executed on the database.
     */
    UpgradeResult afterExecuteSql(String ver, String iteration, String dbKey, String sqlFileName);
}
