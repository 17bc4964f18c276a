package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that paints every other row in {@link UiColors#STRIPE_BACKGROUND}.
 */
public class ColoredCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Selected rows keep the selection color. The reused component's background is set on
		// every row, striping odd rows 1, 3 and 5.
		if (!isSelected)
			c.setBackground(row % 2 == 1 ? UiColors.STRIPE_BACKGROUND : table.getBackground());
		return c;
	}
}
