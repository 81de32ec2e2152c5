package kd.bos.list.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.filter.LocaleFilterScheme;
import kd.bos.entity.filter.SchemeShareUser;
import kd.bos.entity.filter.ShareFilterScheme;

/**
 * Reads the saved filter schemes of a form and their shares.
 * <p>
 * The scheme records themselves are kept by the host's scheme store, which this stand-alone
 * build does not have: no saved or shared schemes are found, and a filter container starts from
 * its designed default. The share-user rows live in t_bas_schemeshareusers and are read from
 * there.
 */
public class SchemeQuery {

    /**
     * The user's schemes of the form, in display order.
     */
    public List<FilterScheme> getScheme(String formId, String userId) {
        return new ArrayList<>(0);
    }

    /**
     * The user's schemes of the form's lookup (F7) list.
     */
    public List<FilterScheme> getF7Scheme(String formId, String userId) {
        return new ArrayList<>(0);
    }

    /**
     * The scheme with the id; null when there is none.
     */
    public FilterScheme getScheme(String schemeId) {
        return null;
    }

    /**
     * The schemes others shared with the user on the form.
     */
    public List<FilterScheme> getSharedScheme(String formId, String userId) {
        return new ArrayList<>(0);
    }

    /**
     * The schemes others shared with the user on the form's lookup (F7) list.
     */
    public List<FilterScheme> getF7SharedScheme(String formId, String userId) {
        return new ArrayList<>(0);
    }

    /**
     * All schemes of the form, of every user.
     */
    public List<FilterScheme> getSchemeList(String formId) {
        return new ArrayList<>(0);
    }

    /**
     * The scheme's names and descriptions per language; null when there is none.
     */
    public LocaleFilterScheme getSchemeL(String schemeId) {
        return null;
    }

    /**
     * The share record of the scheme; null when it is not shared.
     */
    public ShareFilterScheme getSharedScheme(String schemeId) {
        return null;
    }

    /**
     * The users the share record is shared with.
     */
    public List<SchemeShareUser> getSchemeShareUsers(Long shareSchemeId) {
        return new ArrayList<>(0);
    }

    /**
     * Of the schemes, those shared with the user, by scheme id.
     */
    public Map<String, String> getShareSchemeByIdList(List<String> schemeIdList, Long userId) {
        return new HashMap<>(0);
    }

    /**
     * Of the schemes shared with the user, the user's default flag (1 default, 0 not), by scheme
     * id.
     */
    public Map<String, Integer> getShareSchemeMap(long userId, List<String> schemeIdList) {
        Map<String, Integer> result = new HashMap<>();
        if (schemeIdList == null || schemeIdList.isEmpty()) {
            return result;
        }
        for (String schemeId : schemeIdList) {
            Integer isDefault = DB.query(DBRoute.basedata,
                    "select u.fisdefault from t_bas_schemeshareusers u inner join t_bas_sharefilterscheme s"
                            + " on u.fid = s.fid where s.fschemeid = ? and u.fbasedataid = ?",
                    new Object[] {schemeId, userId}, rs -> rs.next() ? rs.getInt(1) : null);
            if (isDefault != null) {
                result.put(schemeId, isDefault);
            }
        }
        return result;
    }

    /**
     * The id of the user's share-user row of the scheme; 0 when there is none.
     */
    public Long getSchemeshareusersPkid(String schemeId, long userId) {
        Long pkId = DB.query(DBRoute.basedata,
                "select u.fpkid from t_bas_schemeshareusers u inner join t_bas_sharefilterscheme s"
                        + " on u.fid = s.fid where s.fschemeid = ? and u.fbasedataid = ?",
                new Object[] {schemeId, userId}, rs -> rs.next() ? rs.getLong(1) : null);
        return pkId == null ? 0L : pkId;
    }

    /**
     * The ids of the share-user rows of the form's shared schemes.
     */
    public List<Long> getShareUserFpkid(String formId) {
        return new ArrayList<>(0);
    }
}
