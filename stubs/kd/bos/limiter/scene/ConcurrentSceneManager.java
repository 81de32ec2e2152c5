// Stand-in for the platform's class ConcurrentSceneManager.
package kd.bos.limiter.scene;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The concurrency scenes by code; none unless the host sets them. */
public final class ConcurrentSceneManager {

    private static final Map<String, ConcurrentScene> SCENES = new ConcurrentHashMap<>();

    private ConcurrentSceneManager() {
    }

    /** The scene of the code, or null. */
    public static ConcurrentScene getScene(String code) {
        return code == null ? null : SCENES.get(code);
    }

    public static void setScene(ConcurrentScene scene) {
        SCENES.put(scene.getCode(), scene);
    }
}
