/*
 * Turns context-menu clicks and programmatic API calls into client actions that the view's
 * IClientViewProxy queues for the client: "shareToYZJ", "socialShare", "chat", "chatToYZJ_PC" and
 * "addCalendarEvent". Share payloads come from one of three sources: a JSON model cached in the
 * page cache under "yzjShareData" or "yzjSocialShareData", a map passed by the caller, or the
 * current form's caption and bill number plus a mobile URL built from the request's client URL.
 * Chat groups are created or extended through reflective calls into
 * kd.bos.login.yunzhijia.YunzhijiaUtils, and a group's theme is then set on a pooled thread. The
 * instance fields appId, appName, lightAppId and callBackUrl are rewritten by some builders, so
 * later payloads from the same plugin instance carry those values, and rtnArg keeps the last
 * payload built.
 */
package kd.bos.form.plugin;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IMobileBillView;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.YzjShareDataModel;
import kd.bos.entity.datamodel.YzjSocialShareDataModel;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IMobileView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.sdk.annotation.SdkPublic;

import org.apache.commons.collections4.MapUtils;

/**
 * 云之家集成插件
 * 处理菜单及接口调用的分享、社交分享、聊天、日历等动作。
 * 聊天对象为一人时直接聊天，为多人时创建群组后聊天。
 */
@SdkPublic
public class YzjContextMenuClickPlugin extends AbstractFormPlugin implements IFormPlugin{

	/**
	 * Each of these key constants is used both to read caller maps and to name entries in the
	 * outgoing action payloads, so renaming one changes the contract on both sides.
	 */
	private static final String GROUP_NAME = "groupName";

	private static final String BUSINESS_TYPE = "businessType";

	private static final String TITLE = "title";

	private static final String CONTENT = "content";

	private static final String CELL_CONTENT = "cellContent";

	private static final String CALL_BACK_URL = "callBackUrl";

	private static final String THUMB_DATA = "thumbData";

	private static final String SHARE_TYPE = "shareType";

	private static final String APP_NAME = "appName";

	private static final String LIGHT_APP_ID = "lightAppId";

	private static final String SHARED_OBJECT = "sharedObject";

	private static final String SELECTED = "selected";

	private static final String YZJ_GROUP_ID = "yzjGroupId";

	/**
	 * The leading space and trailing '=' make this a label inside the share log lines, not a map
	 * key.
	 */
	private static final String PKID = " pkid=";

	private static final String WEBPAGE_URL = "webpageUrl";

	private static final String APP_ID = "appId";

	/**
	 * Log label like PKID; the map keys for form id and primary key are the literals "formid" and
	 * "pkid".
	 */
	private static final String FORMID = " formid=";

	private static final String YZJ_SHARE_DATA = "yzjShareData";

	private static final String BOS_FORM_CORE = "bos-form-core";

	private static final String YZJ_CONTEXT_MENU_CLICK_PLUGIN_2 = "YzjContextMenuClickPlugin_2";

	/**
	 * The localized bill-number sentence is looked up under this key, with getBillNumber()
	 * supplying the default text; that text must keep exactly one %s for the bill number.
	 */
	private static final String YZJ_CONTEXT_MENU_CLICK_PLUGIN_1 = "YzjContextMenuClickPlugin_1";

	/**
	 * Resolved by name at run time with Class.forName, so there is no compile-time dependency; if
	 * the class is not on the classpath, every chat-group call fails inside its try block.
	 */
	private static final String KD_BOS_LOGIN_YUNZHIJIA_YUNZHIJIA_UTILS = "kd.bos.login.yunzhijia.YunzhijiaUtils";

	private static final String USER_NAME = "userName";

	private static final String GROUP_ID = "groupId";

	private static final String BUSINESS_KEY = "businessKey";

	private static final String ASSIGN_GROUP_OWNER = "assignGroupOwner";

	private static final String OPEN_ID = "openId";

	private static final String DRAFT = "draft";

	private static final String YZJ_SOCIAL_SHARE_DATA = "yzjSocialShareData";
	private static final String SHARE_WAY = "shareWay";
	private static final String DESCRIPTION = "description";
	private static final String SHARE_CONTENT = "shareContent";
	
	/**
	 * Builds a log prefix; loadKDString runs on every call, so the text follows the language of
	 * the current request rather than being fixed at class load.
	 */
	private static String getYzjGroupId1() {
		return "getShareDataFromPlugin.getShareDataFromPlugin: "
				+ ResManager.loadKDString("云之家分享：单击分享插件分支云之家yzjGroupId：","YzjContextMenuClickPlugin_16",BOS_FORM_CORE);
	}
	
	private static String getCallBackUrl1() {
		return "getShareDataFromPlugin.getShareDataFromPlugin: "
				+ ResManager.loadKDString("云之家分享：单击轻应用分享插件分支callBackUrl：","YzjContextMenuClickPlugin_12",BOS_FORM_CORE);
	}

	
	private static String getWebpageUrl1() {
		return "getShareDataFromPlugin.getShareDataFromPlugin: "
				+ ResManager.loadKDString("单击轻应用分享插件分支webpageUrl：","YzjContextMenuClickPlugin_13",BOS_FORM_CORE);
	}
	
	/**
	 * Returns the localized format pattern for the bill-number sentence, which is later passed to
	 * String.format with the bill number.
	 */
	private static  String getBillNumber() {
		return ResManager.loadKDString("单据编号为：[%s]的单据","YzjContextMenuClickPlugin_14",BOS_FORM_CORE);
	}
	
	/**
	 * Log prefix for the social-share builders, matching getWebpageUrl1 but with a separate
	 * resource key.
	 */
	private static String getWebpageUrl2() {
		return "getSocialShareDataFromPlugin: "
				+ ResManager.loadKDString("单击轻应用分享插件分支webpageUrl：",
				"YzjContextMenuClickPlugin_15",BOS_FORM_CORE);
	}

	private static Log log = LogFactory.getLog(YzjContextMenuClickPlugin.class);

	// 分享类型
	private static String shareType="4";

	// 云之家Application ID
	private String appId = System.getProperty("YZJAppID");

	// 应用名称
	private String appName = System.getProperty("YZJAppName");

	// 轻应用Application ID
	private String lightAppId = appId;

	/**
	 * Sent unchanged as thumbData by the page-cache, form-based and social-share builders;
	 * getShareDataOther sends "" instead, and getShareDataFromPlugin(Map) sends the caller's
	 * value.
	 */
	private static  String thumbData ="iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MDBDQjBDRTUwOTk2MTFFNUEwRDQ4MDhFOTkyODQ4RkIiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MDBDQjBDRTYwOTk2MTFFNUEwRDQ4MDhFOTkyODQ4RkIiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDowMENCMENFMzA5OTYxMUU1QTBENDgwOEU5OTI4NDhGQiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDowMENCMENFNDA5OTYxMUU1QTBENDgwOEU5OTI4NDhGQiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PhU99ZkAAAYBSURBVHja7FtpbFRVFP46FSildKMLbVlsCy0BREpKqAXFpSBWjWBCiNG4RFxjosaoVeKSGKv+MGiUPwLRGI0JGlzQRptiJUaFVKAIlZYihdrSBULbKV3oNp7j7TjvDtPp4hvm8Xq+5Dbv3vfmzpvz3fOdc5eGuFwuoCh1LoA3qeRRiYQgkHBSKaFSgPya6hDXd1dmUmUvlWixzSVFK5UcB/0pFOMHBWzzQseg7AiCg9UO0fygIsIhNgguhAAhQAgQCAFCgEAIEAIEQoAQIBAChACBECAECIQAIUAgBAgBAiFACBAIAUKAQAiwJ64ISK+Jq4HUB4GoRUBo2OVrnf5uoO0wULMNaCoOyFfw2VCXqT1mPg+kP2q/oVqzFThaaHEJSsyzp/EZqQ8pz7Y0Aakb7S3YAfh95hLAmm9nRC+yOAGhk22eM06SNFTSUH8oShWLigcIAQIhQAgQBCUI59fY32ImJxriASJBQoBACJAgPP7gGgDO7QPOlAItB4HOU0DPOWrvJ6tMBcJnApHzgbjlQMIqapsiBJiCgV7g78+AE1uBrjrfz/S1A84/Van7Qi0yzlgPpD9m+uuYuyNm9TS0lUb6H88C5/8a2+dDw4H+TvGAMaH2U6DiVZKYvrH3YbLxxw8BJz4AKt/w4f+Ug8QuI43PI63PJd2freSGN+O7asljyoHGHyhO/KRiRgBgfwk6vQsof5Kjrt6ecCMw7wUgYs7wfbQfA6reApp/lDR0VODM5nCBbvwQcvqFrwPZ20dmfMbUDPX84s2m74rZW4IqXtZ1OyQUWLJFP93AWVHDLnXux1kJ9LaoNDQiQ53ySFnn2WpNXgtMjAf2b1QyJRLkBy2/A7+t19tYctIe9tTP/gwceUl5ylCYlADMJyKTbjXI2tcka0+JBPnFyY/0etwK3fh1O4CyB/wbn3GhGTj4hJo3uJF8h06IEOCdLnaRpJQYHZ1Gf4HBO/ZTbHhRzXpHCs6imnd76pnPKUkTAnzJzwHS9gueeswSIHKBew2CYsMruvE5sM4lSVlZCqypAq7fA2Q8oyZenrULJVfufsNnUSZ1w2UQhH+lwNV6SF1HLwZyvxxsX6fybL/tV1P7V6P/TmeFXk9c5bk+s0e/75gILPuESMr2tLFx55DsxK8E9m5QHsXobgDq6X1mbhjs92YvT7OiB7iN/+91+SivD43tO7vq9Xp0lue6uVS/l/aIbnwjoq4iz3habzPOBXiAiAT5QK9Tr09ONswNTur3Utb67yv5tovnFv/1O8NiBPhaKzGOrpFcxy713T4ahHpNloyTp74O/V7YdP99hSXpdePnTTiKaW4MYPmYlqu3XfO572eHas/Z8f/fY0KUl0e0UT4fP5jXx+n3uhuBKWlD98W6b8TE2KE9LegeULPdGhIUka7XjcvP3ie464cJ8qe/9YoLhs931lqMAA5Q1e8GnwBv6Wop81xPX6NWQd3glVKeNftC2xH6PZv1tqRbfPdrmSBc/Q7NMO+jaf4vprjomMCSYvQCXhF15/18L+l2w1oQ5fX77lHv3UEBeqBHBdrj7+kpKGNaji6xDUUWWwuyMnglM3kw4+G9X55vjEZCWPtzd6o9A3e84z4kDR0hqt5Wo9ttzKUfeow5rPFjgOxtnufZm46+JmtBo0L8tfRrJ+gytfwbYPa9erumD2SelDuBFUX6ZO74+2q5wwSMDwmadTewkEdsiO/7LEmcQPD/BPecpTSWPCRyHpBw08XzhFMfq71luISAkRn/LrUDZjQ+B16WEW2xbRjwxg1vS5qcatt7R4wnZAu8Rj7P1nkfgDMeXnDj8z7+/pufiWr8HjhGMaTD/A0ne3sA7/9eV0x6n+pZRii7X8/7efuRpSYmSwVZrvO2ZHcT4KR5QNNutSkTqFe0vQTxEcOsLWop4sDj6nCWlcbIuJkHWBRyOloIEAIEQoAQIBAChACBECAECIQAIUAgBAgBAiFACBAIAUKAQAiwPwFOMUPQcJ4JKBE7BA3FTMAmKq1ii0sOtvkmB/JrKukih8pOKu1il4CjfdDWOWz7fwQYAACxsutLQS74AAAAAElFTkSuQmCC";

	// 互动Map
	private Map<String, Object> rtnArg = new HashMap<String, Object>();

	/**
	 * Written by getShareDataGeneral through getCallBackUrl and cleared by getShareDataOther; both
	 * getShareDataFromPlugin variants use a local of the same name that shadows this field.
	 */
	private String callBackUrl = "";



	/* 社交分享端信息 */
	// 分享渠道
	private static String shareWay="buluo";
	// 分享类型
	private static String socialShareType="3";

	/**
	 * When this key holds a non-empty value in an API call map, it replaces the default type
	 * "chat"; sendChatData only treats "chat_pc" (any case) differently.
	 */
	private  static final String CHATTYPE = "chattype";

	//监听面板按钮
	public void contextMenuClick(ContextMenuClickEvent e) {
		// Item keys are logged before dispatch, so unknown keys, which fall through with no
		// action, still leave a trace.
		log.info("--------log云之家contextMenuClick.ItemKey："+e.getItemKey());
		// Lower-casing with Locale.ENGLISH makes "Chat" or "SHARE" match, and keeps
		// locale-specific case rules from changing the comparison.
		if (e.getItemKey().toLowerCase(Locale.ENGLISH).equals("chat")) {
			// An empty map has no openId, groupId or oid, so sendChatData falls back to the
			// current user's open id.
			Map<String, Object> arg = new HashMap<String, Object>();
			try {
				sendChatData("chat",arg);
			} catch (InterruptedException e1) {
				log.error(e1.getMessage());
			}
		} else if (e.getItemKey().toLowerCase(Locale.ENGLISH).equals("socialshare")) {
			// Social sharing prefers the page-cached "yzjSocialShareData" and otherwise uses the
			// current bill.
			sendSocialShareData();
		} else if (e.getItemKey().toLowerCase(Locale.ENGLISH).equals("addcalendarevent")) {
			sendSocialShareData();
		} else if (e.getItemKey().toLowerCase(Locale.ENGLISH).equals("share")) {
			// Plain sharing chooses its data source by view type; see sendShareData.
			sendShareData();
		}
	}

	/**
	 * 单击云之家分享插件分支，获取分享数据
	 * @return Map<String, Object>
	 */

	private Map<String, Object> getShareDataFromPlugin(Map<String, Object> mShareData) {
		String content = "";
		String webpageUrl = "";
		String cellContent = "";
		String sharedObject = "";
		String yzjGroupId = "";

		// title, content, webpageUrl, cellContent, formid and selected are read with toString()
		// without a null check, so each must be present or a NullPointerException ends the call;
		// the other keys have defaults.
		String title = mShareData.get(TITLE).toString();

		List<String> listSelected = new ArrayList<String>();
		content = mShareData.get(CONTENT).toString();
		webpageUrl = mShareData.get(WEBPAGE_URL).toString();
		cellContent = mShareData.get(CELL_CONTENT).toString();
		// A missing sharedObject defaults to "all"; a present value is passed through as its
		// string form.
		if (mShareData.get(SHARED_OBJECT) == null) {
			sharedObject = "all";
		} else {
			sharedObject = mShareData.get(SHARED_OBJECT).toString();
		}
		// 通过formid pkid 获取分享群信息
		String formid = mShareData.get("formid").toString();
		String pkid = "";
		// A missing pkid becomes "", so the group lookup then matches rows stored with an empty
		// FPKID.
		if (mShareData.get("pkid") != null) {
			pkid = mShareData.get("pkid").toString();
		}
		// yzjGroupId
		yzjGroupId = getGroupId(formid, pkid);
		String callBackUrl = "";
		if (mShareData.get(CALL_BACK_URL) != null) {
			callBackUrl = mShareData.get(CALL_BACK_URL).toString();
		}
		Map<String, Object> arg = new HashMap<String, Object>();
		String phtoto = "";
		if (mShareData.get(THUMB_DATA) != null) {
			phtoto = mShareData.get(THUMB_DATA).toString();
		}
		arg.put(SHARE_TYPE, shareType);
		Object paramAppId = mShareData.get(APP_ID);
		// A non-blank appId in the map overwrites the instance field, so it stays in effect for
		// later payloads built by this plugin instance; appName and lightAppId behave the same
		// way.
		if (StringUtils.isNotBlank(paramAppId)) {
			appId = paramAppId.toString();
		}
		arg.put(APP_ID, appId);
		Object paramAppName = mShareData.get(APP_NAME);
		if (StringUtils.isNotBlank(paramAppName)) {
			appName = paramAppName.toString();
		}

		arg.put(APP_NAME, appName);
		Object paramLightAppId = mShareData.get(LIGHT_APP_ID);
		if (StringUtils.isNotBlank(paramLightAppId)) {
			lightAppId = paramLightAppId.toString();
		}
		// A blank lightAppId falls back to appId, which may itself have just been replaced from
		// the map.
		if (StringUtils.isBlank(lightAppId)) {
			lightAppId = appId;
		}
		arg.put(LIGHT_APP_ID, lightAppId);

		arg.put(TITLE, title);
		arg.put(CONTENT, content);
		arg.put(THUMB_DATA, phtoto);
		// A List is passed through as a list; any other value is sent as its string form, and a
		// missing selected key throws a NullPointerException.
		if (mShareData.get(SELECTED) instanceof List) {
			log.info("getShareDataFromPlugin.getShareDataFromPlugin：单击轻应用分享插件分支selected："+mShareData.get(SELECTED));
			listSelected = (List) mShareData.get(SELECTED);
			arg.put(SELECTED, listSelected);
		} else {
			arg.put(SELECTED, mShareData.get(SELECTED).toString());
		}
		arg.put(WEBPAGE_URL, webpageUrl);
		arg.put(CELL_CONTENT, cellContent);
		arg.put(SHARED_OBJECT, sharedObject);
		arg.put(CALL_BACK_URL, callBackUrl);
		arg.put(YZJ_GROUP_ID, yzjGroupId);


		// With no "chat" key the client is told to open the chat (toChat true); otherwise
		// Boolean.parseBoolean applies, so only "true" in any case gives true, and "yes" or "1"
		// give false.
		if (mShareData.get("chat") == null) {
			arg.put("toChat", true);
		} else {
			arg.put("toChat", Boolean.parseBoolean(mShareData.get("chat").toString()));
		}
		// One log line records the resolved group, form, record, callback and link, which is
		// useful when a share opens the wrong target.
		log.info(getYzjGroupId1() + yzjGroupId + FORMID + formid + PKID + pkid + " " + getCallBackUrl1() + callBackUrl + " " + getWebpageUrl1() + webpageUrl);
		return arg;

	}




	/**
	 * 单击云之家分享插件分支，获取分享数据
	 * @return Map<String, Object>
	 */

	private Map<String, Object> getShareDataFromPlugin() {
		String content = "";
		String webpageUrl = "";
		String cellContent = "";
		String sharedObject = "";
		String yzjGroupId = "";
		List<String> listSelected = new ArrayList<String>();

		// sendShareData only calls this after checking that the cached JSON is not blank, so the
		// deserialized model is expected to be present.
		IPageCache pageCache = this.getView().getService(IPageCache.class);
		String sYzjShareData = pageCache.get(YZJ_SHARE_DATA);
		YzjShareDataModel yzjShareDataModel = SerializationUtils.fromJsonString(sYzjShareData,
				YzjShareDataModel.class);

		String title = yzjShareDataModel.getTitle();
		listSelected = yzjShareDataModel.getSelected();
		title = yzjShareDataModel.getTitle();
		content = yzjShareDataModel.getcontent();
		webpageUrl = yzjShareDataModel.getWebpageUrl();
		cellContent = yzjShareDataModel.getCellContent();
		// Unlike the map-based variant, the shared object is always "all" and the thumbnail is
		// always the constant thumbData.
		sharedObject = "all";
		yzjGroupId = "";
		String formid = yzjShareDataModel.getFormid();
		String pkid = yzjShareDataModel.getPkId();
		// The group is resolved from the formid and pkid stored in the cached model.
		yzjGroupId = getGroupId(formid, pkid);
		String callBackUrl = yzjShareDataModel.getCallBackUrl();
		Map<String, Object> arg = new HashMap<String, Object>();

		arg.put(SHARE_TYPE, shareType);
		arg.put(APP_ID, appId);
		arg.put(APP_NAME, appName);
		arg.put(LIGHT_APP_ID, lightAppId);
		arg.put(TITLE, title);
		arg.put(CONTENT, content);
		arg.put(THUMB_DATA, thumbData);

		// selected is added only when the list is non-empty; otherwise the key is left out of the
		// payload entirely.
		if (!StringUtils.isBlank(listSelected) && listSelected != null && listSelected.size() > 0) {
			arg.put(SELECTED, listSelected);
		}
		arg.put(WEBPAGE_URL, webpageUrl);
		arg.put(CELL_CONTENT, cellContent);
		arg.put(SHARED_OBJECT, sharedObject);
		arg.put(CALL_BACK_URL, callBackUrl);
		arg.put(YZJ_GROUP_ID, yzjGroupId);
		log.info(getYzjGroupId1() + yzjGroupId + FORMID + formid + PKID + pkid + " " + getCallBackUrl1() + callBackUrl + " " + getWebpageUrl1() + webpageUrl);
		return arg;

	}

	/**
	 * 通用获取分享数据，没有群组
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getShareDataGeneral() {
		// Returns null when the view offers no IDataModel; sendShareData then sends no action.
		IDataModel model = this.getView().getService(IDataModel.class);
		String title = this.getView().getFormShowParameter().getFormConfig().getCaption().toString();
		String content = null;
		String webpageUrl = null;
		String cellContent = null;
		String sharedObject = null;
		String yzjGroupId = null;
		List<String> listSelected = new ArrayList<String>();
		String strSQL = "";
		// Reads open ids from t_sec_user in ascending order through an Oracle-style ROWNUM
		// subquery.
		strSQL = "SELECT FOpenid FROM (SELECT FOpenid FROM t_sec_user  ORDER BY FOpenid )WHERE ROWNUM <= 3  ORDER BY FOpenid ";
		SqlParameter[] params = new SqlParameter[] {};
		if (model != null) {
			// Runs on the basedata route with no bind parameters.
			listSelected = DB.query(DBRoute.basedata, strSQL, params, new ResultSetHandler<List<String>>() {
				@Override
				public List<String> handle(ResultSet rs) throws Exception {
					List<String> list = new ArrayList<String>();
					try {
						while (rs.next()) {
							list.add(rs.getString("FOpenId"));
							// The loop stops after the first row, so selected holds at most one
							// open id, and none when the query returns no rows.
							break;
						}

						return list;
					} catch (SQLException e) {
						// SQL errors are wrapped in a KDException carrying BosErrorCode.sQL, so
						// the failure reaches the caller as a platform exception.
						throw new KDException(e, BosErrorCode.sQL, String.format("Error:%s", e.getMessage()));
					}
				}

			});

			String billNoField = "";
			String billNo = "";
			// 单据编码－给出单据号的 分享内容的选择方式
			if (model.getDataEntityType() instanceof BillEntityType) {
				BillEntityType billEntityType = (BillEntityType) model.getDataEntityType();
				billNoField = billEntityType.getBillNo();
				billNo = (String) model.getValue(billNoField);
			}

			// Blank arguments make getShareUrl use the current form id and the show parameter's
			// primary key.
			String formUrl = getShareUrl("", "");
			if (StringUtils.isBlank(billNo)) {
				billNo = ResManager.loadKDString("空","YzjContextMenuClickPlugin_0",BOS_FORM_CORE);
			}
			// content and cellContent are built the same way, e.g. bill number "B001" fills the
			// single %s in the localized pattern.
			content = String.format(ResManager.loadKDString(getBillNumber(),YZJ_CONTEXT_MENU_CLICK_PLUGIN_1,BOS_FORM_CORE), billNo);
			webpageUrl = formUrl;
			cellContent =String.format(ResManager.loadKDString(getBillNumber(),YZJ_CONTEXT_MENU_CLICK_PLUGIN_1,BOS_FORM_CORE), billNo);
			sharedObject = "all";
			yzjGroupId = "";
			// Writes the callBackUrl field, which later builders on this instance may reuse or
			// clear.
			callBackUrl = getCallBackUrl();
			Map<String, Object> arg = new HashMap<String, Object>();
			arg.put(SHARE_TYPE, shareType);
			arg.put(APP_ID, appId);
			arg.put(APP_NAME, appName);
			arg.put(LIGHT_APP_ID, lightAppId);
			arg.put(TITLE, title);
			arg.put(CONTENT, content);
			arg.put(THUMB_DATA, thumbData);
			arg.put(SELECTED, listSelected);
			arg.put(WEBPAGE_URL, webpageUrl);
			arg.put(CELL_CONTENT, cellContent);
			arg.put(SHARED_OBJECT, sharedObject);
			arg.put(CALL_BACK_URL, callBackUrl);
			arg.put(YZJ_GROUP_ID, yzjGroupId);
			// The timestamp only appears in the log line below.
			Date d1 = new Date();
			d1.getTime();
			log.info(
					"Start requesting YZJ, start time: " + d1.toString() + " getShareDataGeneral：Click Light App to share the content URL of another branch:" + webpageUrl + " getShareDataFromPlugin.getShareDataFromPlugin："
							+ "YZJ Sharing: Click the Light Application Sharing plug-in branch yzjGroupId: " + yzjGroupId + " " +getCallBackUrl1()+ callBackUrl);
			return arg;

		} else {
			return null;
		}
	}

	/**
	 * 非移动端视图时，返回其它单据的通用分享数据
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getShareDataOther() {
		// Used for non-mobile views: title, content and cellContent are all appName, the thumbnail
		// is empty, and there is no selected list or group.
		String content = "";
		String webpageUrl = "";
		String cellContent = "";
		String sharedObject = "all";
		// Even here the link is built from the current form and its primary key.
		String formUrl = getShareUrl("", "");
		content = appName;
		cellContent = appName;
		String title = appName;
		// Clears the callBackUrl field as well as sending an empty callback.
		callBackUrl = "";
		Map<String, Object> arg = new HashMap<String, Object>();

		arg.put(SHARE_TYPE, shareType);
		arg.put(APP_ID, appId);
		arg.put(APP_NAME, appName);
		arg.put(LIGHT_APP_ID, lightAppId);
		arg.put(TITLE, title);
		arg.put(CONTENT, content);
		arg.put(THUMB_DATA, "");

		arg.put(WEBPAGE_URL, formUrl);
		arg.put(CELL_CONTENT,cellContent);
		arg.put(SHARED_OBJECT, sharedObject);
		arg.put(CALL_BACK_URL, callBackUrl);
		arg.put(YZJ_GROUP_ID, "");
		return arg;

	}

	/**
	 * 获取分享地址。分享插件数据移动端使用
	 * @param formid 表单标识
	 * @param pkid   表单主键
	 */
	private String getShareUrl(String formid, String pkid) {
		// The cast requires the view's show parameter to be a BillShowParameter; any other type
		// throws ClassCastException before a URL is built.
		BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();

		// A blank formid is replaced by the current form id, and pkid by the show parameter's
		// primary key (or ""); a non-blank formid keeps the caller's pkid as given.
		if (formid == null || StringUtils.isBlank(formid)) {
			formid = this.getView().getFormShowParameter().getFormId();
			if (!StringUtils.isBlank(showParameter.getPkId())) {
				pkid = showParameter.getPkId().toString();
			} else {
				pkid = "";
			}

		}
		String formUrl="";
		RequestContext requestContext = RequestContext.get();
		String clientUrl="";
		clientUrl= requestContext.getClientUrl();
		// The client URL is cut at the action endpoint to get the application base, e.g.
		// "<base>/form/invokeAction.do" gives "<base>", which becomes
		// "<base>/mobile.html?ierpanchor=form/<formid>".
		int last = clientUrl.lastIndexOf("/form/invokeAction.do");
		// lastIndexOf returns -1 when the path is absent, and 0 is also rejected, so the batch
		// endpoint is tried next.
		if (last <= 0) {
			last = clientUrl.lastIndexOf("/form/batchInvokeAction.do");
		}
		// If neither endpoint is in the client URL, the method returns "" and the share carries an
		// empty link.
		if (last > 0) {
			clientUrl = clientUrl.substring(0, last);
			formUrl=clientUrl+"/mobile.html?ierpanchor=form/"+formid;
			if (!"".equals(pkid) && !StringUtils.isBlank(pkid)) {
				// Example: pkid "123" appends "/?pkId=123" to the form anchor.
				formUrl=formUrl+"/?pkId="+pkid;
			}
		}

		log.info("    @@@单据分享的URL:" + formUrl);
		return formUrl;
	}

	/**
	 * 获取回调地址
	 * @return String
	 */
	private String getCallBackUrl() {
		// Uses the same base-URL derivation as getShareUrl but always reads the current form and
		// its primary key.
		String formid = this.getView().getFormShowParameter().getFormId();
		String callBackUrl = "";

		// Same cast precondition as getShareUrl: the show parameter must be a BillShowParameter.
		BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();
		String pkid = "";
		if (!StringUtils.isBlank(showParameter.getPkId())) {
			pkid = showParameter.getPkId().toString();
		}

		RequestContext requestContext = RequestContext.get();
		String clientUrl = requestContext.getClientUrl();
		int last = clientUrl.lastIndexOf("/form/invokeAction.do");
		if (last <= 0) {
			last = clientUrl.lastIndexOf("/form/batchInvokeAction.do");
		}
		if (last > 0) {
			clientUrl = clientUrl.substring(0, last);
			// The query string starts empty, and each parameter is appended with '&', e.g. pkid
			// "123" and formid "abc" give
			// "<base>/auth/yzjChatCallbackAction.do?&pkid=123&formId=abc".
			callBackUrl = clientUrl + "/auth/yzjChatCallbackAction.do?";

			if (!"".equals(pkid) && !StringUtils.isBlank(pkid)) {
				callBackUrl = callBackUrl + "&pkid=" + pkid;
			}
			if (!"".equals(formid) && !StringUtils.isBlank(formid)) {
				callBackUrl = callBackUrl + "&formId=" + formid;
			}
		}
		// Returns "" when no known endpoint is found in the client URL.
		return callBackUrl;
	}

	/**
	 * 分享菜单，分享内容给群组
	 */
	private void sendShareData() {
		// Mobile bill and mobile form views share either the cached plugin data or the current
		// bill's data; any other view gets the app-level payload from getShareDataOther.
		if (this.getView() instanceof IMobileBillView || this.getView() instanceof IMobileView) {
			log.debug("--------正在准备分享到云之家的信息...");
			IPageCache pageCache = this.getView().getService(IPageCache.class);
			String sYzjShareData = pageCache.get(YZJ_SHARE_DATA);
			log.info("--------云之家分享插件sYzjShareData=" + sYzjShareData);
			// Chooses the data source by whether the page cache holds non-blank share JSON.
			if (!StringUtils.isBlank(sYzjShareData)) {
				// 单击云之家分享插件分支，获取分享数据
				rtnArg = getShareDataFromPlugin();

			} else {
				// 通用获取分享数据，没有群组
				rtnArg = getShareDataGeneral();

			}
			// A null payload, which getShareDataGeneral returns when the view has no data model,
			// sends no action.
			if (rtnArg != null) {
				this.getView().getService(IClientViewProxy.class).addAction("shareToYZJ", rtnArg);
				log.info("--------云之家分享完毕！");
			}
		}else {
			// 通用获取分享数据，没有群组(其它单据)
			rtnArg = getShareDataOther();
			// getShareDataOther always returns a map, so no null check is needed on this branch.
			this.getView().getService(IClientViewProxy.class).addAction("shareToYZJ", rtnArg);
			log.info("--------云之家分享其他单据完毕！");
		}
	}


	/**
	 * Creates a chat group for the users described in mpUser by reflectively calling
	 * getImGroupIdByOpenIds(Map, List) on a new instance of the utility class; returns the new
	 * group id, or "" after showing a confirm message when none comes back; any failure is
	 * rethrown as a KDException.
	 */
	private  String getCreatedChatGoupId(Map<String, String>  mpUser){
		try {
			List<Map<String,String>> chatUsers = new ArrayList<>();
			// The single map holds the whole comma-separated open id string as prepared by
			// createAndChat; it is not split here.
			chatUsers.add(mpUser);

			String clazzName = KD_BOS_LOGIN_YUNZHIJIA_YUNZHIJIA_UTILS;
			Class<?> clazz = Class.forName(clazzName);
			// The method is found by name and parameter types, and clazz.newInstance() requires a
			// public no-argument constructor.
			Method method = clazz.getMethod("getImGroupIdByOpenIds", Map.class, List.class);
			Map<String, String> curUser=new HashMap<>();

			// 当前租户及用户信息
			String tenantId = RequestContext.get().getTenantId();
			curUser.put("tenantId", tenantId);
			curUser.put("userId", RequestContext.get().getUserId());
			curUser.put("userName", RequestContext.get().getUserName());
			curUser.put("userOpenId", RequestContext.get().getUserOpenId());

			curUser.put("groupName", mpUser.get(GROUP_NAME));
			// businessType is sent only when present; createAndChat always puts it, possibly as
			// "".
			if(mpUser.get(BUSINESS_TYPE)!=null) {
				curUser.put(BUSINESS_TYPE, mpUser.get(BUSINESS_TYPE));
			}

			Map<String, Object> group = (Map<String, Object>)method.invoke(clazz.newInstance(), curUser, chatUsers);
			// A missing "groupId" entry in a non-empty result throws a NullPointerException, which
			// the catch below turns into a KDException.
			String groupId = MapUtils.isNotEmpty(group) ? group.get(GROUP_ID).toString() : "";
			if (StringUtils.isEmpty(groupId) && null != this.getView()){
				this.getView().showConfirm(
						ResManager.loadKDString("发起沟通失败，请联系管理员","YzjContextMenuClickPlugin_11",BOS_FORM_CORE),
						MessageBoxOptions.OK);
			}
			return groupId;
		}catch (Exception ex) {
			throw new KDException(String.format(
					ResManager.loadKDString("调用云之家聊天群组失败.%s", "YzjContextMenuClickPlugin_3", BOS_FORM_CORE), ex.getMessage()));
		}
	}


	/**
	 * 将用户添加到聊天群组
	 * @param openIds 待添加的用户ID集合
	 * @param groupId 要添加到的群组id
	 * @param groupName 群组名称
	 * @param businessType 业务类型
	 * @return boolean
	 */
	private boolean addUserToChatGroup(List<String> openIds, String groupId,
			String groupName,String businessType) {
		// Calls addUserToChatGroup(Map, List, String) reflectively with the current user context
		// plus group name and optional business type, and returns its boolean.
		try {
			String clazzName = KD_BOS_LOGIN_YUNZHIJIA_YUNZHIJIA_UTILS;
			Class<?> clazz = Class.forName(clazzName);
			Method method = clazz.getMethod("addUserToChatGroup", Map.class, List.class,String.class);
			Map<String, String> curUser=new HashMap<>();
			// 当前租户及用户信息
			String tenantId = RequestContext.get().getTenantId();
			curUser.put("tenantId", tenantId);
			curUser.put("userId", RequestContext.get().getUserId());
			curUser.put("userName", RequestContext.get().getUserName());
			curUser.put("userOpenId", RequestContext.get().getUserOpenId());

			// 设置群组相关信息
			curUser.put("groupName", groupName);
			// Callers pass businessType as "" rather than null, so the key is normally sent.
			if(businessType != null) {
				curUser.put(BUSINESS_TYPE, businessType);
			}
			return (boolean)method.invoke(clazz.newInstance(), curUser, openIds,groupId);

		}catch (Exception ex) {
			this.getView().showErrMessage(ResManager.loadKDString("添加人员到聊天群组失败","YzjContextMenuClickPlugin_4",BOS_FORM_CORE), ex.getMessage());
			return false;
		}
	}

	/**
	 * 传出去指定的聊天对象 mData 存储的是一个用户、聊天群
	 * @param type 类型：chat:聊天
	 * @param mData 用户/群组信息
	 * @throws InterruptedException 异常
	 */
	private void sendChatData(String type, Map<String, Object> mData) throws InterruptedException {
		// Only the current user's open id is taken from the request context, and only when no
		// target is given.
		RequestContext requestContext = RequestContext.get();
		log.info(String.format("sendChatData, mData: %s", SerializationUtils.toJsonString(mData)));

		Map<String, Object> arg = new HashMap<String, Object>();
		// Stays true until an explicit chat target (openId, groupId or oid) is found.
		Boolean isNeedDefault = true;
		// OID
		if (!"".equals(mData.get(OPEN_ID)) && mData.get(OPEN_ID) != null) {
			arg.put(OPEN_ID, mData.get(OPEN_ID));
			isNeedDefault = false;
		} else if (!"".equals(mData.get(GROUP_ID)) && mData.get(GROUP_ID) != null) {
			isNeedDefault = false;
			arg.put(GROUP_ID, mData.get(GROUP_ID));
		}
		// oid is checked separately from openId and groupId, so it can appear alongside either.
		if (!"".equals(mData.get("oid")) && mData.get("oid") != null) {
			arg.put("oid", mData.get("oid"));
			isNeedDefault = false;
		}
		// 未指定聊天对象时默认当前用户
		if (isNeedDefault) {
			arg.put("oid", requestContext.getUserOpenId());
		}
		// 草稿
		if (!"".equals(mData.get(DRAFT)) && mData.get(DRAFT) != null) {
			arg.put(DRAFT, mData.get(DRAFT));
		}

		// oid is mirrored into openId when openId is absent, e.g. {oid:"u1"} becomes {oid:"u1",
		// openId:"u1"}.
		Object oid = arg.get("oid");
		if (StringUtils.isNotBlank(oid) && !arg.containsKey(OPEN_ID)) {
			arg.put(OPEN_ID, oid);
		}
		// groupName and businessType are forwarded only when non-blank.
		Object groupName = mData.get(GROUP_NAME);
		if (StringUtils.isNotBlank(groupName) && !arg.containsKey(GROUP_NAME)) {
			arg.put(GROUP_NAME, groupName);
		}
		Object businessType = mData.get(BUSINESS_TYPE);
		if (StringUtils.isNotBlank(businessType) && !arg.containsKey(BUSINESS_TYPE)) {
			arg.put(BUSINESS_TYPE, businessType);
		}

		// The action name is chosen by type, not by which entries are present; the comparison
		// ignores case through Locale.ENGLISH.
		if ("chat_pc".equals(type.toLowerCase(Locale.ENGLISH))) {
			this.getView().getService(IClientViewProxy.class).addAction("chatToYZJ_PC", arg);
		} else {
			this.getView().getService(IClientViewProxy.class).addAction("chat", arg);
		}
	}


	/**
	 * 创建群组和聊天
	 * @param type 类型：chat:聊天
	 * @param mData 用户/群组信息
	 * @return String
	 */
	private String createAndChat(String type, Map<String, Object> mData) {
		//判空
		String groupId = null;
		// A null map returns null and sends nothing.
		if (mData == null) {
			return groupId;
		}
		Map<String, String>  mUser = new  HashMap<String, String>();

		// Missing names and business types become "", which getCreatedChatGoupId and
		// addUserToChatGroup still receive.
		String groupName = mData.get(GROUP_NAME) != null ? mData.get(GROUP_NAME).toString() : "";
		String businessType = mData.get(BUSINESS_TYPE) != null ? mData.get(BUSINESS_TYPE).toString(): "";

		//OID中存在"，"说明是多人，需要群组
		if (mData.get(OPEN_ID) != null) {
			//检查OID是否包含"，"，不包括是单个人员，包括是多人
			String OId = mData.get(OPEN_ID).toString();

			// No comma means one open id: with a groupId the user is first added to that group;
			// without one, the chat is opened directly through oid.
			if (!OId.contains(",")) {
				Map<String, Object> mChat = new  HashMap<String, Object>();
				// draft is copied even when null; sendChatData ignores null or "" drafts.
				mChat.put(DRAFT, mData.get(DRAFT));
				if (mData.get(GROUP_ID) != null) {
					mChat.put(OPEN_ID, mData.get(OPEN_ID).toString());
					groupId = mData.get(GROUP_ID).toString();

					List<String> openIds = new ArrayList<String>();
					openIds.add(OId);

					//向指定的群组中添加人员
					this.addUserToChatGroup(openIds, groupId, groupName,businessType);
					mChat.put(GROUP_ID, groupId);

					try {
						// Waits one second between adding the user and sending the chat action; an
						// interrupt is only logged, and the chat is still sent.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						log.error(e.getMessage());
					}

				} else {
					// Passing the id as oid makes sendChatData mirror it into openId.
					mChat.put("oid", mData.get(OPEN_ID).toString());
				}
				try {
					sendChatData(type, mChat);
				} catch (InterruptedException e) {
					log.error(e.getMessage());
				}
			}


			// A comma means several users: either they are added to the given group or a new group
			// is created, and the chat opens on that group.
			if (OId.contains(",")) {
				if (mData.get(GROUP_ID) != null) {
					//如果传入了群组信息
					groupId = mData.get(GROUP_ID).toString();
					//去掉字符串前后的空格
					String openId = mData.get(OPEN_ID).toString().trim();
					//去掉字符串最后的“，”
					if (openId.lastIndexOf(",") == openId.length() - 1) {
						// Only one trailing comma is removed, e.g. "a,b," gives "a,b" and then
						// ["a","b"]; spaces around inner ids are kept.
						openId = openId.substring(0, openId.length() - 1);
					}

					//向指定的群组中添加人员
					this.addUserToChatGroup(Arrays.asList(openId.split(",")), groupId, groupName,businessType);
				} else {
					//没有传入群组id
					mUser.put(OPEN_ID, mData.get(OPEN_ID).toString());
					// userName and businessKey default to "", and assignGroupOwner defaults to
					// "true" when absent.
					mUser.put(USER_NAME, mData.get(USER_NAME) != null ? mData.get(USER_NAME).toString() : "");
					mUser.put(BUSINESS_KEY, mData.get(BUSINESS_KEY) != null ? mData.get(BUSINESS_KEY).toString() : "");
					mUser.put(ASSIGN_GROUP_OWNER,
							mData.get(ASSIGN_GROUP_OWNER) != null ? mData.get(ASSIGN_GROUP_OWNER).toString() : "true");
					mUser.put(GROUP_NAME, groupName);
					mUser.put(BUSINESS_TYPE, businessType);
					//创建群组
					groupId = this.getCreatedChatGoupId(mUser);
				}

				// The chat is opened only when a group id is known; a failed creation has already
				// shown a message.
				if (StringUtils.isNotEmpty(groupId)) {
					Map<String, Object> mChat = new  HashMap<String, Object>();
					mChat.put(GROUP_ID, groupId);
					mChat.put(DRAFT, mData.get(DRAFT));
					try {
						sendChatData(type, mChat);
					} catch (InterruptedException e) {
						log.error(e.getMessage());
					}

				}

			}
		}

		//OpenId为空，群组存在
		if (mData.get(OPEN_ID) == null) {
			// With no openId, groupId must be present; if both are missing, toString() throws a
			// NullPointerException.
			groupId = mData.get(GROUP_ID).toString();

			// An empty group id returns at once, so no chat is sent and no theme is set.
			if ("".equals(groupId) || groupId == null) {
				return groupId;
			}
			Map<String, Object> mChat = new HashMap<String, Object>();
			mChat.put(GROUP_ID, groupId);
			mChat.put(DRAFT, mData.get(DRAFT));
			try {
				sendChatData(type, mChat);
			} catch (InterruptedException e) {
				log.error(e.getMessage());
			}
		}

		// businessType is written back into the caller's map, which is then passed on as the theme
		// parameters.
		if (StringUtils.isNotBlank(businessType)) {
			mData.put(BUSINESS_TYPE, businessType);
		}

        // The theme is set only when the group id and the map's content and title are all
        // non-blank; a single user without a group leaves groupId null, so the call returns at
        // once.
        setYzjChatGroupTheme(groupId, mData);

		return groupId;
	}


	/***
	 * 设置聊天群主题
	 * @param groupId 群组id
	 * @param params 主题参数，需包含title与content
	 */
	private void setYzjChatGroupTheme(String groupId,Map<String, Object> params) {
		// A blank group id or a missing content or title skips the theme silently.
		if (StringUtils.isBlank(groupId) || StringUtils.isBlank(params.get(CONTENT)) || StringUtils.isBlank(params.get(TITLE))) {
			return;
		}
			 // 多线程化
	        try {
	            // Runs once on a pooled thread with the RequestContext carried over, so the caller
	            // does not wait for the reflective call to finish.
	            ThreadPools.executeOnceIncludeRequestContext("Thread-SetYzjChatGroupTheme", () -> {
	                try {
	                    // 设置群组主题
	                    Class<?> clazz = Class.forName(KD_BOS_LOGIN_YUNZHIJIA_YUNZHIJIA_UTILS);
	                    Method method = clazz.getMethod("setYzjChatGroupTheme", String.class, Map.class);
	                    method.invoke(clazz.newInstance(), groupId, params);
	                } catch (Exception e1) {
	                    // Errors inside the task are raised on the pool thread and never reach the
	                    // caller; the outer catch only handles failures while submitting the task.
	                    throw new KDBizException(ResManager.loadKDString("多线程异步设置群组主题失败","YzjContextMenuClickPlugin_17",BOS_FORM_CORE));
	                }
	            });
	        } catch (Exception e) {
	            log.error("Failed to add YZJ chat group topic, group id is【" + groupId + "】.", e);
	        }

	}


	/**
	 * 调用云之家社交分享--到同事圈
	 */
	private void sendSocialShareData() {
		IPageCache pageCache = this.getView().getService(IPageCache.class);
		// The social share payload comes from the cached "yzjSocialShareData" JSON when it is
		// non-blank.
		String sYzjShareData = pageCache.get(YZJ_SOCIAL_SHARE_DATA);
		log.info(String.format("sYzjShareData: %s", sYzjShareData));
		if (!StringUtils.isBlank(sYzjShareData)) {
			// 单击云之家分享插件分支，获取分享数据
			rtnArg = getSocialShareDataFromPlugin();

		} else {
			// 通用获取分享数据，没有群组
			rtnArg = getSocialShareDataGeneral();

		}
		// The action is sent even when the cached data has no shareContent, in which case the
		// argument is null.
		this.getView().getService(IClientViewProxy.class).addAction("socialShare", rtnArg);

	}

	/**
	 * 通用获取分享数据，没有群组
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getSocialShareDataGeneral() {
		// Unlike getShareDataGeneral there is no null check here, so the view must provide an
		// IDataModel.
		IDataModel model = this.getView().getService(IDataModel.class);
		String title = this.getView().getFormShowParameter().getFormConfig().getCaption().toString();
		String content = "";
		String webpageUrl = "";

		String billNoField = "";
		String billNo = "";
		// 单据编码－给出单据号的 分享内容的选择方式
		if (model.getDataEntityType() instanceof BillEntityType) {
			BillEntityType billEntityType = (BillEntityType) model.getDataEntityType();
			billNoField = billEntityType.getBillNo();
			billNo = (String) model.getValue(billNoField);
		}

		String formUrl = getShareUrl("", "");
		if (StringUtils.isBlank(billNo)) {
			billNo = ResManager.loadKDString("空","YzjContextMenuClickPlugin_0",BOS_FORM_CORE);
		}
		// Same localized bill-number sentence as in the plain share, used here as the description.
		content =String.format(ResManager.loadKDString(getBillNumber(),YZJ_CONTEXT_MENU_CLICK_PLUGIN_1,BOS_FORM_CORE), billNo);
		webpageUrl = formUrl;

		Map<String, Object> arg = new HashMap<String, Object>();
		Map<String, Object> ShareContent = new HashMap<String, Object>();

		// Social payloads are nested: shareType and shareWay at the top level, and title,
		// description, thumbnail and link inside shareContent.
		arg.put(SHARE_TYPE, socialShareType);
		arg.put(SHARE_WAY, shareWay);
		ShareContent.put(TITLE, title);
		ShareContent.put(DESCRIPTION, content);
		ShareContent.put(THUMB_DATA, thumbData);
		ShareContent.put(WEBPAGE_URL, webpageUrl);
		arg.put(SHARE_CONTENT, ShareContent);

		Date d1 = new Date();
		d1.getTime();
		log.info("Start requesting YZJ,start time："
				+ d1.toString() + " sendSocialShareData：YZJ shared to the colleague circle common："
				+ ShareContent);
		return arg;

	}

	/**
	 * 单击轻应用分享插件分支，获取分享数据
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getSocialShareDataFromPlugin() {
		String webpageUrl = "";
		String description = "";

		IPageCache pageCache = this.getView().getService(IPageCache.class);
		String sYzjShareData = pageCache.get(YZJ_SOCIAL_SHARE_DATA);
		YzjSocialShareDataModel yzjShareDataModel = SerializationUtils
				.fromJsonString(sYzjShareData, YzjSocialShareDataModel.class);

		// Only the first ShareContent entry is used; a null or empty list returns null.
		ArrayList<YzjSocialShareDataModel.ShareContent> sContent = yzjShareDataModel.getShareContent();
		if (sContent != null && sContent.size() > 0) {
			YzjSocialShareDataModel.ShareContent sc = sContent.get(0);
			String title = sc.getTitle();
			webpageUrl = sc.getWebpageUrl();
			description = sc.getDescription();

			Map<String, Object> arg = new HashMap<String, Object>();
			Map<String, Object> shareContent = new HashMap<String, Object>();
			arg.put(SHARE_TYPE, socialShareType);
			arg.put(SHARE_WAY, shareWay);
			shareContent.put(TITLE, title);
			shareContent.put(DESCRIPTION, description);
			shareContent.put(THUMB_DATA, thumbData);
			shareContent.put(WEBPAGE_URL, webpageUrl);
			 log.info(getWebpageUrl2() + webpageUrl);
			arg.put(SHARE_CONTENT, shareContent);
			return arg;
		}
		return null;

	}

	/**
	 * 单击云之家分享插件分支，获取分享数据
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getSocialShareDataFromPlugin(Map<String, Object> mSocialData) {
		String webpageUrl = "";
		String description = "";

		// title, webpageUrl and description are required in the caller's map; a missing one throws
		// a NullPointerException.
		String title = mSocialData.get(TITLE).toString();
		webpageUrl = mSocialData.get(WEBPAGE_URL).toString();
		description = mSocialData.get(DESCRIPTION).toString();

		Map<String, Object> arg = new HashMap<String, Object>();
		Map<String, Object> shareContent = new HashMap<String, Object>();
		arg.put(SHARE_TYPE, socialShareType);
		arg.put(SHARE_WAY, shareWay);
		shareContent.put(TITLE, title);
		shareContent.put(DESCRIPTION, description);
		shareContent.put(THUMB_DATA, thumbData);
		shareContent.put(WEBPAGE_URL, webpageUrl);
		log.info(getWebpageUrl2() + webpageUrl);
		arg.put(SHARE_CONTENT, shareContent);
		return arg;

	}

	/**
	 * 通过SQL查询单据绑定的云之家群组yzjGroupId
	 * @param formid 表单标识
	 * @param pkid   表单主键
	 * @return String
	 */
	private String getGroupId(String formid, String pkid) {
		// Parameterized by form id and record id; the ORDER BY makes the first row the smallest
		// FGROUPID.
		String strSQL = "";
		strSQL = "SELECT FGROUPID FROM T_BAS_BILLYZJGROUP Where FFORMID=? AND FPKID=?"
				+ "  ORDER BY FGROUPID ";
		List<String> listSelected = new ArrayList<String>();
		Object[] params = new Object[] {formid, pkid};
		String groupid = "";
		listSelected = DB.query(DBRoute.basedata, strSQL, params, new ResultSetHandler<List<String>>() {
			@Override
			public List<String> handle(ResultSet rs) throws Exception {
				List<String> list = new ArrayList<String>();
				try {
					while (rs.next()) {
						list.add(rs.getString("FGROUPID"));
						// Only the first row is collected, so the result is that single group id,
						// or "" when there are no rows.
						break;
					}
					return list;
				} catch (SQLException e) {
					throw new KDException(e, BosErrorCode.sQL, String.format("Error:%s", e.getMessage()));
				}
			}
		});
		if (!StringUtils.isBlank(listSelected) && listSelected != null && listSelected.size() > 0) {
			groupid = listSelected.get(0);
		}
		return groupid;
	}

	/**
	 * 添加云之家日历事件
	 * @param mCalendarData 参数
	 */
	public void addCalendarEvent(Map<String, Object> mCalendarData) {
		log.info("--------生成日历插件开始！");
		// The caller's map is forwarded unchanged as the action argument.
		this.getView().getService(IClientViewProxy.class).addAction("addCalendarEvent",
				mCalendarData);
	}

	/**
	 * 云之家接口调用
	 * @param sApiName 接口名称
	 * @param mData    参数
	 */
	public void yzjInterface(String sApiName, Map<String, Object> mData) {
		// Default chat type, used when the map's chattype is missing or empty.
		String chat = "chat";

		// A switch on a String throws a NullPointerException when sApiName is null; unknown names
		// do nothing.
		switch (sApiName) {
		case "socialShare":
			Map<String, Object> rtn;
			// Builds from the caller's map and requires title, webpageUrl and description.
			rtn = getSocialShareDataFromPlugin(mData);
			this.getView().getService(IClientViewProxy.class).addAction("socialShare", rtn);
			break;
		case "addCalendarEvent":
			addCalendarEvent(mData);
			break;
		case "chat":
			// This case reads chattype with toString(), so any value type works; e.g. chattype
			// "chat_pc" under sApiName "chat" still emits chatToYZJ_PC.
			if (mData.get(CHATTYPE) != null) {
				if (!("").equals(mData.get(CHATTYPE).toString())) {
					chat = mData.get(CHATTYPE).toString();
				}
			}
			try {
				sendChatData(chat, mData);
			} catch (InterruptedException e1) {
				log.error(e1.getMessage());
			}

			break;
		case "chat_pc":
			if (mData.get(CHATTYPE) != null) {
				// Here and under createAndChat, chattype is cast to String, so a value of another
				// type throws ClassCastException.
				if (!("").equals((String) mData.get(CHATTYPE))) {
					chat = (String) mData.get(CHATTYPE);
				}
			}
			try {
				sendChatData(chat, mData);
			} catch (InterruptedException e) {
				log.error(e.getMessage());
			}
			break;
		case "createAndChat":
			if (mData.get(CHATTYPE) != null) {
				if (!("").equals((String) mData.get(CHATTYPE))) {
					chat = (String) mData.get(CHATTYPE);
				}
			}

			// The returned group id is discarded here; yzjInterfaceWithRerurn returns it.
			createAndChat(chat, mData);

			break;
		case "addUserToChatGroup":
			// 暂时没有功能
			break;
		case "share":
			Map<String, Object> rtnArg;
			// getShareDataFromPlugin may overwrite appId, appName and lightAppId for this
			// instance.
			rtnArg = getShareDataFromPlugin(mData);
			this.getView().getService(IClientViewProxy.class).addAction("shareToYZJ", rtnArg);
			break;
		default:
			break;
		}
	}

	/**
	 * Only "createAndChat" is handled: it returns {groupId: id}, where id may be null or "", and
	 * every other name returns null.
	 */
	public Map<String, String> yzjInterfaceWithRerurn(String sApiName, Map<String, Object> mData) {
		Map<String, String> rtnData = null;
		String chat = "chat";

		switch (sApiName) {

		case "createAndChat":

			if (mData.get(CHATTYPE) != null) {
				if (!("").equals((String) mData.get(CHATTYPE))) {
					chat = (String) mData.get(CHATTYPE);
				}
			}

			// Creates or reuses the group, sends the chat action, and sets the theme as a side
			// effect.
			String groupid = createAndChat(chat, mData);
			rtnData = new HashMap<String, String>();
			rtnData.put(GROUP_ID, groupid);
			return rtnData;
		default:
			return rtnData;
		}

	}

	private Map<String, Object> getShareDataFromPluginNew() {
		String content = null;
		String webpageUrl = null;
		String cellContent = null;
		String sharedObject = null;
		String yzjGroupId = null;

		String title = null;

		List<String> listSelected = new ArrayList<String>();

		IPageCache pageCache = this.getView().getService(IPageCache.class);
		String sYzjShareData = pageCache.get(YZJ_SHARE_DATA);
		YzjShareDataModel yzjShareDataModel = SerializationUtils.fromJsonString(sYzjShareData,
				YzjShareDataModel.class);
		// A failed check has already shown a tip, so null just means nothing is sent.
		if (!checkShareDataValide(yzjShareDataModel)) {
			return null;
		}
		title = yzjShareDataModel.getTitle();
		listSelected = yzjShareDataModel.getSelected();
		content = yzjShareDataModel.getcontent();
		webpageUrl = yzjShareDataModel.getWebpageUrl();
		// 通过formid、pkid获取群组
		String formid = yzjShareDataModel.getFormid();
		String pkid = yzjShareDataModel.getPkId();
		// Validation guarantees a formid when webpageUrl is blank, so a link can be built from the
		// form and record.
		if (webpageUrl == null || StringUtils.isBlank(webpageUrl)) {
			webpageUrl = getShareUrl(formid, pkid);
		}

		cellContent = yzjShareDataModel.getCellContent();
		sharedObject =  yzjShareDataModel.getCellContent();
		// A blank value falls back to "all".
		if (sharedObject == null || StringUtils.isBlank(sharedObject)) {
			sharedObject = "all";
		}

		yzjGroupId = "";
		// The group lookup is skipped without a formid, leaving the group id as "".
		if (formid != null && !StringUtils.isBlank(formid)) {
			yzjGroupId = getGroupId(formid, pkid);
		}

		String callBackUrl = yzjShareDataModel.getCallBackUrl();

		Map<String, Object> arg = new HashMap<String, Object>();

		arg.put(SHARE_TYPE, shareType);
		arg.put(APP_ID, appId);
		arg.put(APP_NAME, appName);
		arg.put(LIGHT_APP_ID, lightAppId);

		arg.put(TITLE, title);

		arg.put(CONTENT, content);
		arg.put(THUMB_DATA, thumbData);

		// As in the cached builder, selected is left out when the list is empty.
		if (!StringUtils.isBlank(listSelected) && listSelected != null && listSelected.size() > 0) {
			arg.put(SELECTED, listSelected);
		}
		arg.put(WEBPAGE_URL, webpageUrl);
		arg.put(CELL_CONTENT, cellContent);
		arg.put(SHARED_OBJECT, sharedObject);
		arg.put(CALL_BACK_URL, callBackUrl);
		arg.put(YZJ_GROUP_ID, yzjGroupId);
		log.info(getYzjGroupId1() + yzjGroupId + FORMID + formid + PKID + pkid + " " + getCallBackUrl1() + callBackUrl + " " + getWebpageUrl1() + webpageUrl);
		return arg;

	}

	/**
	 * Checks the cached share model in order and stops at the first failure, showing its tip:
	 * title, content and cellContent must be non-empty, at least one of formid and webpageUrl must
	 * be given, and a pkid requires a formid; only null and "" count as empty, so whitespace-only
	 * values pass.
	 */
	private Boolean checkShareDataValide(YzjShareDataModel yzjShareDataModel) {
		if (yzjShareDataModel.getTitle() == null ||("").equals(yzjShareDataModel.getTitle())) {
			this.getView().showTipNotification(ResManager.loadKDString("参数title不允许为空！","YzjContextMenuClickPlugin_5",BOS_FORM_CORE));
			return false;
		}
		if (yzjShareDataModel.getcontent() == null ||("").equals(yzjShareDataModel.getcontent())) {
			this.getView().showTipNotification(ResManager.loadKDString("参数content不允许为空！","YzjContextMenuClickPlugin_6",BOS_FORM_CORE));
			return false;
		}
		if (yzjShareDataModel.getCellContent() == null ||("").equals(yzjShareDataModel.getCellContent())) {
			this.getView().showTipNotification(ResManager.loadKDString("参数cellContent不允许为空！","YzjContextMenuClickPlugin_7",BOS_FORM_CORE));
			return false;
		}
		if ((yzjShareDataModel.getFormid() == null||("").equals(yzjShareDataModel.getFormid())) && (yzjShareDataModel.getWebpageUrl() == null||("").equals(yzjShareDataModel.getWebpageUrl()))) {
			this.getView().showTipNotification(ResManager.loadKDString("formid与webpageUrl必须有一个不为空！","YzjContextMenuClickPlugin_8",BOS_FORM_CORE));
			return false;
		}
		if ((yzjShareDataModel.getPkId() != null&&!("").equals(yzjShareDataModel.getPkId())) && (yzjShareDataModel.getFormid() == null||("").equals(yzjShareDataModel.getFormid()))) {
			this.getView().showTipNotification(ResManager.loadKDString("pkid不为空时，formid必须也不为空！","YzjContextMenuClickPlugin_9",BOS_FORM_CORE));
			return false;
		}
		return true;
	}

	private Map<String, Object> getSocialShareDataFromPluginNew() {
		String webpageUrl = "";
		String description = "";

		IPageCache pageCache = this.getView().getService(IPageCache.class);
		String sYzjShareData = pageCache.get(YZJ_SOCIAL_SHARE_DATA);
		YzjSocialShareDataModel yzjShareDataModel = SerializationUtils
				.fromJsonString(sYzjShareData, YzjSocialShareDataModel.class);

		ArrayList<YzjSocialShareDataModel.ShareContent> sContent = yzjShareDataModel.getShareContent();
		if (sContent != null && sContent.size() > 0) {
			// As in getSocialShareDataFromPlugin, only the first share entry is used, and an empty
			// list returns null.
			YzjSocialShareDataModel.ShareContent sc = sContent.get(0);
			String title = sc.getTitle();
			title = sc.getTitle();
			webpageUrl = sc.getWebpageUrl();

			description = sc.getDescription();

			Map<String, Object> arg = new HashMap<String, Object>();
			Map<String, Object> shareContent = new HashMap<String, Object>();
			arg.put(SHARE_TYPE, socialShareType);
			arg.put(SHARE_WAY, shareWay);
			shareContent.put(TITLE, title);
			shareContent.put(DESCRIPTION, description);
			shareContent.put(THUMB_DATA, thumbData);
			shareContent.put(WEBPAGE_URL, webpageUrl);
			log.info(getWebpageUrl2() + webpageUrl);
			arg.put(SHARE_CONTENT, shareContent);
			return arg;

		}
		return null;

	}

	/**
	 * Requires a non-empty shareContent list whose first entry has a title that is not null or "";
	 * a null or empty list shows the same tip, and each failure returns false after showing one
	 * tip.
	 */
	private Boolean checkSocialShareDataValide(YzjSocialShareDataModel yzjShareDataModel) {
		ArrayList<YzjSocialShareDataModel.ShareContent> sContent = yzjShareDataModel.getShareContent();
		if (sContent == null) {
			this.getView().showTipNotification(ResManager.loadKDString("参数ShareContent不允许为空！","YzjContextMenuClickPlugin_10",BOS_FORM_CORE));
			return false;
		}
		else if (sContent != null && sContent.size() > 0) {
			YzjSocialShareDataModel.ShareContent sc = sContent.get(0);
			if (sc.getTitle()==null||("").equals(sc.getTitle())) {
				this.getView().showTipNotification(ResManager.loadKDString("参数title不允许为空！","YzjContextMenuClickPlugin_5",BOS_FORM_CORE));
				return false;
			}
		}
		else {
			this.getView().showTipNotification(ResManager.loadKDString("参数ShareContent不允许为空！","YzjContextMenuClickPlugin_10",BOS_FORM_CORE));
			return false;
		}

		return true;
	}
}
