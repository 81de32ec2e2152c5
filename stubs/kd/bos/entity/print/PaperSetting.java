// Stand-in for the platform's class PaperSetting.
package kd.bos.entity.print;

public class PaperSetting {
}
