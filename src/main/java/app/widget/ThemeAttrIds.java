/*
 * Exposes one constant array of ten integer ids, in a fixed order, and nothing else.
 */
package app.widget;

public final class ThemeAttrIds {
    /**
     * Attribute resource ids of a styleable.
     */
    public static final int[] themeAttrIds = {
            2130968576,
            2130968577,
            2130968578,
            2130968978,
            2130968979,
            2130969109,
            2130969110,
            2130969126,
            2130969127,
            2130969128,
    };
}
