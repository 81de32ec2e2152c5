// Stand-in for the platform's class FormMetadataCache.
package kd.bos.form;

public class FormMetadataCache {
}
