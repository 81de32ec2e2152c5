/*
 * Serializable result of packaging column data, mapping each primary key string to its packaged
 * string value.
 */
package kd.bos.list.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PackageDataServiceResults implements Serializable {
    private Map<String, String> packageDataServiceResultMap = new HashMap<>(16);

    public Map<String, String> getPackageDataServiceResultMap() {
        return packageDataServiceResultMap;
    }

    /**
     * Replaces the initial empty HashMap with the caller's map, so later puts go into that map. A
     * null argument makes putPackageDataServiceResult throw NullPointerException.
     */
    public PackageDataServiceResults(Map<String, String> packageDataServiceResultMap) {
        this.packageDataServiceResultMap = packageDataServiceResultMap;
    }

    /**
     * Putting a key that is already present overwrites the earlier result for that primary key.
     */
    public void putPackageDataServiceResult(String pkStr, String packageDataServiceResult) {
        this.packageDataServiceResultMap.put(pkStr, packageDataServiceResult);
    }
}
