// Stand-in for the platform's class CompareTypeDto.
package kd.bos.entity.filter;

public class CompareTypeDto {
}
