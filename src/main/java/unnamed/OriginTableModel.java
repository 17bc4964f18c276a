/*
 * Table model over a list of origins with ID, domain and type columns. Each mutator fires the
 * matching table event so views repaint only what changed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * The origins of a distribution, one a row.
 */
public class OriginTableModel extends AbstractTableModel {
	/**
	 * Untranslated keys; getColumnName translates them.
	 */
	public static final String[] COLUMNS = { "Origin ID", "Domain Name", "Type" };

	private final List origins = new ArrayList();

	public int getRowCount() {
		return origins.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return StringUtil.tran(COLUMNS[column]);
	}

	public Object getValueAt(int row, int column) {
		Origin origin = (Origin) origins.get(row);
		switch (column) {
		case 0:
			return origin.id;
		case 1:
			return origin.domainName;
		default:
			return origin instanceof S3Origin ? "S3" : StringUtil.tran("Custom");
		}
	}

	/** The origins, in table order (the list itself). */
	public List getOrigins() {
		// Changes made through this list fire no table events.
		return origins;
	}

	public void setOrigins(Origin[] list) {
		origins.clear();
		// Copies the array's elements, so later changes to the array do not reach the table.
		origins.addAll(Arrays.asList(list));
		fireTableDataChanged();
	}

	public void addOrigin(Origin origin) {
		origins.add(origin);
		fireTableRowsInserted(origins.size() - 1, origins.size() - 1);
	}

	public void setOrigin(int row, Origin origin) {
		origins.set(row, origin);
		fireTableRowsUpdated(row, row);
	}

	/** Removes the row; does nothing when no row (-1) is given. */
	public void removeOrigin(int row) {
		// Rows out of range are ignored as well.
		if (row < 0 || row >= origins.size())
			return;
		origins.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/** The first S3 origin, or null. */
	public S3Origin getS3Origin() {
		// Returns the first match in table order, so later S3 origins are not seen.
		for (int i = 0; i < origins.size(); i++)
			if (origins.get(i) instanceof S3Origin)
				return (S3Origin) origins.get(i);
		return null;
	}
}
