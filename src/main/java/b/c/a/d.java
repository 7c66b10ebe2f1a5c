/*
 * Exposes two dimension resource ids of R as constants of this class.
 */
package b.c.a;

public final class d
{
	public static final int auto_complete_height = R.dimen.auto_complete_height;
	public static final int padding_margin_large = R.dimen.padding_margin_large;
}
