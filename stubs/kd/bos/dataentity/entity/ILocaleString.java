// Stand-in for the platform's interface ILocaleString.
package kd.bos.dataentity.entity;

import java.util.Map;

/** A text in several languages: language name → text. */
public interface ILocaleString extends Map<String, String> {

    /** The text in the current language (falling back to the default language). */
    String getLocaleValue();

    void setLocaleValue(String value);

    void setItem(String lang, String value);
}
