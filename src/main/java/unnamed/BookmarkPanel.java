/*
 * Shows the bookmark tree with the manager as its tree model, where a node's user object is a
 * category, a site or, above the top categories, the bookmark list. Every selection change runs
 * showSelection, which loads the chosen site into the editor if there is one. The five actions
 * add, rename, remove or apply, and each of these ends with manager.saveAll(false). Removing also
 * drops the ids from the application's site and category tables. Renaming and applying rebuild the
 * parent category's nodes with refresh, which puts back the expanded nodes and the selection.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import resources.bundle.StringUtil;

/**
 * The bookmark tree of the site manager and the site picker, over {@link BookmarkManager} as its
 * model. Selecting a site loads it into the site editor, if there is one. Adding, renaming and
 * removing save sites.xml at once; the default action also writes the editor into the selected
 * site first.
 */
public class BookmarkPanel extends JPanel {
	/**
	 * Serves as the tree model and does all the saving and node insertion.
	 */
	private final BookmarkManager manager;
	private final SiteEditorPanel editor;
	private final JTree tree;
	/**
	 * Only setModified sets this to true; applyChanges clears it.
	 */
	private boolean modified = false;

	private final ToolbarAction addAction = new ToolbarAction(StringUtil.tran("New Site"), null, StringUtil.tran("Add a new site to the selected category"), Integer.valueOf(KeyEvent.VK_N), "bookmark_add") {
		public void actionPerformed(ActionEvent e) {
			addSite();
		}
	};
	/**
	 * Only this action gets a button inside the panel; the other actions are reached through the
	 * getters below.
	 */
	private final ToolbarAction addCategoryAction = new ToolbarAction(StringUtil.tran("New Category"), null, StringUtil.tran("Add a new category to the selected category"), Integer.valueOf(KeyEvent.VK_G), "bookmark_add_category") {
		public void actionPerformed(ActionEvent e) {
			addCategory();
		}
	};
	private final ToolbarAction editAction = new ToolbarAction(StringUtil.tran("Rename"), null, StringUtil.tran("Rename the selected site or category"), Integer.valueOf(KeyEvent.VK_R), "bookmark_edit") {
		public void actionPerformed(ActionEvent e) {
			rename();
		}
	};
	private final ToolbarAction removeAction = new ToolbarAction(StringUtil.tran("Remove"), null, StringUtil.tran("Remove the selected site or category"), Integer.valueOf(KeyEvent.VK_D), "bookmark_remove") {
		public void actionPerformed(ActionEvent e) {
			remove();
		}
	};
	private final ToolbarAction defaultAction = new ToolbarAction(StringUtil.tran("Apply"), null, StringUtil.tran("Save the site and the bookmarks"), Integer.valueOf(KeyEvent.VK_A), "bookmark_apply") {
		public void actionPerformed(ActionEvent e) {
			applyChanges();
		}
	};

	/**
	 * @param manager the bookmarks
	 * @param editor the site editor that shows the selected site, or null
	 * @param selectionOnly whether the panel only picks (no New Category button)
	 */
	public BookmarkPanel(BookmarkManager manager, SiteEditorPanel editor, boolean selectionOnly) {
		super(new BorderLayout());
		this.manager = manager;
		this.editor = editor;
		tree = new JTree(manager);
		// The root is hidden and root handles are shown, so the top categories look like separate
		// roots.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// Single selection is required because the selection helpers read only one selection path.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				showSelection();
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		if (!selectionOnly) {
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			top.add(new JButton(addCategoryAction));
			add(top, BorderLayout.NORTH);
		}
		// getRowCount grows as rows expand, so this loop also reaches nested rows and the whole
		// tree starts out expanded.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	public final ToolbarAction getAddAction() {
		return addAction;
	}

	public final ToolbarAction getEditAction() {
		return editAction;
	}

	public final ToolbarAction getRemoveAction() {
		return removeAction;
	}

	public final ToolbarAction getDefaultAction() {
		return defaultAction;
	}

	public final boolean isModified() {
		return modified;
	}

	/** Marks edits that the next {@link #applyChanges()} saves. */
	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	private DefaultMutableTreeNode selectedNode() {
		TreePath p = tree.getSelectionPath();
		return p == null ? null : (DefaultMutableTreeNode) p.getLastPathComponent();
	}

	/** The selected site, or null. */
	public final SiteProfile getSelectedSite() {
		DefaultMutableTreeNode n = selectedNode();
		return n != null && n.getUserObject() instanceof SiteProfile ? (SiteProfile) n.getUserObject() : null;
	}

	/** The selected category, or null. */
	public final Category getSelectedCategory() {
		DefaultMutableTreeNode n = selectedNode();
		return n != null && n.getUserObject() instanceof Category ? (Category) n.getUserObject() : null;
	}

	/** Selects the site node of the given site; nothing happens for null or an unknown site. */
	public final void selectSite(FtpSite site) {
		if (site == null)
			return;
		DefaultMutableTreeNode n = find(site.getId());
		if (n != null)
			select(n);
	}

	/**
	 * Walks the whole tree depth first and returns the first node whose user object is the
	 * argument itself or is a Site with a non-null id equal to it; categories match only by
	 * identity.
	 */
	private DefaultMutableTreeNode find(Object idOrObject) {
		for (Enumeration e = ((DefaultMutableTreeNode) manager.getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			Object o = n.getUserObject();
			if (o == idOrObject || (o instanceof Site && ((Site) o).getId() != null && ((Site) o).getId().equals(idOrObject)))
				return n;
		}
		return null;
	}

	private void select(DefaultMutableTreeNode n) {
		TreePath p = new TreePath(n.getPath());
		tree.setSelectionPath(p);
		tree.scrollPathToVisible(p);
	}

	/**
	 * Takes a path such as the one manager.getSelectedPath returns and selects its last node; a
	 * null path selects nothing.
	 */
	private void select(javax.swing.tree.TreeNode[] path) {
		if (path != null)
			select((DefaultMutableTreeNode) path[path.length - 1]);
	}

	/** Loads the selected site into the editor, or shows the editor's hint when no site is selected. */
	private void showSelection() {
		if (editor == null)
			return;
		SiteProfile p = getSelectedSite();
		// The profile is mapped to its FtpSite through the application's site table, and the
		// result is null for an unknown id.
		FtpSite site = p == null ? null : AppContext.getInstance().getSiteById(p.getSiteId());
		// A site that is already shown is not loaded again, so reselecting it keeps the edits in
		// the editor.
		if (site != null && !(editor.site == site && editor.isContentVisible()))
			editor.loadSite(site);
		// Selecting a category or an unknown site gives a null site, so the editor content is
		// hidden; a site shows hidden content and leaves visible content alone.
		if (site == null || !editor.isContentVisible())
			editor.setContentVisible(site != null);
		editor.revalidate();
		editor.repaint();
	}

	/** The selected category's node, the node of the selected site's category, or the Site category's node. */
	private DefaultMutableTreeNode targetCategory() {
		DefaultMutableTreeNode n = selectedNode();
		// When a site is selected, its parent category becomes the target.
		if (n != null && n.getUserObject() instanceof Site)
			n = (DefaultMutableTreeNode) n.getParent();
		// With nothing selected, the target is found from manager.getSiteCategory().
		return n != null ? n : find(manager.getSiteCategory());
	}

	/** Adds a new site to the selected category, selected and shown in the editor. */
	private void addSite() {
		DefaultMutableTreeNode n = targetCategory();
		if (n == null)
			return;
		ServiceSession session;
		try {
			// If the session can't be created, an error is shown and nothing is added or saved.
			session = ServiceSession.create();
		} catch (MalformedURLException e) {
			BrowserUtil.showError(null, StringUtil.tran("Cannot create the site"), e);
			return;
		}
		session.setName(StringUtil.tran("New Site"));
		// A negative result means the manager refused the site, so nothing is selected or saved.
		if (manager.addSite(n, session) < 0)
			return;
		select(manager.getSelectedPath());
		manager.saveAll(false);
		if (editor != null)
			editor.focusHostField();
	}

	private void addCategory() {
		DefaultMutableTreeNode n = targetCategory();
		if (n == null)
			return;
		String name = JOptionPane.showInputDialog(this, StringUtil.tran("Category name:"), StringUtil.tran("New Category"), JOptionPane.QUESTION_MESSAGE);
		if (name == null || name.trim().equals(""))
			return;
		Category c = CategoryFactory.create();
		c.setName(name.trim());
		// The id starts at the current time in milliseconds and counts up past taken ids, so if
		// 1000 is taken it becomes 1001.
		long id = System.currentTimeMillis();
		while (AppContext.getInstance().getCategoryTable().containsKey(String.valueOf(id)))
			id++;
		c.setId(String.valueOf(id));
		// A negative result means the target refuses categories; a warning is shown and nothing is
		// saved.
		if (manager.addCategory(n, c) < 0) {
			JOptionPane.showMessageDialog(this, StringUtil.tran("A category cannot be added here."), StringUtil.tran("New Category"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		select(manager.getSelectedPath());
		manager.saveAll(false);
	}

	/** Renames the selected category or site; a site's pending edits in the editor are kept and saved with it. */
	private void rename() {
		DefaultMutableTreeNode n = selectedNode();
		if (n == null)
			return;
		Object o = n.getUserObject();
		// Any node that isn't a Category is cast to Site.
		String old = o instanceof Category ? BookmarkManager.categoryName((Category) o) : ((Site) o).getName();
		String name = (String) JOptionPane.showInputDialog(this, StringUtil.tran("New name:"), StringUtil.tran("Rename"), JOptionPane.QUESTION_MESSAGE, null, null, old);
		// Cancelling, entering a blank name or entering the old name after trimming ends the
		// method without saving.
		if (name == null || name.trim().equals("") || name.trim().equals(old))
			return;
		name = name.trim();
		if (o instanceof Category) {
			((Category) o).setName(name);
		} else {
			Site s = (Site) o;
			FtpSite site = AppContext.getInstance().getSiteById(s.getId());
			// A site unknown to the application table only gets its tree entry renamed.
			if (site == null) {
				s.setName(name);
			} else {
				boolean shown = editor != null && editor.site == site;
				// Pending editor edits are written into the site first, so reloading the editor
				// after the rename keeps them.
				if (shown && editor.isModified(site))
					editor.saveSite(site);
				site.setName(name);
				site.load(s, true);
				if (shown)
					editor.loadSite(site);
			}
		}
		manager.saveAll(false);
		// Rebuilding the parent puts the renamed node among its siblings and keeps it selected.
		refresh((DefaultMutableTreeNode) n.getParent(), o);
	}

	/** Removes the selected site or category after a confirmation. */
	private void remove() {
		DefaultMutableTreeNode n = selectedNode();
		if (n == null)
			return;
		Object o = n.getUserObject();
		String name = o instanceof Category ? BookmarkManager.categoryName((Category) o) : ((Site) o).getName();
		String msg = StringUtil.tran("Do you want to remove") + " \"" + name + "\"?";
		if (JOptionPane.showConfirmDialog(this, msg, StringUtil.tran("Confirm Removing"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// Top categories have the bookmark list as their parent; every other node has a Category
		// parent, which is why a site's parent is cast to Category.
		Object parent = ((DefaultMutableTreeNode) n.getParent()).getUserObject();
		if (o instanceof Site) {
			((Category) parent).getSites().remove(o);
			AppContext.getInstance().getSiteTable().remove(((Site) o).getId());
		} else {
			if (parent instanceof Category)
				((Category) parent).getSubCategories().remove(o);
			else
				((BookmarkList) parent).getCategories().remove(o);
			// Removes the ids of the category, its sites and all its subcategories from the
			// application tables, so no entry is left for a removed child.
			unregister((Category) o);
		}
		// The data lists change first; then the tree node goes and the file is saved.
		manager.removeNodeFromParent(n);
		manager.saveAll(false);
	}

	/**
	 * Recurses through the subcategories, removing each category id and the ids of its sites.
	 */
	private void unregister(Category c) {
		AppContext.getInstance().getCategoryTable().remove(c.getId());
		for (Iterator it = c.getSites().iterator(); it.hasNext();)
			AppContext.getInstance().getSiteTable().remove(((Site) it.next()).getId());
		for (Iterator it = c.getSubCategories().iterator(); it.hasNext();)
			unregister((Category) it.next());
	}

	/** Whether the Quick or the Site category is missing. */
	public final boolean needsDefaults() {
		Set ids = new HashSet();
		for (Iterator it = manager.getBookmarks().getCategories().iterator(); it.hasNext();)
			ids.add(((Category) it.next()).getId());
		// An empty category list gives true, because both ids are missing.
		return !ids.contains("Quick") || !ids.contains("Site");
	}

	/** Writes the editor into the selected site and saves sites.xml. */
	public final void applyChanges() {
		SiteProfile p = getSelectedSite();
		FtpSite site = p == null || editor == null ? null : AppContext.getInstance().getSiteById(p.getSiteId());
		if (site != null) {
			editor.isModified(site);
			// The editor is saved into the site before the profile is applied, so the profile gets
			// the edited values.
			editor.saveSite(site);
			site.applyProfile(p, true);
		}
		manager.saveAll(false);
		// This is cleared even when no site is selected and only the bookmarks were saved.
		modified = false;
		if (site != null)
			refresh((DefaultMutableTreeNode) selectedNode().getParent(), p);
	}

	/** Rebuilds a category's nodes in the saved order, keeping what is expanded and selected. */
	private void refresh(DefaultMutableTreeNode n, Object selected) {
		// Expansion is remembered by user object, since reloading the model collapses the rebuilt
		// nodes; the null check covers a path that is not expanded.
		Set expanded = new HashSet();
		for (Enumeration e = tree.getExpandedDescendants(new TreePath(n.getPath())); e != null && e.hasMoreElements();)
			expanded.add(((DefaultMutableTreeNode) ((TreePath) e.nextElement()).getLastPathComponent()).getUserObject());
		rebuild(n);
		// Breadth-first order expands parents before their children.
		for (Enumeration e = n.breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
			if (expanded.contains(c.getUserObject()))
				tree.expandPath(new TreePath(c.getPath()));
		}
		// The selection is found again by identity or site id, because the nodes may be new.
		DefaultMutableTreeNode s = find(selected);
		if (s != null)
			select(s);
	}

	/**
	 * Reloads a node and then each of its children in turn, down to the leaves.
	 */
	private void rebuild(DefaultMutableTreeNode n) {
		manager.reload(n);
		for (int i = 0; i < n.getChildCount(); i++)
			rebuild((DefaultMutableTreeNode) n.getChildAt(i));
	}
}
