package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resources.bundle.StringUtil;

/** The site editor's jobs, driven through its handlers; modal dialogs are answered by a watcher. */
class SiteEditorPanelTest {
	@TempDir
	static Path config;

	static SiteEditorPanel panel;

	@BeforeAll
	static void setUp() throws Exception {
		System.setProperty("app.config.dir", config.toString());
		List proxies = FtpSettings.getInstance().getProxies();
		for (String name : new String[] { "office", "home" }) {
			proxies.add(new ClientOptions(name, name + ".example.com", 3128, null));
		}
		run(() -> panel = new SiteEditorPanel(null));
	}

	/** Two sites whose every setting differs. */
	static FtpSite site(boolean first) {
		Map v = new HashMap();
		for (String flag : "anonymous bucketLogging cacheDirectories clearCommandChannel cloudFront dataCompression encryptionEnabled keepDate multipartUpload reducedRedundancy requesterPays resolveLinks secureFileList secureFileTransfers send100Continue sendAntiIdle sendListAl serverSideEncryption sslFxp substitutePasvIp useDefaultMetadata useDevPay useRelativePath useSkiplist".split(" ")) {
			v.put(flag, String.valueOf(first));
		}
		String n = first ? "1" : "2";
		for (String text : "name host account commandsAfterLogin comments cname devPayProductToken devPayUserToken encryptionPassword localPath privateKeyFile privateKeyPassphrase remotePath servicePath userName".split(" ")) {
			v.put(text, text + n);
		}
		String[][] pairs = { { "port", "2121", "2222" }, { "protocol", "1", "4" }, { "retryCount", "3", "5" }, { "retryDelay", "10", "20" }, { "uploadCase", "1", "2" },
				{ "downloadCase", "3", "4" }, { "timeZoneHours", "3", "-5" }, { "timeZoneMinutes", "30", "15" }, { "fileOptions", "644", "755" }, { "metadata", "a=1", "b=2" },
				{ "serverType", "UNIX", "WINDOWS" }, { "serverEncoding", "UTF-8", "ISO-8859-1" }, { "permissionInheritance", "2", "4" }, { "serverEol", "1", "2" },
				{ "connectionMode", "1", "2" }, { "transferMode", "2", "3" }, { "proxyName", "office", "home" }, { "maxLogins", "2", "3" } };
		for (String[] pair : pairs) {
			v.put(pair[0], first ? pair[1] : pair[2]);
		}
		FtpSite site = new FtpSite();
		site.setValues(v);
		site.setId("site" + n);
		site.setPassword("secret" + n);
		return site;
	}

	@Test
	void everyControlLoadsSavesAndReportsAChange() throws Exception {
		FtpSite a = site(true), b = site(false);
		run(() -> {
			panel.loadSite(a);
			assertFalse(panel.isModified(a));
			FtpSite saved = new FtpSite();
			saved.setId(a.getId());
			panel.saveSite(saved);
			assertEquals(a.getValues(), saved.getValues());
			assertEquals("secret1", saved.getPassword());
			// Through the site node that sites.xml keeps, the password encrypted.
			Site node = SiteFactory.create();
			SiteFactory.store(saved, node, true);
			assertNotEquals("secret1", node.getPassword());
			FtpSite back = (FtpSite) ServiceSession.fromSite(node);
			assertEquals(a.getValues(), back.getValues());
			assertEquals("secret1", back.getPassword());
			for (Object name : b.getValues().keySet()) {
				if (!name.equals("id") && !b.getValues().get(name).equals(a.getValues().get(name))) {
					FtpSite changed = site(true);
					changed.setValues(Map.of(name, b.getValues().get(name)));
					assertTrue(panel.isModified(changed), (String) name);
				}
			}
			a.setPassword("other");
			assertTrue(panel.isModified(a));
			// A site without a server type is taken as AUTO.
			FtpSite auto = site(true);
			auto.setServerType(null);
			panel.loadSite(auto);
			assertFalse(panel.isModified(auto));
		});
	}

	@Test
	void pastedUrlFillsTheFormAndProtocolSetsPortHostAndHelp() throws Exception {
		run(() -> {
			panel.loadSite(FtpSite.createSite());
			panel.hostField.setText("ftp://user:pass@host.example.com:2121/dir");
			panel.hostFieldKeyReleased(new KeyEvent(panel.hostField, KeyEvent.KEY_RELEASED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, (char) 22));
			assertEquals("host.example.com 2121 user pass /dir", panel.hostField.getText() + " " + panel.portField.getText() + " " + panel.userNameField.getText() + " "
					+ new String(panel.passwordField.getPassword()) + " " + panel.remotePathField.getText());
			assertFalse(panel.anonymousCheckBox.isSelected());
			panel.portField.setText("21");
			panel.protocolBox.setSelectedIndex(4);
			assertEquals("22", panel.portField.getText());
			assertTrue(panel.userNameHelpListener.url.endsWith("kb/entry/50/"));
			panel.hostField.setText("");
			panel.protocolBox.setSelectedIndex(8);
			assertEquals("s3.example.com 443", panel.hostField.getText() + " " + panel.portField.getText());
			assertTrue(panel.passwordHelpListener.url.endsWith("kb/entry/38/"));
		});
	}

	@Test
	void wizardLoadsThePresetAndCancelPutsTheProtocolBack() throws Exception {
		run(() -> panel.loadSite(site(true)));
		run(() -> panel.protocolBox.setSelectedItem("iDisk"), w -> {
			ServiceWizardDialog wizard = (ServiceWizardDialog) w;
			wizard.userField.setText("jo");
			wizard.passwordField.setText("pw");
			ok(w);
		});
		run(() -> {
			assertEquals(6, panel.protocolBox.getSelectedIndex());
			assertEquals("jo iDisk idisk.me.com 443 /jo/", panel.nameField.getText() + " " + panel.hostField.getText() + " " + panel.portField.getText() + " " + panel.remotePathField.getText());
		});
		run(() -> panel.protocolBox.setSelectedItem("Walrus"), Window::dispose);
		run(() -> assertEquals(8, panel.protocolBox.getSelectedIndex()));
	}

	@Test
	void addedProxyIsSavedSelectedAndKeptByName() throws Exception {
		FtpSite site = site(true);
		run(() -> panel.loadSite(site));
		run(() -> panel.proxyBox.setSelectedIndex(panel.proxyBox.getItemCount() - 1), w -> {
			ProxyEditDialog d = (ProxyEditDialog) w;
			d.nameField.setText("lab");
			d.hostField.setText("lab.example.com");
			d.portField.setText("3129");
			ok(w);
		});
		run(() -> {
			assertEquals("lab", panel.proxyBox.getSelectedItem());
			panel.saveSite(site);
			assertEquals("lab", site.getProxyName());
			panel.proxyBox.setSelectedIndex(0);
			panel.loadSite(site);
			assertEquals("lab", panel.proxyBox.getSelectedItem());
			assertFalse(panel.isModified(site));
		});
		List saved = new FtpSettings(FtpSettings.getInstance().file).getProxies();
		ClientOptions lab = (ClientOptions) saved.get(saved.size() - 1);
		assertEquals("lab lab.example.com 3129", lab.getName() + " " + lab.getHost() + " " + lab.getPort());
	}

	@Test
	void permissionOverwriteMetadataAndApiSetDialogsReachTheSite() throws Exception {
		FtpSite site = site(true);
		site.setFileOptions(null);
		run(() -> {
			panel.loadSite(site);
			panel.inheritanceBox.setSelectedIndex(1);
			assertFalse(panel.permissionButton.isEnabled());
			panel.inheritanceBox.setSelectedIndex(4);
			assertTrue(panel.permissionButton.isEnabled());
		});
		run(() -> panel.permissionButtonClicked(null), w -> {
			((PermissionDialog) w).bits[2].setSelected(true);
			ok(w);
		});
		run(() -> panel.siteOverwriteRulesButtonClicked(null), w -> {
			((SiteOverwriteDialog) w).choices[2].setSelected(true);
			ok(w);
		});
		run(() -> panel.metadataButtonClicked(null), w -> {
			((MetadataDialog) w).metadataTable.model.addRow(new Object[] { "x-amz-meta-k", "v" });
			ok(w);
		});
		run(() -> panel.apiSetButtonClicked(null), w -> {
			((SiteTogglesPanel) w).cloudFrontCheckBox.setSelected(false);
			((SiteTogglesPanel) w).servicePathField.setText("/svc");
			ok(w);
		});
		run(() -> panel.apiSetButtonClicked(null), w -> {
			((SiteTogglesPanel) w).requesterPaysCheckBox.setSelected(false);
			((SiteTogglesPanel) w).cancelButton.doClick();
		});
		run(() -> {
			assertTrue(panel.isModified(site));
			panel.saveSite(site);
			assertEquals("744", site.getFileOptions().toString());
			assertEquals(2, site.getOverwriteChoice());
			assertEquals("v", site.getMetadata().get("x-amz-meta-k"));
			assertEquals("/svc false true", site.getServicePath() + " " + site.isCloudFront() + " " + site.isRequesterPays());
			assertFalse(panel.isModified(site));
		});
	}

	@Test
	void verifyBrowseKeyFileRendererAndTextMenu() throws Exception {
		Files.writeString(config.resolve("gcs-key.json"), "{}");
		List messages = new ArrayList();
		run(() -> {
			panel.loadSite(site(true));
			panel.encryptionPasswordField.setText("abc");
		});
		run(() -> panel.verifyPasswordClicked(null), w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			((JPasswordField) ((Object[]) pane.getMessage())[1]).setText("abc");
			pane.setValue(0);
		}, w -> {
			messages.add(find(w, JOptionPane.class).getMessage());
			find(w, JOptionPane.class).setValue(0);
		});
		assertEquals(List.of(StringUtil.tran("Passwords match")), messages);
		run(() -> panel.localPathBrowseClicked(null), w -> {
			javax.swing.JFileChooser chooser = find(w, javax.swing.JFileChooser.class);
			chooser.setSelectedFile(config.toFile());
			chooser.approveSelection();
		});
		String chosen = config.toFile().getCanonicalPath();
		run(() -> assertEquals(chosen, panel.localPathField.getText()));
		run(() -> {
			panel.protocolBox.setSelectedIndex(10);
			panel.userNameField.setText("gcs-key.json");
			panel.credentialsKeyReleased(new KeyEvent(panel.userNameField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n'));
			assertFalse(panel.passwordField.isVisible());
			SiteListCellRenderer renderer = new SiteListCellRenderer(panel);
			assertSame(AppConfig.iconIDisk, ((javax.swing.JLabel) renderer.getListCellRendererComponent(new JList(), "iDisk", 0, false, false)).getIcon());
			renderer.getListCellRendererComponent(new JList(), SiteEditorPanel.protocolNames[4], 0, false, false);
			assertSame(AppConfig.iconSecureFtp, renderer.getIcon());
			TextSelectAdapter adapter = new TextSelectAdapter(panel.hostField);
			panel.hostField.setText("abc");
			((AbstractButton) adapter.menu.getComponent(3)).doClick();
			assertEquals("abc", panel.hostField.getSelectedText());
		});
	}

	@Test
	void bookmarksAreEditedAndSavedWithTheSiteInTheirOrder() throws Exception {
		FtpSite site = site(true);
		site.setId("bookmarked");
		run(() -> panel.loadSite(site));
		run(() -> panel.newBookmarkClicked(null), input("/pub"));
		run(() -> panel.newBookmarkClicked(null), input("/home"));
		run(() -> panel.newBookmarkClicked(null), input("/tmp"));
		run(() -> panel.bookmarkList.setSelectedIndex(0));
		run(() -> panel.editBookmarkClicked(null), input("/pub2"));
		run(() -> panel.bookmarkList.setSelectedIndex(1));
		run(() -> panel.deleteBookmarkClicked(null), w -> find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
		// Another change in the same edit: isModified returns before its bookmark comparison.
		run(() -> panel.remotePathField.setText("/bookmarked"));
		run(() -> {
			apply(site);
			assertEquals("/bookmarked", site.getRemotePath());
			assertFalse(panel.isModified(site));
			panel.loadSite(site);
			assertEquals(List.of("/pub2", "/tmp"), List.of(panel.bookmarkList.getModel().getElementAt(0), panel.bookmarkList.getModel().getElementAt(1)));
		});
		assertEquals(List.of("/tmp", "/pub2"), new BookmarkStore(BookmarkStore.getInstance().file).getBookmarks("bookmarked"));
		assertSame(site.getBookmarks(), BookmarkStore.getInstance().getBookmarks("bookmarked"));
		// An entry's bookmarks alone: the Bookmarks tab, and the site tabs back after loading.
		run(() -> {
			JTabbedPane tabs = find(panel, JTabbedPane.class);
			Bookmarks entry = BookmarkStore.getInstance().getSiteBookmarks("bookmarked");
			panel.showBookmarks(entry);
			assertEquals(6, tabs.getSelectedIndex());
			panel.loadBookmarks(entry);
			assertTrue(tabs.isEnabledAt(3));
		});
	}

	@Test
	void newServerEncodingDropsCachedListingsAndAsksToReconnect() throws Exception {
		FtpSite site = site(true);
		site.setHost("enc.example.com");
		FtpFile dir = FtpFile.fromSite(site, "/d");
		FileCache.getInstance().put(dir, new ArrayList());
		run(() -> panel.loadSite(site));
		run(() -> panel.serverEncodingBox.setSelectedItem("US-ASCII"));
		run(() -> panel.remotePathField.setText("/enc"));
		List<Window> notices = run(() -> apply(site), w -> find(w, JOptionPane.class).setValue(0));
		assertEquals(1, notices.size());
		assertNull(FileCache.getInstance().getCached(dir));
		assertEquals("US-ASCII", site.getServerEncoding());
		assertEquals(0, run(() -> apply(site)).size());
	}

	/** Apply, as the site manager does it: isModified before saveSite. */
	static void apply(FtpSite site) {
		panel.isModified(site);
		panel.saveSite(site);
	}

	@Test
	void proOnlyControlsStayDisabled() throws Exception {
		assertFalse(AppConfig.getInstance().proEdition);
		run(() -> panel.loadSite(site(true)));
		for (String name : new String[] { "dataCompressionCheckBox", "enableEncryptionCheckBox", "accountField", "commandsArea", "reducedRedundancyCheckBox", "useDefaultMetadataCheckBox", "serverSideEncryptionCheckBox" }) {
			java.lang.reflect.Field field = SiteEditorPanel.class.getDeclaredField(name);
			field.setAccessible(true);
			Component control = (Component) field.get(panel);
			assertFalse(control.isEnabled(), name);
			assertTrue(!(control instanceof AbstractButton) || ((AbstractButton) control).getText().startsWith(StringUtil.PRO_PREFIX), name);
		}
	}

	static void ok(Window w) {
		((JDialog) w).getRootPane().getDefaultButton().doClick();
	}

	static Consumer<Window> input(String text) {
		return w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
		};
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the action on the event thread while a watcher answers each dialog that opens, in turn
	 * (a dialog without an answer is closed).
	 *
	 * @return the dialogs that opened
	 */
	@SafeVarargs
	static List<Window> run(Runnable action, Consumer<Window>... answers) throws Exception {
		List<Window> seen = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				seen.add(w);
			}
		}
		int before = seen.size();
		AtomicBoolean done = new AtomicBoolean();
		Thread watcher = new Thread(() -> {
			int next = 0;
			while (!done.get()) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && !seen.contains(w)) {
						seen.add(w);
						Consumer<Window> answer = next < answers.length ? answers[next++] : Window::dispose;
						SwingUtilities.invokeLater(() -> answer.accept(w));
					}
				}
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.start();
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		} finally {
			done.set(true);
			watcher.join();
		}
		return seen.subList(before, seen.size());
	}
}
