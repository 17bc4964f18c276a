package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start (issue 2): a first start opens the main window, whose menu opens the Site Manager
 * showing Quick and Site, with the Default category's sample sites under Site.
 */
class MainFrameTest {
	@TempDir
	Path dir;

	@Test
	void firstStartOpensTheSiteManagerFromTheMenu() throws Exception {
		SiteManagerFixture.reset(dir);
		MainFrame.main(new String[0]);
		MainFrame frame = waitFor(() -> AppConfig.getInstance().getMainFrame());
		assertTrue(dir.resolve("sites.xml").toFile().isFile());
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		SiteManagerDialog dialog = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof SiteManagerDialog && w.isShowing())
					return (SiteManagerDialog) w;
			return null;
		});
		try {
			JTree tree = SiteManagerFixture.find(dialog.getBookmarkPanel(), JTree.class);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			assertEquals("Quick", ((Category) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject()).getId());
			DefaultMutableTreeNode site = (DefaultMutableTreeNode) root.getChildAt(1);
			assertEquals("Site", ((Category) site.getUserObject()).getId());
			DefaultMutableTreeNode defaults = (DefaultMutableTreeNode) site.getChildAt(0);
			assertEquals("Default", ((Category) defaults.getUserObject()).getName());
			assertEquals(3, defaults.getChildCount());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				dialog.dispose();
				frame.dispose();
			});
			AppConfig.getInstance().setMainFrame(null);
		}
	}

	private static <T> T waitFor(java.util.function.Supplier<T> found) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			T t = found.get();
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("not shown");
	}
}
