// Stand-in for the platform's class ClientRule.
package kd.bos.metadata.form.rule;

public class ClientRule {
}
