/*
 * Reads enabled city records of the administrative-division entity and shapes them into maps for a
 * city picker: letter-grouped pages, keyword search hits and a hot or common city list. Each
 * public entry point loads through the business-data cache and fills in province names via
 * getChinaProvinceAndCity. It splits domestic from foreign cities by a default country id, read by
 * reflection from a system parameter with a fixed fallback. getCityData groups cities by first
 * letter and sorts each group; a later single-page call redoes the same grouping and sort so that
 * the last returned id keeps its position.
 */
package kd.bos.list;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.field.CitySortUtil;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.session.SystemPropertyUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 城市数据查询工具类
 */
public class CityListUtil {

    private static final Log logger = LogFactory.getLog(CityListUtil.class);
    // 标记
    private static final String YES = "1";
    // 行政区域实体
    private static final String ENTITY_BD_ADMINDIVISION = "bd_admindivision";
    // 中国地区id
    private static final Long CHINA_COUNTRY_ID = 1000001L;

    /**
     * Keys of the group maps returned by getCityData: hasMore tells whether a group has cities
     * beyond the page, clg holds the page of city maps and gr holds the group letter.
     */
    private static final String HAS_MORE = "hasMore";
    private static final String CLG = "clg";
    private static final String COUNTRY = "country";
    private static final String NUMBER = "number";
    private static final String LONGNUMBER = "longnumber";
    /**
     * Shared pinyin format for getPinYinStr, configured once in the static block below: lowercase,
     * no tone marks, ü written as v.
     */
    private static final HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
    private static final String IS_CITY = "iscity";
    private static final String ENABLE = "enable";
    private static final String NAME = "name";
    private static final String ID = "id";
    private static final String GR = "gr";
    private static final String LIKE_SIGN = "%";
    private static final String FULLSPELL = "fullspell";
    private static final String PROVINCE = "province";
    private static final String ILID = "ilid";
    private static final String COUNTRY_NAME = "countryName";
    private static final String LAST_DIVISION = "lastDivision";
    private static final String PARENT = "parent";
    private static final String SIMPLESPELL = "simplespell";
    /**
     * Upper bound on the number of city ids getCityDynamicObject reads in one query.
     */
    private static final int CITY_DEFAULT_NUM = 10000;

    static {
        /**
         * 输出格式 1.ü 输出为 v
         */
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // 2.大小写
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 3.不带声调
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Builds the letter groups for the picker. With isFirst false and both gr and lastId given,
     * only group gr is returned, continuing after lastId through reducePageCity; otherwise every
     * group is returned with at most pageSize cities. Example: a group of 25 cities with pageSize
     * 20 yields hasMore true and the first 20 cities; a pageSize of 0 or less returns whole groups
     * with hasMore false.
     */
    public static List<Map<String, Object>> getCityData(boolean queryDomestic, boolean isFirst, int pageSize, String gr,
        String lastId) {
        long getCityDataStart = System.currentTimeMillis();
        // 返回结果
        List<Map<String, Object>> result = new ArrayList<>(10);
        // City ids whose province is forced to an empty string in the grouped result.
        List<Long> noProvinceCityIds = Arrays.asList(123L, 2675L, 141L, 3134L);
        // 查询数据
        Map<Object, DynamicObject> cityDynamicObject = getCityDynamicObject(queryDomestic);
        // No matching cities gives an empty list rather than any group.
        if (CollectionUtils.isEmpty(cityDynamicObject)) {
            return result;
        }
        // Grouping is rebuilt on every call, including single-page calls, because this class keeps
        // no state between requests.
        Map<String, List<Map<String, Object>>> groupCity = getGroupCity(noProvinceCityIds, cityDynamicObject);
        Lang lang = RequestContext.get().getLang();
        // 单页的情况
        if (!isFirst && !StringUtils.isEmpty(gr) && !StringUtils.isEmpty(lastId)) {
            // The single page is returned as the only element of the result list.
            HashMap<String, Object> dataMap = reducePageCity(pageSize, gr, lastId, groupCity, lang);
            result.add(dataMap);
            return result;
        }
        // 遍历并存储数据
        for (Map.Entry<String, List<Map<String, Object>>> entry : groupCity.entrySet()) {
            HashMap<String, Object> groupMap = new HashMap<>(16);
            // 字母分组（A...Z）
            String groupKey = entry.getKey();
            List<Map<String, Object>> cityList = entry.getValue();
            // Each group is sorted in place before paging, so the subList taken below holds the
            // first pageSize names in sort order.
            sortCityList(lang, cityList);
            groupMap.put(GR, groupKey);
            // 分组城市
            if (pageSize > 0 && cityList.size() > pageSize) {
                groupMap.put(HAS_MORE, true);
                // subList is a view over the sorted group list, not a copy.
                groupMap.put(CLG, cityList.subList(0, pageSize));
            } else {
                groupMap.put(HAS_MORE, false);
                groupMap.put(CLG, cityList);
            }
            result.add(groupMap);
        }
        logger
            .info(String.format("CityListUtil getCityData method query time is %sms", System.currentTimeMillis() - getCityDataStart));
        return result;
    }

    /**
     * 通过ID集合查询城市数据
     */
    private static Map<Object, DynamicObject> getCityDynamicObjectById(boolean queryDomestic, List<Long> allCitiesList) {
        // Loads the enabled cities among the given ids, restricted either to the default country
        // or to every other country, with only the fields the hot-city list reads.
        QFilter cityFilter = new QFilter(IS_CITY, "=", YES);
        QFilter enableFilter = new QFilter(ENABLE, "=", YES);
        // 指定的城市ids
        QFilter idFilter = new QFilter(ID, "in", allCitiesList);
        QFilter countryFilter;
        // Domestic means the default country's id; foreign means any other country id.
        if (queryDomestic) {
            // 请求国内时，只查询默认国家
            countryFilter = new QFilter(COUNTRY, "=", getDefaultCountryId());
        } else {
            // 请求国外
            countryFilter = new QFilter(COUNTRY, "<>", getDefaultCountryId());
        }
        return BusinessDataReader.loadFromCache(ENTITY_BD_ADMINDIVISION, "name,number,country,simplespell,parent",
            new QFilter[] {idFilter, cityFilter, enableFilter, countryFilter});
    }

    /**
     * 查询城市（不超过1w）
     *
     * @param queryDomestic 表示查询国内还是国外
     */
    private static Map<Object, DynamicObject> getCityDynamicObject(boolean queryDomestic) {
        // Two-step load: a plain id query ordered by id ascending and capped at CITY_DEFAULT_NUM
        // rows, then a cache load of those ids with a trimmed entity type. Cities beyond the cap
        // in id order are left out.
        QFilter cityFilter = new QFilter(IS_CITY, "=", YES);
        QFilter enableFilter = new QFilter(ENABLE, "=", YES);
        QFilter countryFilter;
        if (queryDomestic) {
            // 请求国内时，只查询默认国家
            countryFilter = new QFilter(COUNTRY, "=", getDefaultCountryId());
        } else {
            // 请求国外
            countryFilter = new QFilter(COUNTRY, "<>", getDefaultCountryId());
        }
        // The sub type limits the loaded objects to the fields that getGroupCity reads; id comes
        // with the primary key.
        List<String> builder = Stream.of(NAME, NUMBER, COUNTRY, SIMPLESPELL, PARENT).collect(Collectors.toList());
        DynamicObjectType type = EntityMetadataCache.getSubDataEntityType(ENTITY_BD_ADMINDIVISION, builder);
        List<Object> ids = new ArrayList<>();
        // try-with-resources closes the DataSet once every id has been copied out; r.get(0) is the
        // id column, the only one selected.
        try (DataSet ds = ORM.create().queryDataSet("CityListUtil.getCityDynamicObject",
            ENTITY_BD_ADMINDIVISION, "id", new QFilter[] {cityFilter, enableFilter, countryFilter}, "id asc", CITY_DEFAULT_NUM)) {
            ds.forEach(r -> ids.add(r.get(0)));
        }
        return BusinessDataReader.loadFromCache(ids.toArray(new Object[ids.size()]), type);
    }

    /**
     * 获取like条件
     * 
     * @return 返回like或者ilike
     */
    private static String getLike() {
        // Chooses the operator for the fuzzy search filters: ilike only when the meta database is
        // PostgreSQL and the tenant property orm.opt.pg.ignorecase equals TRUE in any letter case,
        // otherwise like.
        String cp = "like";
        String tenantId = RequestContext.get().getTenantId();
        if (DB.getDBType(DBRoute.meta) == DBType.PostgreSQL
            && "TRUE".equalsIgnoreCase(SystemPropertyUtils.getProptyByTenant("orm.opt.pg.ignorecase", tenantId))) {
            cp = "ilike";
        }
        return cp;
    }

    /**
     * Finds enabled cities of any country whose simple spelling, full spelling or name contains
     * searchWord. It adds province, country and parent names, sorts the hits with CitySortUtil by
     * the keyword and returns at most 500.
     */
    public static List<Map<String, Object>> getSearchData(String searchWord) {
        long getSearchDataStart = System.currentTimeMillis();
        // 返回结果
        List<Map<String, Object>> searchList = new ArrayList<>(10);

        QFilter cityFilter = new QFilter(IS_CITY, "=", YES);
        QFilter enableFilter = new QFilter(ENABLE, "=", YES);

        // The three contains-filters are ORed together and then ANDed with the city and enable
        // filters in the array below.
        QFilter childSpellF = new QFilter(SIMPLESPELL, getLike(), LIKE_SIGN + searchWord + LIKE_SIGN);
        QFilter fullSpellF = new QFilter(FULLSPELL, getLike(), LIKE_SIGN + searchWord + LIKE_SIGN);
        QFilter nameLikeFilter = new QFilter(NAME, getLike(), LIKE_SIGN + searchWord + LIKE_SIGN);
        QFilter spellFilter = childSpellF.or(fullSpellF).or(nameLikeFilter);

        // 查询所有数据
        DynamicObject[] cityObject = BusinessDataReader
            .loadFromCache(ENTITY_BD_ADMINDIVISION, new QFilter[] {cityFilter, enableFilter, spellFilter})
            .values().toArray(new DynamicObject[0]);

        // 国内查询时需要补充省份数据
        Map<String, String> provinceMap = new HashMap<>(16);
        // 国内查询时需要查询省份
        if (cityObject.length != 0) {
            // Province lookup runs only when there are hits; getChinaProvinceAndCity keeps only
            // default-country cities, so foreign cities end up with an empty province.
            List<Long> ids = Arrays.stream(cityObject).map(x -> x.getLong(ID)).collect(Collectors.toList());
            // map中为城市编码-省份名称
            provinceMap = getChinaProvinceAndCity(ids);
        }

        // 返回数据组装
        for (DynamicObject cityObj : cityObject) {

            // 国家不为空的数据才返回
            DynamicObject countryDy = (DynamicObject)cityObj.get(COUNTRY);
            // Records without a country are dropped, so the result can be shorter than the cache
            // hits.
            if (countryDy != null) {
                Long countryId = (Long)countryDy.getPkValue();
                Map<String, Object> cityMap = new HashMap<>(16);
                cityMap.put(ID, cityObj.getString(ID));
                cityMap.put(NAME, cityObj.getString(NAME));
                // 如果查不到省份需要为空字符串
                String provinceName = provinceMap.get(cityObj.getString(NUMBER));
                cityMap.put(PROVINCE, provinceName != null ? provinceName : "");
                // 国家Id
                cityMap.put(ILID, countryId.toString());
                cityMap.put(COUNTRY_NAME, countryDy.getString(NAME));
                // A missing parent gives an empty lastDivision instead of null.
                String lastDivision = cityObj.getDynamicObject(PARENT) == null ? ""
                    : cityObj.getDynamicObject(PARENT).getString(NAME);
                // 上级行政区划
                cityMap.put(LAST_DIVISION, lastDivision);
                // jp 简拼
                cityMap.put("jp", cityObj.getString(SIMPLESPELL));
                // qp 全拼
                cityMap.put("qp", cityObj.getString(FULLSPELL));
                searchList.add(cityMap);
            }
        }

        // 按搜索关键字排序
        searchList = CitySortUtil.sortCityList(searchList, searchWord);

        // 最多只能查出500条
        if (searchList.size() > 500) {
            logger.info(String.format("CityListUtil getSearchData method query time is %sms", System.currentTimeMillis() - getSearchDataStart));
            // The cap is applied after sorting, so the 500 kept are the ones CitySortUtil ranks
            // first; subList returns a view over the sorted list.
            return searchList.subList(0, 500);
        }
        logger.info(String.format("CityListUtil getSearchData method query time is %sms", System.currentTimeMillis() - getSearchDataStart));
        return searchList;
    }

    /**
     * Returns the hot or common cities among freqCitiesList, limited to domestic or foreign. When
     * queryCommon is false, a fixed set of ids is appended to freqCitiesList itself, so that list
     * must be modifiable and the caller sees the added ids.
     */
    public static List<Map<String, Object>> getHotCityData(boolean queryDomestic, boolean queryCommon, List<Long> freqCitiesList) {
        // 返回结果
        List<Map<String, Object>> result = new ArrayList<>(10);
        List<Long> allCitiesList = freqCitiesList;
        if (!queryCommon) {
            // 需要塞入常用地区的数据
            allCitiesList.addAll(Arrays.asList(123L, 2675L, 383L, 407L, 2818L, 2216L, 2933L, 3534L));
        }
        // Only listed ids of enabled cities on the requested country side are loaded.
        Map<Object, DynamicObject> cityDynamicObject = getCityDynamicObjectById(queryDomestic, allCitiesList);
        if (CollectionUtils.isEmpty(cityDynamicObject)) {
            return result;
        }
        // 国内查询时需要查询省份
        List<Long> ids = cityDynamicObject.values().stream().map(x -> x.getLong(ID)).collect(Collectors.toList());
        // map中为城市编码-省份名称
        Map<String, String> provinceMap = getChinaProvinceAndCity(ids);
        // Same fixed ids as in getCityData; the province is blanked for these.
        List<Long> noProvinceCityIds = Arrays.asList(123L, 2675L, 141L, 3134L);
        Long defaultCountryId = getDefaultCountryId();
        for (DynamicObject city : cityDynamicObject.values()) {
            DynamicObject countryDy = (DynamicObject)city.get(COUNTRY);
            // Cities without a country, or whose country has no key, are skipped.
            if (countryDy == null) {
                continue;
            }
            Long countryId = (Long)countryDy.getPkValue();
            Long cityId = city.getLong(ID);
            if (countryId == null) {
                continue;
            }
            // 判断国内国外
            boolean isSearch = queryDomestic ? countryId.equals(defaultCountryId) : !countryId.equals(defaultCountryId);
            // 判断是否需要添加
            boolean isAdd = isSearch && allCitiesList.contains(cityId);

            if (isAdd) {
                Map<String, Object> map = new HashMap<>();
                map.put(ID, cityId.toString());
                map.put(NAME, city.getString(NAME));
                String province = provinceMap.get(city.getString(NUMBER));
                if (noProvinceCityIds.contains(cityId)) {
                    province = "";
                }
                map.put(COUNTRY_NAME, countryDy.getString(NAME));
                map.put(PROVINCE, province != null ? province : "");
                map.put(ILID, countryId.toString());
                String lastDivision = city.getDynamicObject(PARENT) == null ? ""
                    : city.getDynamicObject(PARENT).getString(NAME);
                map.put(LAST_DIVISION, lastDivision);
                result.add(map);
            }

        }
        return result;
    }

    /**
     * Continues one letter group after lastId. The group is sorted exactly as on the first load,
     * and the page starts at the index after lastId. Example: 25 cities, lastId at index 19,
     * pageSize 20: endIndex 40 is not below 25, so cities 20 to 24 are returned with hasMore
     * false. If lastId is not found, indexOf gives -1 and the page starts at index 0.
     */
    private static HashMap<String, Object> reducePageCity(int pageSize, String gr, String lastId,
        Map<String, List<Map<String, Object>>> groupCity, Lang lang) {
        HashMap<String, Object> dataMap = new HashMap<>(16);
        List<Map<String, Object>> cityList = groupCity.get(gr);
        dataMap.put(GR, gr);
        // 如果为空
        if (CollectionUtils.isEmpty(cityList)) {
            dataMap.put(HAS_MORE, false);
            dataMap.put(CLG, Collections.EMPTY_LIST);
            return dataMap;
        }
        // 排序处理cityList 此时是单页加载 需要将排序后的数据返回
        sortCityList(lang, cityList);
        // Ids are compared as strings, matching the string ids stored by getGroupCity.
        List<String> allIds = cityList.stream().map(map -> map.get(ID).toString()).collect(Collectors.toList());
        int lastIndex = allIds.indexOf(lastId);
        int listIndex = cityList.size() - 1;
        // 最后一个值则索引为加载完毕
        if (lastIndex == listIndex) {
            dataMap.put(HAS_MORE, false);
            dataMap.put(CLG, Collections.EMPTY_LIST);
            return dataMap;
        }
        int endIndex = lastIndex + 1 + pageSize;
        // Strict less-than: when endIndex equals the size, the rest fits in this page and hasMore
        // is false.
        if (endIndex < cityList.size()) {
            dataMap.put(HAS_MORE, true);
            dataMap.put(CLG, cityList.subList(lastIndex + 1, endIndex));
        } else {
            dataMap.put(HAS_MORE, false);
            dataMap.put(CLG, cityList.subList(lastIndex + 1, cityList.size()));
        }
        return dataMap;
    }

    /**
     * Turns loaded city objects into per-letter lists of maps. A city is skipped when its simple
     * spelling is blank after whitespace removal, when no group key can be derived, or when it has
     * no country. Default-country cities carry an empty countryName, so only foreign ones show a
     * country, and the fixed noProvinceCityIds get an empty province.
     */
    private static Map<String, List<Map<String, Object>>> getGroupCity(List<Long> noProvinceCityIds,
        Map<Object, DynamicObject> cityDynamicObject) {
        Map<String, List<Map<String, Object>>> result = new HashMap<>(16);
        // 国内查询时需要查询省份
        List<Long> ids = cityDynamicObject.values().stream().map(x -> x.getLong(ID)).collect(Collectors.toList());
        // map中为城市编码-省份名称
        Map<String, String> provinceMap = getChinaProvinceAndCity(ids);

        // 按照首字母进行分组
        String defaultCountryId = getDefaultCountryId().toString();
        for (DynamicObject city : cityDynamicObject.values()) {
            String spell = StringUtils.deleteWhitespace(city.getString(SIMPLESPELL));
            if (StringUtils.isBlank(spell)) {
                continue;
            }
            String str = getGroupStr(spell, city.getString(NAME));
            if (str == null) {
                continue;
            }
            DynamicObject countryDy = (DynamicObject)city.get(COUNTRY);
            if (countryDy == null) {
                continue;
            }
            List<Map<String, Object>> cityList = result.get(str);
            // A list is created the first time its key appears and gets a city immediately, so
            // every key in the result has at least one city.
            if (CollectionUtils.isEmpty(cityList)) {
                cityList = new ArrayList<>(16);
                result.put(str, cityList);
            }
            Map<String, Object> cityMap = new HashMap<>(16);
            String id = city.getString(ID);
            cityMap.put(ID, id);
            cityMap.put(NAME, city.getString(NAME));
            String number = city.getString(NUMBER);
            String province = provinceMap.get(number) == null ? "" : provinceMap.get(number);
            if (noProvinceCityIds.contains(Long.valueOf(id))) {
                province = "";
            }
            cityMap.put(PROVINCE, province);
            String countryId = countryDy.getPkValue().toString();
            cityMap.put(ILID, countryId);
            if (defaultCountryId.equals(countryId)) {
                cityMap.put(COUNTRY_NAME, "");
            } else {
                cityMap.put(COUNTRY_NAME, countryDy.getString(NAME));
            }
            String lastDivision =
                city.getDynamicObject(PARENT) == null ? "" : city.getDynamicObject(PARENT).getString(NAME);
            cityMap.put(LAST_DIVISION, lastDivision);
            cityList.add(cityMap);
        }
        return result;
    }

    /*
     * 排序处理
     */
    private static void sortCityList(Lang lang, List<Map<String, Object>> cityList) {
        // Sorts in place; null or empty lists are left untouched.
        if (CollectionUtils.isEmpty(cityList)) {
            return;
        }
        // 中文的话需要按拼音排序
        if (!lang.equals(Lang.zh_CN) && !lang.equals(Lang.zh_TW)) {
            cityList.sort((o1, o2) -> {
                String name1 = (String)o1.get(NAME);
                String name2 = (String)o2.get(NAME);
                return name1.compareTo(name2);
            });
        } else {
            cityList.sort((o1, o2) -> {
                String name1 = getPinYinStr((String)o1.get(NAME));
                String name2 = getPinYinStr((String)o2.get(NAME));
                return name1.compareTo(name2);
            });
        }
    }

    /*
     * 获取省份城市的两级关系
     */
    private static Map<String, String> getChinaProvinceAndCity(List<Long> ids) {
        // 获取所有城市的
        QFilter cityFilter = new QFilter(IS_CITY, "=", YES);
        // 是国内数据
        QFilter countryFilter = new QFilter(COUNTRY, "=", getDefaultCountryId());
        // Maps each default-country city among ids to its province name in two queries: first the
        // cities' number and longnumber, then the names of the province numbers found. The
        // province number is the part of longnumber before the first exclamation mark, or else
        // before the first dot. A record whose number equals that part, or whose longnumber has
        // neither mark, gets no entry. Example: longnumber P!C for city C gives C mapped to P,
        // then P is replaced by its name.
        QFilter idF = new QFilter(ID, "in", ids);
        DynamicObject[] chinaCityObj = BusinessDataReader
            .loadFromCache(ENTITY_BD_ADMINDIVISION, "number,longnumber",
                new QFilter[] {idF, cityFilter, countryFilter})
            .values().toArray(new DynamicObject[0]);
        // key为城市编码，value为省份编码
        Map<String, String> provinceCity = new HashMap<>(16);
        for (DynamicObject temp : chinaCityObj) {
            String number = temp.getString(NUMBER);
            String longNumber = temp.getString(LONGNUMBER);
            if (StringUtils.isBlank(longNumber)) {
                continue;
            }
            String provinceNumber = "";
            if (longNumber.contains("!")) {
                provinceNumber = StringUtils.substringBefore(longNumber, "!");
            } else if (longNumber.contains(".")) {
                provinceNumber = StringUtils.substringBefore(longNumber, ".");
            }
            if (StringUtils.isNotEmpty(provinceNumber) && !number.equals(provinceNumber)) {
                provinceCity.put(number, provinceNumber);
            }
        }
        // Province records are looked up by number only, without the city or country filters.
        QFilter numberFilter = new QFilter(NUMBER, "in", provinceCity.values());
        DynamicObject[] bdMaterial = BusinessDataReader
            .loadFromCache(ENTITY_BD_ADMINDIVISION, "name,number", numberFilter.toArray())
            .values().toArray(new DynamicObject[0]);
        Map<String, String> names = new HashMap<>(16);
        for (DynamicObject dy : bdMaterial) {
            String number = dy.getString(NUMBER);
            String name = dy.getString(NAME);
            names.put(number, name);
        }
        // 将省份编码替换为省份名称
        for (Map.Entry<String, String> entry : provinceCity.entrySet()) {
            // setValue rewrites the map in place; a province number with no record becomes a null
            // value, which all three callers turn into an empty string.
            String provinceNumber = entry.getValue();
            entry.setValue(names.get(provinceNumber));
        }
        return provinceCity;
    }

    /*
     * 获取分组数据
     */
    private static String getGroupStr(String spell, String name) {
        // Group key for a city: in en_US, zh_CN and zh_TW it comes from the first character of the
        // name via getFirstAlphaFormStr; in any other language it is the first character of the
        // simple spelling, upper-cased. spell is non-blank here because getGroupCity skips blank
        // ones.
        Lang lang = RequestContext.get().getLang();
        // 中文，英文，繁体按名称首字母分组，其他语言用简拼首字母
        if (lang.equals(Lang.en_US) || lang.equals(Lang.zh_CN) || lang.equals(Lang.zh_TW)) {
            return getFirstAlphaFormStr(name, spell);
        }
        return Character.toString(spell.charAt(0)).toUpperCase();
    }

    /*
     * 获取拼音字符
     */
    private static String getPinYinStr(String input) {
        // Builds a pinyin string for sorting: each character is replaced by its first pinyin
        // reading in the shared format, or kept as is when its reading array is empty or the
        // format is rejected. Null or empty input gives an empty string.
        if (input == null || "".equals(input)) {
            return "";
        } else {
            StringBuilder str = new StringBuilder();
            // 获取对应的拼音
            char[] arr = input.toCharArray();
            for (char tmp : arr) {
                try {
                    // 将字符转换为拼音数组
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(tmp, defaultFormat);
                    if (temp.length > 0) {
                        str.append(temp[0]);
                    } else {
                        str.append(tmp);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    str.append(tmp);
                }
            }
            return str.toString();
        }

    }

    /*
     * 获取首字母
     */
    private static String getFirstAlphaFormStr(String str, String spell) {
        // Returns the group letter for a name. A leading Latin letter is upper-cased, a leading
        // CJK ideograph gives its pinyin initial, and any other leading character is returned
        // unchanged. Null or empty names, or a failed conversion, give null, which makes
        // getGroupCity skip the city.
        if (str == null || str.toCharArray().length <= 0) {
            return null;
        }
        // 获取第一个字
        char c = str.charAt(0);
        if (isAlpha(c)) {
            return Character.toString(c).toUpperCase();
        } else if (isHan(c)) {
            // 转为拼音
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
            defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            try {
                // 将字符转换为拼音数组，多音字取简拼首字母
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
                // Several readings leave the initial ambiguous, so the first letter of the
                // record's simple spelling decides instead.
                if (temp.length > 1) {
                    return Character.toString(spell.charAt(0)).toUpperCase();
                }
                return temp[0].toUpperCase().substring(0, 1);
            } catch (Exception e) {
                return null;
            }
        } else {
            return String.valueOf(c);
        }
    }

    private static boolean isHan(char c) {
        // Tests the basic CJK Unified Ideographs range U+4E00 to U+9FA5.
        return c >= 0x4e00 && c <= 0x9fa5;
    }

    private static boolean isAlpha(char c) {
        // ASCII letters only; accented Latin letters fall into the other-character branch of
        // getFirstAlphaFormStr.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 获取默认国家id
     *
     * @return 默认国家id，未取到时为中国id
     */
    private static Long getDefaultCountryId() {
        // Reads the defaultcountry public parameter by reflection. A null result, including any
        // failure logged by callStaticMethod, falls back to CHINA_COUNTRY_ID; otherwise the value
        // is cast to a map and its id entry is parsed as a Long.
        Object defaultcountry = callStaticMethod("kd.bos.servicehelper.parameter.SystemParamServiceHelper",
            "loadPublicParameterFromCache", new Object[] {"defaultcountry"}, String.class);
        if (defaultcountry != null) {
            Map<String, Object> defaultCountryMap = (Map<String, Object>)defaultcountry;
            return Long.valueOf(defaultCountryMap.get(ID).toString());
        }
        // 默认返回中国地区id
        return CHINA_COUNTRY_ID;
    }

    /**
     * 动态调用方法
     *
     * @param className 类名
     * @param methodName 方法名
     * @param param 参数
     * @param parameterTypes 参数类型
     * @return 调用结果
     */
    public static Object callStaticMethod(
        String className, String methodName, Object[] param, Class<?>... parameterTypes) {
        // Loads the class by name, finds a declared method with exactly the given parameter types
        // and invokes it with a null target, so only static methods work. Every exception is
        // logged under the default-country message and turned into null.
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            return method.invoke(null, param);
        } catch (Exception e) {
            logger.error("获取默认国家或地区失败", e);
            return null;
        }
    }
}
