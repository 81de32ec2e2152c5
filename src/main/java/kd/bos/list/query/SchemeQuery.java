package kd.bos.list.query;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.SimpleProperty;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.filter.FilterSchemeL;
import kd.bos.entity.filter.LocaleFilterScheme;
import kd.bos.entity.filter.SchemeShareUser;
import kd.bos.entity.filter.ShareFilterScheme;

/**
 * Reads the saved filter schemes of a form and their shares from the tables the scheme beans are
 * stored in (t_bas_filterscheme, t_bas_filterscheme_l, t_bas_sharefilterscheme,
 * t_bas_schemeshareusers), each column into the bean property of the same alias.
 * <p>
 * A scheme carries no mark of the list it was saved on, so the lookup (F7) list of a form reads
 * the form's schemes too.
 */
public class SchemeQuery {

    private static final String SCHEME_SQL = "select * from t_bas_filterscheme s where ";

    private static final String ORDER_BY = " order by s.fseq, s.fcreatetime";

    /**
     * The user's schemes of the form and the form's fixed schemes, in display order.
     */
    public List<FilterScheme> getScheme(String formId, String userId) {
        return read(FilterScheme.class, SCHEME_SQL + "s.fformid = ? and (s.fuserid = ? or s.fisfixed = true)" + ORDER_BY,
                formId, toLong(userId));
    }

    /**
     * The user's schemes of the form's lookup (F7) list.
     */
    public List<FilterScheme> getF7Scheme(String formId, String userId) {
        return getScheme(formId, userId);
    }

    /**
     * The scheme with the id; null when there is none.
     */
    public FilterScheme getScheme(String schemeId) {
        List<FilterScheme> schemes = read(FilterScheme.class, SCHEME_SQL + "s.fid = ?", schemeId);
        return schemes.isEmpty() ? null : schemes.get(0);
    }

    /**
     * The schemes others shared with the user on the form.
     */
    public List<FilterScheme> getSharedScheme(String formId, String userId) {
        Long user = toLong(userId);
        return read(FilterScheme.class, SCHEME_SQL + "s.fformid = ? and s.fuserid <> ? and s.fisfixed = false"
                + " and s.fid in (select h.fschemeid from t_bas_sharefilterscheme h inner join t_bas_schemeshareusers u"
                + " on u.fid = h.fid where u.fbasedataid = ?)" + ORDER_BY, formId, user, user);
    }

    /**
     * The schemes others shared with the user on the form's lookup (F7) list.
     */
    public List<FilterScheme> getF7SharedScheme(String formId, String userId) {
        return getSharedScheme(formId, userId);
    }

    /**
     * All schemes of the form, of every user.
     */
    public List<FilterScheme> getSchemeList(String formId) {
        return read(FilterScheme.class, SCHEME_SQL + "s.fformid = ?" + ORDER_BY, formId);
    }

    /**
     * The scheme's names and descriptions per language; empty when there are none.
     */
    public LocaleFilterScheme getSchemeL(String schemeId) {
        LocaleFilterScheme localeFilterScheme = new LocaleFilterScheme();
        for (FilterSchemeL filterSchemeL : read(FilterSchemeL.class,
                "select * from t_bas_filterscheme_l where fschemeid = ?", schemeId)) {
            localeFilterScheme.setItem(filterSchemeL.getLocaleId(), filterSchemeL);
        }
        return localeFilterScheme;
    }

    /**
     * The share record of the scheme; null when it is not shared.
     */
    public ShareFilterScheme getSharedScheme(String schemeId) {
        List<ShareFilterScheme> shares = read(ShareFilterScheme.class,
                "select * from t_bas_sharefilterscheme where fschemeid = ?", schemeId);
        return shares.isEmpty() ? null : shares.get(0);
    }

    /**
     * The users the share record is shared with.
     */
    public List<SchemeShareUser> getSchemeShareUsers(Long shareSchemeId) {
        return read(SchemeShareUser.class, "select * from t_bas_schemeshareusers where fid = ?", shareSchemeId);
    }

    /**
     * Of the schemes, those shared with the user: the user's default flag ("1" default, "0" not),
     * by scheme id.
     */
    public Map<String, String> getShareSchemeByIdList(List<String> schemeIdList, Long userId) {
        Map<String, String> result = new HashMap<>();
        getShareSchemeMap(userId == null ? 0L : userId, schemeIdList)
                .forEach((schemeId, isDefault) -> result.put(schemeId, String.valueOf(isDefault)));
        return result;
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
        return DB.query(DBRoute.basedata,
                "select u.fpkid from t_bas_schemeshareusers u inner join t_bas_sharefilterscheme h on u.fid = h.fid"
                        + " inner join t_bas_filterscheme s on s.fid = h.fschemeid where s.fformid = ?",
                new Object[] {formId}, rs -> {
                    List<Long> ids = new ArrayList<>();
                    while (rs.next()) {
                        ids.add(rs.getLong(1));
                    }
                    return ids;
                });
    }

    /** The rows of the query as beans of the ORM-annotated class, column by property alias. */
    private static <T> List<T> read(Class<T> type, String sql, Object... params) {
        List<IDataEntityProperty> properties = new ArrayList<>();
        for (IDataEntityProperty p : OrmUtils.getDataEntityType(type).getProperties()) {
            if (p instanceof SimpleProperty && p.getAlias() != null && !p.getAlias().isEmpty()) {
                properties.add(p);
            }
        }
        return DB.query(DBRoute.basedata, sql, params, rs -> {
            List<T> beans = new ArrayList<>();
            while (rs.next()) {
                T bean = type.getDeclaredConstructor().newInstance();
                for (IDataEntityProperty p : properties) {
                    Object value = column(rs, p.getAlias(), p.getPropertyType());
                    if (value != null || !p.getPropertyType().isPrimitive()) {
                        p.setValueFast(bean, value);
                    }
                }
                beans.add(bean);
            }
            return beans;
        });
    }

    private static Object column(ResultSet rs, String column, Class<?> type) throws SQLException {
        if (type == String.class) {
            return rs.getString(column);
        }
        if (Date.class.isAssignableFrom(type)) {
            Timestamp time = rs.getTimestamp(column);
            return time == null ? null : new Date(time.getTime());
        }
        Object value = rs.getObject(column);
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == boolean.class || type == Boolean.class) {
                return n.intValue() != 0;
            }
        }
        return value;
    }

    private static Long toLong(String userId) {
        return userId == null || userId.isEmpty() ? 0L : Long.valueOf(userId);
    }
}
