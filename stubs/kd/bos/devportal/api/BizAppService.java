// Stand-in for the platform's interface BizAppService.
package kd.bos.devportal.api;

/** Business app queries. By default no form belongs to a known app (null). */
public interface BizAppService {

    /** The id of the app the form belongs to, or null. */
    default String getAppIdByFormNum(String formNumber) {
        return null;
    }
}
