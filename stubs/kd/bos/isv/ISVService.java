// Stand-in for the platform's interface ISVService.
package kd.bos.isv;

/** The current ISV: id from the system property "kd.isv.id", default "isv". */
public interface ISVService {

    static ISVInfo getISVInfo() {
        return new ISVInfo(System.getProperty("kd.isv.id", "isv"));
    }
}
