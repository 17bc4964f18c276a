package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shared set-up of the site manager tests: a fresh config folder and program state, and an
 * answerer that acts on the modal dialogs the code under test opens, one step per dialog shown.
 */
final class SiteManagerFixture {
	private SiteManagerFixture() {
	}

	/** Points the config folder at dir and forgets the sessions and categories of earlier tests. */
	static void reset(Path dir) {
		// The code under test reads this as its config folder, so it must be set before start()
		// loads.
		System.setProperty("app.config.dir", dir.toString());
		// Both tables live in the process-wide AppContext and would otherwise carry entries from
		// earlier tests.
		AppContext.getInstance().getSiteTable().clear();
		AppContext.getInstance().getCategoryTable().clear();
	}

	/** The program's start, as MainFrame does it: the local connection current. */
	static BookmarkManager start() {
		// Clearing here too makes a restart in mid-test drop in-memory state, so only saved
		// changes survive it.
		AppContext.getInstance().setCurrentConnection(null);
		AppContext.getInstance().getSiteTable().clear();
		AppContext.getInstance().getCategoryTable().clear();
		BookmarkManager bm = BookmarkManager.createInstance();
		if (!bm.loadBookmarks())
			throw new AssertionError("bookmarks not loaded");
		bm.ensureDefaultCategories();
		return bm;
	}

	/** The tree node of a category or site object. */
	static DefaultMutableTreeNode node(BookmarkManager bm, Object userObject) {
		for (java.util.Enumeration e = ((DefaultMutableTreeNode) bm.getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			// Matched by identity, not equals, so two objects with the same name stay apart.
			if (n.getUserObject() == userObject)
				return n;
		}
		throw new AssertionError("no node for " + userObject);
	}

	static Category child(Category c, String name) {
		for (Object o : c.getSubCategories())
			if (name.equals(((Category) o).getName()))
				return (Category) o;
		throw new AssertionError("no category " + name);
	}

	static ServiceSession session(String name, String host, String user, String password) throws Exception {
		ServiceSession s = ServiceSession.create();
		s.setName(name);
		s.setHost(host);
		s.setUserName(user);
		s.setPassword(password);
		return s;
	}

	/** Runs the action while a main window is shown; gives what its log area shows then. */
	static String mainWindowLog(Runnable action) throws Exception {
		MainFrame frame = new MainFrame();
		AppConfig.getInstance().setMainFrame(frame);
		try {
			action.run();
			// An empty call on the event thread lets events the action queued, such as log lines,
			// run before the log is read. Calling this from the event thread itself throws.
			SwingUtilities.invokeAndWait(() -> { });
			return find(frame.getContentPane(), JTextArea.class).getText();
		}
		finally {
			AppConfig.getInstance().setMainFrame(null);
			frame.dispose();
		}
	}

	/** Sets the text of the first text field and presses the button of the given text. */
	static Consumer<JDialog> type(String text, String button) {
		return d -> {
			// Uses the first text component in depth-first order.
			find(d, JTextComponent.class).setText(text);
			press(button).accept(d);
		};
	}

	static Consumer<JDialog> press(String button) {
		return d -> {
			for (AbstractButton b : all(d, AbstractButton.class, new java.util.ArrayList<>()))
				if (button.equals(b.getText())) {
					b.doClick();
					return;
				}
			throw new AssertionError("no button " + button);
		};
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		// Throws IndexOutOfBoundsException when c holds no component of the type.
		return all(c, type, new java.util.ArrayList<>()).get(0);
	}

	/**
	 * Walks all descendants depth-first; c itself is never added.
	 */
	private static <T extends Component> java.util.List<T> all(Container c, Class<T> type, java.util.List<T> out) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				out.add(type.cast(k));
			if (k instanceof Container)
				all((Container) k, type, out);
		}
		return out;
	}

	/** Answers the next dialogs shown, one step each; also records each dialog's title. */
	static final class Answerer extends Thread {
		private final Deque<Consumer<JDialog>> steps = new ArrayDeque<>();
		final java.util.List<String> titles = new java.util.concurrent.CopyOnWriteArrayList<>();
		/**
		 * Windows already showing when the answerer is made count as seen, so only dialogs opened
		 * afterwards get a step.
		 */
		private final Map<Window, Boolean> showing = new IdentityHashMap<>();

		@SafeVarargs
		Answerer(Consumer<JDialog>... steps) {
			for (Consumer<JDialog> s : steps)
				this.steps.add(s);
			for (Window w : Window.getWindows())
				if (w.isShowing())
					showing.put(w, true);
			// It is a daemon thread, so an answerer left waiting never keeps the JVM alive.
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				while (!steps.isEmpty()) {
					for (Window w : Window.getWindows()) {
						boolean now = w instanceof JDialog && w.isShowing();
						Boolean before = showing.put(w, now);
						// Acts only on a dialog that turned showing since the last scan. After one
						// step the scan starts over.
						if (now && !Boolean.TRUE.equals(before)) {
							JDialog d = (JDialog) w;
							titles.add(d.getTitle());
							Consumer<JDialog> step = steps.poll();
							Thread.sleep(100);
							// The step touches Swing components, so it runs on the event thread,
							// which keeps dispatching while the modal dialog is up.
							SwingUtilities.invokeAndWait(() -> step.accept(d));
							break;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				// This ends the thread; done() then fails if steps remain.
				throw new IllegalStateException(e);
			}
		}

		/** Waits until every step was taken. */
		void done() throws InterruptedException {
			// Waits at most 10 seconds.
			join(10000);
			if (isAlive() || !steps.isEmpty())
				throw new AssertionError("dialogs not answered, seen: " + titles);
		}
	}
}
