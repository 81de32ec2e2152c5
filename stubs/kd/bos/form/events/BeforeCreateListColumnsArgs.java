// Stand-in for the platform's class BeforeCreateListColumnsArgs.
package kd.bos.form.events;

public class BeforeCreateListColumnsArgs {
}
