package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.SiteManagerFixture.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The site manager dialog and the site picker over the bookmark tree (issue 3, jobs 1 to 4 and 7).
 */
class SiteManagerDialogTest {
	/**
	 * Each test gets a fresh folder. setUp points the config folder at it before the bookmarks
	 * load, so every test starts from the same files.
	 */
	@TempDir
	Path dir;

	private BookmarkManager bm;
	private SiteManagerDialog dlg;
	private BookmarkPanel panel;
	private SiteEditorPanel editor;

	@BeforeEach
	void setUp() {
		reset(dir);
		bm = start();
		open();
	}

	@AfterEach
	void tearDown() {
		// Only the dialog open at the end is disposed. A test that reopens has already disposed
		// the earlier one by closing it.
		dlg.dispose();
	}

	private void open() {
		dlg = new SiteManagerDialog(null);
		panel = dlg.getBookmarkPanel();
		editor = dlg.getSiteList();
	}

	private Category defaultCategory() {
		return child(bm.getSiteCategory(), "Default");
	}

	private FtpSite sample(int i) {
		// Looked up by id through AppContext, so the result is the same object the editor holds,
		// which assertSame relies on.
		return AppContext.getInstance().getSiteById(((Site) defaultCategory().getSites().get(i)).getId());
	}

	private static void selectNode(BookmarkPanel p, BookmarkManager bm, Object userObject) {
		find(p, JTree.class).setSelectionPath(new TreePath(node(bm, userObject).getPath()));
	}

	@Test
	void selectingASiteLoadsItIntoTheEditorAndACategoryShowsTheHint() {
		assertFalse(editor.isContentVisible());
		assertEquals(2, find(panel, JTree.class).getModel().getChildCount(bm.getRoot()));
		FtpSite linux = sample(1);
		panel.selectSite(linux);
		assertTrue(editor.isContentVisible());
		assertSame(linux, editor.site);
		assertEquals("Linux Kernel", editor.nameField.getText());
		selectNode(panel, bm, defaultCategory());
		assertFalse(editor.isContentVisible());
		assertNull(panel.getSelectedSite());
	}

	@Test
	void addCategoryAndSiteEditApplyAndRemove() throws Exception {
		selectNode(panel, bm, bm.getSiteCategory());
		// The answerer must be running before the action, since the action blocks in its modal
		// dialog until a step presses a button.
		Answerer newCategory = new Answerer(type("Projects", "OK"));
		press("New Category").accept(dlg);
		newCategory.done();
		Category projects = child(bm.getSiteCategory(), "Projects");
		assertSame(projects, panel.getSelectedCategory());
		panel.getAddAction().actionPerformed(null);
		SiteProfile added = panel.getSelectedSite();
		assertEquals("New Site", added.getName());
		assertTrue(projects.getSites().contains(added));
		assertSame(AppContext.getInstance().getSiteById(added.getSiteId()), editor.site);

		editor.hostField.setText("ftp.example.com");
		editor.userNameField.setText("joe");
		editor.passwordField.setText("pw-123");
		panel.getDefaultAction().actionPerformed(null);
		String xml = Files.readString(dir.resolve("sites.xml"));
		assertTrue(xml.contains("ftp.example.com"));
		// The password does not appear in sites.xml as plain text, yet it comes back after the
		// restart below.
		assertFalse(xml.contains("pw-123"));
		// Applying leaves a non-empty backup of the previous file.
		assertTrue(Files.size(dir.resolve("sites.xml.bak")) > 0);

		Answerer rename = new Answerer(type("Zeta", "OK"));
		panel.getEditAction().actionPerformed(null);
		rename.done();
		assertEquals("Zeta", panel.getSelectedSite().getName());
		assertEquals("Zeta", editor.nameField.getText());

		Answerer no = new Answerer(press("No"));
		panel.getRemoveAction().actionPerformed(null);
		no.done();
		assertTrue(projects.getSites().contains(added));

		// start() clears the tables and reloads from disk, so what follows sees only what was
		// saved.
		Category restarted = child(start().getSiteCategory(), "Projects");
		assertEquals(added.getSiteId(), ((Site) restarted.getSites().get(0)).getId());
		FtpSite back = AppContext.getInstance().getSiteById(added.getSiteId());
		assertEquals("Zeta", back.getName());
		assertEquals("ftp.example.com", back.getHost());
		assertEquals("joe", back.getUserName());
		assertEquals("pw-123", back.getPassword());

		Answerer yes = new Answerer(press("Yes"));
		panel.getRemoveAction().actionPerformed(null);
		yes.done();
		assertFalse(projects.getSites().contains(added));
		assertNull(panel.getSelectedSite());
		assertFalse(editor.isContentVisible());
		assertFalse(Files.readString(dir.resolve("sites.xml")).contains("ftp.example.com"));
	}

	@Test
	void removedQuickCategoryIsBroughtBackOnClose() throws Exception {
		selectNode(panel, bm, bm.getQuickCategory());
		Answerer yes = new Answerer(press("Yes"));
		panel.getRemoveAction().actionPerformed(null);
		yes.done();
		// Removing the quick category leaves the tree needing defaults until closing the dialog
		// restores it.
		assertTrue(panel.needsDefaults());
		dlg.closeDialog();
		assertFalse(panel.needsDefaults());
		assertNotNull(start().getQuickCategory());
	}

	/**
	 * Searches the children of c depth-first, not c itself, for the first one binding Escape while
	 * an ancestor of the focus. Gives null if none binds it.
	 */
	private Action escapeAction(JComponent c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JComponent) {
				Object key = ((JComponent) k).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
				if (key != null)
					return ((JComponent) k).getActionMap().get(key);
				Action a = escapeAction((JComponent) k);
				if (a != null)
					return a;
			}
		}
		return null;
	}

	@Test
	void closeWithAnUnsavedEditAsksAndEachAnswerDoesWhatItSays() throws Exception {
		FtpSite linux = sample(1);
		panel.selectSite(linux);
		editor.hostField.setText("changed.example.com");

		Answerer cancel = new Answerer(press("Cancel"));
		// The window's close event takes the same asking path as the Close button and Escape.
		dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
		cancel.done();
		assertTrue(dlg.isDisplayable(), "Cancel keeps the dialog open");
		assertEquals("changed.example.com", editor.hostField.getText());

		Answerer no = new Answerer(press("No"));
		clickButton("Close");
		no.done();
		assertFalse(dlg.isDisplayable());
		// No discards the edit: the site keeps its loaded host and nothing is written.
		assertEquals("ftp://ftp.kernel.org", linux.getHost());
		assertFalse(Files.readString(dir.resolve("sites.xml")).contains("changed.example.com"));

		// Closing disposed the dialog, so a new one is opened; tearDown disposes this one.
		open();
		panel.selectSite(linux);
		editor.hostField.setText("changed.example.com");
		Answerer yes = new Answerer(press("Yes"));
		escapeAction((JComponent) dlg.getContentPane()).actionPerformed(null);
		yes.done();
		assertFalse(dlg.isDisplayable());
		start();
		assertEquals("changed.example.com", AppContext.getInstance().getSiteById(linux.getId()).getHost());
	}

	private void clickButton(String text) {
		press(text).accept(dlg);
	}

	@Test
	void helpOpensThePageOfTheVisibleTab() throws Exception {
		// With nothing selected, Help opens section 2_5. With the tab at index 2 shown, it opens
		// 2_5_3.
		assertTrue(mainWindowLog(() -> clickButton("Help")).endsWith(AppConfig.helpBaseUrl + "#2_5\n"));
		panel.selectSite(sample(0));
		editor.selectTab(2);
		assertTrue(mainWindowLog(() -> clickButton("Help")).endsWith(AppConfig.helpBaseUrl + "#2_5_3\n"));
	}

	@Test
	void siteSelectionDialogPicksASiteOrACategory() throws Exception {
		JFrame owner = new JFrame();
		try {
			// A result of 1 means nothing was picked, and 0 means OK accepted a selection. OK with
			// no site selected warns and keeps the dialog open.
			SiteSelectionDialog sites = new SiteSelectionDialog(owner, null, false);
			Answerer warn = new Answerer(press("OK"));
			press("OK").accept(sites);
			warn.done();
			assertTrue(sites.isDisplayable());
			assertEquals(1, sites.result);
			sites.sitePanel.selectSite(sample(2));
			press("OK").accept(sites);
			assertEquals(0, sites.result);
			assertFalse(sites.isDisplayable());

			SiteSelectionDialog cancelled = new SiteSelectionDialog(owner, sample(0), false);
			assertNotNull(cancelled.sitePanel.getSelectedSite());
			press("Cancel").accept(cancelled);
			assertEquals(1, cancelled.result);

			// With true, OK accepts a selected category, and Rename renames it on disk.
			SiteSelectionDialog cats = new SiteSelectionDialog(owner, null, true);
			selectNode(cats.sitePanel, bm, defaultCategory());
			Answerer rename = new Answerer(type("Renamed", "OK"));
			press("Rename").accept(cats);
			rename.done();
			assertEquals("Renamed", cats.sitePanel.getSelectedCategory().getName());
			press("OK").accept(cats);
			assertEquals(0, cats.result);
			assertNotNull(child(start().getSiteCategory(), "Renamed"));
		} finally {
			// The owner is disposed even when an assertion fails.
			owner.dispose();
		}
	}
}
