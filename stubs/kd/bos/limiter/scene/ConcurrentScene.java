// Stand-in for the platform's class ConcurrentScene.
package kd.bos.limiter.scene;

public class ConcurrentScene {
}
