// Stand-in for the platform's class QingAnalysis.
package kd.bos.form.control;

public class QingAnalysis {
}
