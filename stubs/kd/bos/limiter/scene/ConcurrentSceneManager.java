// Stand-in for the platform's class ConcurrentSceneManager.
package kd.bos.limiter.scene;

public class ConcurrentSceneManager {
}
