/*
 * Holds two arrays of attribute ids, of sizes two and seven, filled in the static initializer when
 * the class first loads. The class is abstract and has only static members.
 */
package app.ui.attrs;

public abstract class AttrIds {
    public static final int[] pairAttrs = new int[2];

    public static final int[] groupAttrs = new int[7];

    static {
        pairAttrs[0] = 2130969088;
        pairAttrs[1] = 2130969416;

        groupAttrs[0] = 16842931;
        groupAttrs[1] = 2130969099;
        groupAttrs[2] = 2130969100;
        groupAttrs[3] = 2130969101;
        groupAttrs[4] = 2130969146;
        groupAttrs[5] = 2130969155;
        groupAttrs[6] = 2130969156;
    }
}
