// Stand-in for the platform's class UserParaType.
package kd.bos.param.constant;

/** Kinds of per-user option parameters. */
public enum UserParaType {
    /** Grid display options of a form's grid. */
    GRID
}
