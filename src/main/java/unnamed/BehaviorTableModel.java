package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * The cache behaviors of a distribution in order of precedence. The last row is always the
 * default behavior: it is never moved or deleted, and added behaviors go above it.
 */
public class BehaviorTableModel extends AbstractTableModel {
	public static final String[] COLUMNS = { "Path Pattern", "Origin", "Viewer Protocol Policy", "Min TTL" };

	private final List behaviors = new ArrayList();

	public BehaviorTableModel() {
		// The list is never empty: it starts with the default behavior, no method removes the last
		// row and setBehaviors appends one. So size() - 1 is always a valid index.
		behaviors.add(new CacheBehavior());
	}

	public int getRowCount() {
		return behaviors.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return StringUtil.tran(COLUMNS[column]);
	}

	public Object getValueAt(int row, int column) {
		CacheBehavior b = (CacheBehavior) behaviors.get(row);
		switch (column) {
		case 0:
			// The last row shows "Default (*)" whatever its pattern holds.
			return row == behaviors.size() - 1 ? StringUtil.tran("Default") + " (*)" : b.pathPattern;
		case 1:
			return b.targetOriginId;
		case 2:
			return b.viewerProtocolPolicy;
		default:
			return Long.valueOf(b.minTTL);
		}
	}

	/** The behavior of the row, or null when there is no such row (-1 included). */
	public CacheBehavior getBehavior(int row) {
		return row >= 0 && row < behaviors.size() ? (CacheBehavior) behaviors.get(row) : null;
	}

	public CacheBehavior getDefaultBehavior() {
		return (CacheBehavior) behaviors.get(behaviors.size() - 1);
	}

	/** The behaviors above the default one. */
	public List getCacheBehaviors() {
		// A copy, so changing the returned list does not change the table.
		return new ArrayList(behaviors.subList(0, behaviors.size() - 1));
	}

	/** The default behavior's trusted signers, which stand for a streaming distribution's. */
	public String[] getTrustedSigners() {
		return getDefaultBehavior().trustedSigners;
	}

	public void setBehaviors(CacheBehavior defaultBehavior, CacheBehavior[] cacheBehaviors) {
		behaviors.clear();
		if (cacheBehaviors != null)
			Collections.addAll(behaviors, (Object[]) cacheBehaviors);
		behaviors.add(defaultBehavior);
		fireTableDataChanged();
	}

	/** Adds the behavior just above the default one. */
	public void addBehavior(CacheBehavior behavior) {
		behaviors.add(behaviors.size() - 1, behavior);
		// With 3 rows before, the new row is at index 2 and size is 4: 4 - 2 = 2.
		fireTableRowsInserted(behaviors.size() - 2, behaviors.size() - 2);
	}

	public void setBehavior(int row, CacheBehavior behavior) {
		// Any row can be replaced here, the default row included.
		behaviors.set(row, behavior);
		fireTableRowsUpdated(row, row);
	}

	/** Removes a behavior above the default; the default row and -1 are left alone. */
	public void removeBehavior(int row) {
		if (row < 0 || row >= behaviors.size() - 1)
			return;
		behaviors.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/** Swaps the row with the one above; false when it has none or is the default row. */
	public boolean moveUp(int row) {
		// Only rows 1 to size - 2 can move up; with 4 rows, that is rows 1 and 2.
		if (row < 1 || row >= behaviors.size() - 1)
			return false;
		Collections.swap(behaviors, row - 1, row);
		fireTableRowsUpdated(row - 1, row);
		return true;
	}

	/** Swaps the row with the one below; false when the one below is the default row, or for -1. */
	public boolean moveDown(int row) {
		// Only rows 0 to size - 3 can move down; with 4 rows, that is rows 0 and 1.
		if (row < 0 || row >= behaviors.size() - 2)
			return false;
		Collections.swap(behaviors, row, row + 1);
		fireTableRowsUpdated(row, row + 1);
		return true;
	}
}
