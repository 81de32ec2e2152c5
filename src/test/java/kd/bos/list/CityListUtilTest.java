/*
 * Saves two countries and seven administrative divisions once before the tests, then checks
 * CityListUtil's grouped city data, paging, spell and name search, and hot-city lookup against
 * those rows. 广东 is saved as a non-city and is the parent of 广州, and 东京 is the only division of
 * the second country. Every division is saved with enable set to "1".
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/** The city picker over bd_admindivision rows: groups by initial, pages, search, hot cities. */
class CityListUtilTest {

    /**
     * Countries are saved before the divisions because each division refers to one of them.
     */
    @BeforeAll
    static void insertDivisions() {
        MainEntityType countryType = EntityMetadataCache.getDataEntityType("bd_country");
        DynamicObject china = new DynamicObject(countryType, 1000001L);
        china.set("name", "中国");
        DynamicObject japan = new DynamicObject(countryType, 1000002L);
        japan.set("name", "日本");
        BusinessDataWriter.save(countryType, new Object[] {china, japan});
        MainEntityType type = EntityMetadataCache.getDataEntityType("bd_admindivision");
        // 广东 goes in the same save as its child 广州, and it is built first because 广州's record
        // refers to it.
        DynamicObject guangdong = division(type, 10, "广东", "GD", "GD", "gd", "guangdong", false, china, null);
        BusinessDataWriter.save(type, new Object[] {guangdong,
            division(type, 11, "北京", "BJ", "BJ", "bj", "beijing", true, china, null),
            division(type, 12, "保定", "BD", "HB!BD", "bd", "baoding", true, china, null),
            division(type, 13, "B2区", "B2", "B2", "b2q", "b2qu", true, china, null),
            division(type, 14, "重庆", "CQ", "CQ", "cq", "chongqing", true, china, null),
            division(type, 15, "广州", "GZ", "GD!GZ", "gz", "guangzhou", true, china, guangdong),
            division(type, 16, "东京", "TK", "TK", "dj", "dongjing", true, japan, null)});
    }

    @Test
    void groupsPagesAndSearches() {
        Map<String, Map<String, Object>> groups = new TreeMap<>();
        // The third argument limits each group to two cities per page, so group B, which has three
        // cities, returns two and sets hasMore.
        for (Map<String, Object> group : CityListUtil.getCityData(true, true, 2, null, null)) {
            groups.put((String) group.get("gr"), group);
        }
        // The TreeMap sorts the group keys, and 重庆's simple spell cq puts it under C.
        assertEquals("[B, C, G]", groups.keySet().toString(), "重 (zhong/chong) groups by its simple spell");
        assertEquals(List.of("B2区", "保定"), names(groups.get("B").get("clg")));
        assertEquals(true, groups.get("B").get("hasMore"));
        // 广州's province and last division both come from its parent 广东.
        Map<String, Object> guangzhou = ((List<Map<String, Object>>) groups.get("G").get("clg")).get(0);
        assertEquals("广东", guangzhou.get("province"));
        assertEquals("广东", guangzhou.get("lastDivision"));

        // A fourth argument of "B" with 保定's id 12 as the fifth asks for the page of group B after
        // 保定, which holds only 北京 and ends the group.
        Map<String, Object> next = CityListUtil.getCityData(true, false, 2, "B", "12").get(0);
        assertEquals(List.of("北京"), names(next.get("clg")));
        assertEquals(false, next.get("hasMore"));
        // Passing false as the first argument returns only 东京, the second country's city.
        assertEquals(List.of("东京"), names(CityListUtil.getCityData(false, true, 2, null, null).get(0).get("clg")));

        // Search matches the simple spell "cq" and the full-spell prefix "guang", which finds only
        // 广州 because 广东 is not a city. The character 京 matches names in both countries, in no
        // asserted order.
        assertEquals(List.of("重庆"), names(CityListUtil.getSearchData("cq")));
        assertEquals(List.of("广州"), names(CityListUtil.getSearchData("guang")));
        assertEquals(Set.of("北京", "东京"), new HashSet<>(names(CityListUtil.getSearchData("京"))));
        // Of hot ids 15 and 16, only 广州 comes back when the first argument is true.
        assertEquals(List.of("广州"),
                names(CityListUtil.getHotCityData(true, true, new ArrayList<>(List.of(15L, 16L)))));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> names(Object cities) {
        return ((List<Map<String, Object>>) cities).stream().map(c -> c.get("name")).collect(Collectors.toList());
    }

    /**
     * Builds one division row; longNumber joins ancestor numbers with "!", as in "GD!GZ", although
     * only 广州 also gets a parent object.
     */
    private static DynamicObject division(MainEntityType type, long id, String name, String number, String longNumber,
            String simpleSpell, String fullSpell, boolean isCity, DynamicObject country, DynamicObject parent) {
        DynamicObject obj = new DynamicObject(type, id);
        obj.set("name", name);
        obj.set("number", number);
        obj.set("longnumber", longNumber);
        obj.set("simplespell", simpleSpell);
        obj.set("fullspell", fullSpell);
        obj.set("iscity", isCity);
        obj.set("enable", "1");
        obj.set("country", country);
        obj.set("parent", parent);
        return obj;
    }
}
