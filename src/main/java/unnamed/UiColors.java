package unnamed;

import java.awt.Color;

/**
 * Colors the dialogs share.
 */
public final class UiColors {
	/** Background of a field whose value is refused. */
	public static final Color INVALID_BACKGROUND = new Color(255, 204, 204);
	/** Background of every other table row. */
	public static final Color STRIPE_BACKGROUND = new Color(237, 243, 254);
}
