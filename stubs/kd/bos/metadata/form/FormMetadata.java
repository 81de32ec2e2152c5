// Stand-in for the platform's class FormMetadata.
package kd.bos.metadata.form;

public class FormMetadata {
}
