// Stand-in for the platform's class LocaleString.
package kd.bos.dataentity.entity;

public class LocaleString {
}
