/*
 * Shows a modal dialog with two name and value tables built from maps: an editable one in the
 * centre and a read-only one in extraPanel above it. The Add and Remove buttons change only the
 * editable table's model and stay hidden until setEditable(true) is called on a table. OK commits
 * any cell still being typed into before it sets confirmed, so reading getValues afterwards sees
 * the last keystrokes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

/**
 * Edits S3 metadata, name and value rows. extraPanel shows read-only values beside them. After OK,
 * confirmed is true and metadataTable.getValues() holds the rows.
 */
public class MetadataDialog extends JDialog {
	boolean confirmed = false;

	/**
	 * The rows the user edits; reading it after OK gives the result.
	 */
	final MetadataTable metadataTable;

	final JPanel extraPanel = new JPanel(new BorderLayout());

	/**
	 * Shared with every MetadataTable of this dialog, since setEditable on any table shows or
	 * hides it.
	 */
	private final JPanel editButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public MetadataDialog(JFrame owner, Map values, Map readOnlyValues) {
		super(owner, StringUtil.tran("Metadata"), true);
		metadataTable = new MetadataTable(values);
		MetadataTable readOnly = new MetadataTable(readOnlyValues);
		extraPanel.add(new JScrollPane(readOnly), BorderLayout.CENTER);
		extraPanel.setPreferredSize(new Dimension(400, 100));
		JButton add = new JButton(StringUtil.tran("Add"));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty name keeps the new row out of getValues until the user fills it in.
				metadataTable.model.addRow(new Object[] { "", "" });
			}
		});
		JButton remove = new JButton(StringUtil.tran("Remove"));
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (metadataTable.isEditing()) {
					// Cancelling an open edit stops the editor writing into a row that is about to
					// be removed.
					metadataTable.getCellEditor().cancelCellEditing();
				}
				int[] rows = metadataTable.getSelectedRows();
				// Removing from the highest index down keeps the lower indices valid: with rows 1
				// and 3 selected, row 3 goes first, whereas removing row 1 first would shift the
				// old row 3 to index 2.
				for (int i = rows.length - 1; i >= 0; i--) {
					metadataTable.model.removeRow(rows[i]);
				}
			}
		});
		editButtons.add(add);
		editButtons.add(remove);
		editButtons.setVisible(false);
		JPanel buttons = WindowUtils.okCancelButtons(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (metadataTable.isEditing()) {
					// Without this, text still being typed in a cell is not yet in the model and
					// getValues would miss it.
					metadataTable.getCellEditor().stopCellEditing();
				}
				confirmed = true;
				dispose();
			}
		});
		JPanel south = new JPanel(new BorderLayout());
		south.add(editButtons, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		JScrollPane scroll = new JScrollPane(metadataTable);
		scroll.setPreferredSize(new Dimension(400, 200));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(extraPanel, BorderLayout.NORTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		WindowUtils.centerOnParent(owner, this);
	}

	/** A table of name and value rows. */
	class MetadataTable extends JTable {
		final DefaultTableModel model;

		/**
		 * Cells stay read-only until setEditable(true).
		 */
		private boolean editable = false;

		MetadataTable(Map values) {
			model = new DefaultTableModel(new Object[] { StringUtil.tran("Name"), StringUtil.tran("Value") }, 0);
			for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				model.addRow(new Object[] { entry.getKey(), entry.getValue() });
			}
			setModel(model);
		}

		/** Lets the rows be edited, added and removed. */
		public void setEditable(boolean editable) {
			this.editable = editable;
			editButtons.setVisible(editable);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return editable;
		}

		/** The rows with a name, in order; a later row of the same name wins. */
		public Map getValues() {
			// A duplicate name keeps the position of its first row but takes the value of its last
			// row.
			Map values = new LinkedHashMap();
			for (int i = 0; i < model.getRowCount(); i++) {
				String name = String.valueOf(model.getValueAt(i, 0)).trim();
				if (!name.equals("")) {
					values.put(name, String.valueOf(model.getValueAt(i, 1)));
				}
			}
			return values;
		}
	}
}
