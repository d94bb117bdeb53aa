package ads2;

/**
 * Single-entry array, so 0 is the only valid index into it.
 */
public abstract class ThemeAttrs {
    public static final int[] styleIds = {2130969109};
}
