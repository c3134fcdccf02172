/*
 * Three static int arrays of attribute ids. A TypedArray obtained with one of them is indexed by
 * position in that array, so reordering entries changes which attribute each index reads.
 */
package res.attrs;

/**
 * Attribute id arrays for reading styled attributes.
 */
public abstract class AttributeIds {

    public static final int[] attrsCore = {16843173, 16843551, 16844359, 2130968618, 2130969089};

    public static final int[] attrsBehavior = {2130968996, 2130968997, 2130968998, 2130968999, 2130969000,
            2130969001, 2130969002};

    public static final int[] attrsKeyline = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968994,
            2130969003, 2130969004, 2130969005, 2130969586};
}
