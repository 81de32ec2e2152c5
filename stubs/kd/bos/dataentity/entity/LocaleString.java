// Stand-in for the platform's class LocaleString.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;

/**
 * A text in several languages, kept as a map of language name ("zh_CN", "en_US") to text.
 * toString() gives the text in the current language.
 */
public class LocaleString extends HashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;

    /** The language a text falls back to when the current one has none. */
    public static final String DEFAULT_LANG = Lang.zh_CN.name();

    public LocaleString() {
    }

    /** A text in the current language. */
    public LocaleString(String value) {
        setLocaleValue(value);
    }

    /** A text in the given language. */
    public LocaleString(String lang, String value) {
        put(lang, value);
    }

    public LocaleString(Map<String, String> values) {
        if (values != null) {
            putAll(values);
        }
    }

    /**
     * The value as a LocaleString: a LocaleString itself, a map's entries as texts by language,
     * anything else its text in the current language; null for null.
     */
    public static LocaleString valueOf(Object value) {
        if (value == null || value instanceof LocaleString) {
            return (LocaleString) value;
        }
        if (value instanceof Map) {
            LocaleString ls = new LocaleString();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                ls.put(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
            }
            return ls;
        }
        return new LocaleString(value.toString());
    }

    private static String currentLang() {
        Lang lang = RequestContext.get().getLang();
        return lang == null ? DEFAULT_LANG : lang.name();
    }

    @Override
    public String getLocaleValue() {
        String v = get(currentLang());
        if (v == null) {
            v = get(DEFAULT_LANG);
        }
        if (v == null) {
            for (String s : values()) {
                if (s != null) {
                    return s;
                }
            }
        }
        return v;
    }

    @Override
    public void setLocaleValue(String value) {
        put(currentLang(), value);
    }

    @Override
    public void setItem(String lang, String value) {
        put(lang, value);
    }

    public String getLocaleValue_zh_CN() {
        return get(Lang.zh_CN.name());
    }

    @Override
    public LocaleString clone() {
        return new LocaleString(this);
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}
