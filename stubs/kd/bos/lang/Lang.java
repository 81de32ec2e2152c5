// Stand-in for the platform's class Lang.
package kd.bos.lang;

public class Lang {
}
