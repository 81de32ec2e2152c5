/*
 * Base class for upgrade plugins. The class qualified name is stored by its setter and returned
 * unchanged by its getter. Both SQL hooks return a new default result, which starts as successful,
 * so a subclass overrides only the hooks it needs.
 */
package kd.bos.form.upgrade;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public abstract class AbstractUpgradePlugin implements IUpgradePlugin {

    private String classQualifiedName;
    
    @Override
    public String getClassQualifiedName() {
        return classQualifiedName;
    }

    @Override
    public void setClassQualifiedName(String classQualifiedName) {
        this.classQualifiedName = classQualifiedName;
    }

    @Override
    public UpgradeResult beforeExecuteSql(String ver, String iteration, String dbKey,
            String sqlFileName) {
        return new UpgradeResult();
    }

    @Override
    public UpgradeResult afterExecuteSql(String ver, String iteration, String dbKey,
            String sqlFileName) {
        return new UpgradeResult();
    }

}
