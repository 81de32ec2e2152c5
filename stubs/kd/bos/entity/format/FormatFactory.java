// Stand-in for the platform's class FormatFactory.
package kd.bos.entity.format;

/** The users' display formats: the defaults for every user. */
public class FormatFactory {

    private FormatFactory() {
    }

    /** The user's formats: a new default object. */
    public static FormatObject getFormat(long userId) {
        return new FormatObject();
    }
}
