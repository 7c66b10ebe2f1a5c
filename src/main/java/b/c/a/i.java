/*
 * Exposes one raw resource id of R as a constant of this class.
 */
package b.c.a;

public final class i
{
	public static final int autocomplete = R.raw.autocomplete;
}
