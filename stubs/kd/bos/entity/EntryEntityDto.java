// Stand-in for the platform's class EntryEntityDto.
package kd.bos.entity;

public class EntryEntityDto {
}
