// Stand-in for the platform's class BeforeCreateListDataProviderArgs.
package kd.bos.form.events;

public class BeforeCreateListDataProviderArgs {
}
