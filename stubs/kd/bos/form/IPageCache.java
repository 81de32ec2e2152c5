// Stand-in for the platform's interface IPageCache.
package kd.bos.form;

public interface IPageCache {
}
