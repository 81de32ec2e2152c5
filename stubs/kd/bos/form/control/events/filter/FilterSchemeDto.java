// Stand-in for the platform's class FilterSchemeDto.
package kd.bos.form.control.events.filter;

public class FilterSchemeDto {
}
