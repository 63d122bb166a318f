/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * the numeric bounds that the validators pass to the attribute checks.
 */
package dec;

public final class DECConst {
    public static final long LONG_0 = 0L;
    // the largest numbers of 13, 15 and 16 digits
    public static final long LONG_13 = 9_999_999_999_999L;
    public static final long LONG_15 = 999_999_999_999_999L;
    public static final long LONG_16 = 9_999_999_999_999_999L;
    public static final long M_LONG_16 = -LONG_16;
}
