// Stand-in for the platform's class RequestContext.
package kd.bos.context;

import java.util.UUID;

import kd.bos.lang.Lang;

/**
 * Who runs the current request: user, tenant, account, language and client. Each thread sees
 * its own context, created with defaults on first use; the host may replace or change it.
 */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private String userId = "1";
    private String userName = "administrator";
    private String userOpenId = "";
    private String tenantId = "tenant";
    private String accountId = "account";
    private long orgId = 1L;
    private Lang lang = Lang.zh_CN;
    private String client = "web";
    private String loginIP = "127.0.0.1";
    private String clientUrl = "";
    private String userAgent = "";
    private String globalSessionId = UUID.randomUUID().toString();

    /** The current thread's context, created with defaults when there is none. */
    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        if (ctx == null) {
            ctx = new RequestContext();
            CURRENT.set(ctx);
        }
        return ctx;
    }

    public static RequestContext getOrCreate() {
        return get();
    }

    /** Makes the given context the current thread's one. */
    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
    }

    /** A copy of this context, for handing to another thread. */
    public RequestContext copy() {
        RequestContext c = new RequestContext();
        c.userId = userId;
        c.userName = userName;
        c.userOpenId = userOpenId;
        c.tenantId = tenantId;
        c.accountId = accountId;
        c.orgId = orgId;
        c.lang = lang;
        c.client = client;
        c.loginIP = loginIP;
        c.clientUrl = clientUrl;
        c.userAgent = userAgent;
        c.globalSessionId = globalSessionId;
        return c;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCurrUserId() {
        try {
            return Long.parseLong(userId);
        } catch (NumberFormatException | NullPointerException e) {
            return 0L;
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getOrgId() {
        return orgId;
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    public String getClient() {
        return client;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }
}
