/*
 * Opens CloudFrontDistributionDialog on the Swing event thread, clicks through its origin,
 * behavior, CNAME, logging and private-content controls, and checks what the CloudFront service
 * then holds. Work that ends in a modal dialog is started with clickLater so the test thread stays
 * free. The test thread then polls with waitFor until a window, option pane or service state
 * appears. Each test uses a new user name, so listings under one session start empty.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of the CloudFront distribution dialog, against the CloudFront stand-in. */
class CloudFrontDistributionDialogTest {
	/**
	 * Counts sessions made in this run. Together with nanoTime it gives every session its own user
	 * name.
	 */
	static int accounts;

	@BeforeAll
	static void configDir() throws Exception {
		// Points app.config.dir at a new temporary folder before any dialog is built.
		System.setProperty("app.config.dir", Files.createTempDirectory("cf-test").toString());
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Disposal is queued on the event thread. The empty edt call returns only after that
		// queued disposal has run, so the next test starts with no windows.
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		edt(() -> null);
	}

	@Test
	void createsDistributionWithTwoOriginsBehaviorCnameAndLogging() throws Exception {
		ServiceSession s = session();
		CloudFrontDistributionDialog d = open(1, null, s, "photos");
		// A new dialog's default behavior targets the origin id formed from S3- and the given
		// bucket.
		assertEquals("S3-photos", edt(() -> d.behaviorModel.getDefaultBehavior().targetOriginId));
		// clickLater is used because this click opens a modal dialog that would keep a synchronous
		// call from returning.
		clickLater(button(d, "addOriginButton"));
		OriginDialog od = window(OriginDialog.class);
		edt(() -> {
			od.customRadio.doClick();
			od.domainField.setText("www.example.com");
			od.getRootPane().getDefaultButton().doClick();
			return null;
		});
		clickLater(button(d, "addBehaviorButton"));
		BehaviorDialog bd = window(BehaviorDialog.class);
		edt(() -> {
			bd.patternField.setText("/images/*");
			bd.originCombo.setSelectedItem("Custom-www.example.com");
			bd.getRootPane().getDefaultButton().doClick();
			return null;
		});
		clickLater(button(d, "addCnameButton"));
		answer("cdn.example.com");
		edt(() -> {
			d.loggingPanel.enableCheckBox.doClick();
			d.loggingPanel.bucketCombo.setSelectedItem("logs");
			d.loggingPanel.prefixField.setText("cf/");
			button(d, "okButton").doClick();
			return null;
		});
		// The OK work finishes off the event thread, so the test polls the service until exactly
		// one distribution exists.
		Distribution created = waitFor(() -> service(s).listDistributions().length == 1 ? service(s).listDistributions()[0] : null);
		DistributionConfig c = created.config;
		assertTrue(created.id.matches("E[A-Z0-9]{13}") && created.domainName.endsWith(".cloudfront.net"));
		assertEquals("photos.s3.amazonaws.com", c.origins[0].domainName);
		assertEquals("www.example.com", c.origins[1].domainName);
		assertEquals("/images/*", c.cacheBehaviors[0].pathPattern);
		assertEquals("Custom-www.example.com", c.cacheBehaviors[0].targetOriginId);
		assertEquals("S3-photos", c.defaultBehavior.targetOriginId);
		assertArrayEquals(new String[] { "cdn.example.com" }, c.cnames);
		// The bucket picked by name in the logging combo is stored with the S3 domain suffix.
		assertEquals("logs.s3.amazonaws.com", c.loggingConfig.bucket);
		assertEquals("cf/", c.loggingConfig.prefix);
		JOptionPane report = waitFor(() -> optionPane());
		assertTrue(report.getMessage().toString().contains(created.id) && report.getMessage().toString().contains(created.domainName));
		// On success the report pane shows the new id and domain, and the dialog is disposed.
		assertFalse(d.isDisplayable());
	}

	@Test
	void editLoadsStoredConfigOfPrivateDistributionAndStoresChange() throws Exception {
		ServiceSession s = session();
		CloudFrontService cf = service(s);
		OriginAccessIdentity oai = cf.createOriginAccessIdentity("reader");
		CacheBehavior def = new CacheBehavior();
		def.targetOriginId = "S3-photos";
		def.trustedSigners = new String[] { "1111-2222-3333" };
		CacheBehavior img = new CacheBehavior();
		img.pathPattern = "/img/*";
		img.targetOriginId = "S3-photos";
		// The distribution is created directly through the service with an origin access identity,
		// signers on the default behavior and one extra behavior. This lets the dialog's loading
		// be checked.
		cf.createDistribution(new DistributionConfig(new Origin[] { new S3Origin("S3-photos", "photos.s3.amazonaws.com", oai.id) }, null,
				new String[] { "cdn.example.com" }, "my site", true, new LoggingConfig("logs.s3.amazonaws.com", "cf/"), "index.html", def, new CacheBehavior[] { img }));
		Distribution stored = cf.listDistributions()[0];
		CloudFrontDistributionDialog d = open(2, stored, s, "photos");
		// Loading is finished once the behavior table shows two rows.
		waitFor(() -> edt(() -> d.behaviorModel.getRowCount() == 2 ? d : null));
		edt(() -> {
			assertEquals("index.html", ((JTextField) field(d, "rootObjectField")).getText());
			assertEquals("my site", d.commentField.getText());
			assertEquals("cdn.example.com", d.cnameModel.get(0));
			assertEquals("cf/", d.loggingPanel.prefixField.getText());
			// The logging bucket is shown by bare name, without the domain suffix.
			assertEquals("logs", d.loggingPanel.bucketCombo.getSelectedItem());
			assertEquals("/img/*", d.behaviorModel.getBehavior(0).pathPattern);
			// The stored signers do not include self, so only the private box is ticked.
			assertTrue(d.privateCheckBox.isSelected() && !d.selfSignerCheckBox.isSelected());
			assertEquals(oai.id, d.identityCombo.getSelectedItem());
			assertEquals("reader", d.identityCommentField.getText());
			assertEquals("1111-2222-3333", d.signerList.getModel().getElementAt(0));
			d.commentField.setText("changed");
			// unticking and ticking private content again lists the signers once, and self can be ticked
			d.privateCheckBox.doClick();
			d.privateCheckBox.doClick();
			d.selfSignerCheckBox.doClick();
			// Unticking and ticking private content again must not duplicate the stored signer.
			assertEquals(1, d.signerList.getModel().getSize());
			button(d, "okButton").doClick();
			return null;
		});
		DistributionConfig c = waitFor(() -> "changed".equals(cf.getDistribution(stored.id).config.comment) ? cf.getDistribution(stored.id).config : null);
		assertEquals(oai.id, ((S3Origin) c.origins[0]).originAccessIdentity);
		// self is stored ahead of the listed signers.
		assertArrayEquals(new String[] { "self", "1111-2222-3333" }, c.defaultBehavior.trustedSigners);
		assertEquals("/img/*", c.cacheBehaviors[0].pathPattern);
		// Dismisses the update report so that the next dialog's panes can be told apart from it.
		answer(null);
		// unticking self, and then private content, stores what the boxes show
		CloudFrontDistributionDialog d2 = open(2, cf.getDistribution(stored.id), s, "photos");
		waitFor(() -> edt(() -> d2.behaviorModel.getRowCount() == 2 ? d2 : null));
		edt(() -> {
			d2.selfSignerCheckBox.doClick();
			button(d2, "okButton").doClick();
			return null;
		});
		c = waitFor(() -> cf.getDistribution(stored.id).config.defaultBehavior.trustedSigners.length == 1 ? cf.getDistribution(stored.id).config : null);
		assertArrayEquals(new String[] { "1111-2222-3333" }, c.defaultBehavior.trustedSigners);
		answer(null);
		// a distribution passed without its config is shown as fetched
		CloudFrontDistributionDialog d3 = open(2, new Distribution(stored.id, null, null, null, null, null), s, "photos");
		waitFor(() -> edt(() -> d3.behaviorModel.getRowCount() == 2 ? d3 : null));
		edt(() -> {
			assertEquals("changed cdn.example.com", d3.commentField.getText() + " " + d3.cnameModel.get(0));
			assertTrue(d3.privateCheckBox.isSelected() && !d3.selfSignerCheckBox.isSelected());
			d3.privateCheckBox.doClick();
			button(d3, "okButton").doClick();
			return null;
		});
		// Unticking private content stores no signers and clears the origin's access identity.
		c = waitFor(() -> cf.getDistribution(stored.id).config.defaultBehavior.trustedSigners == null ? cf.getDistribution(stored.id).config : null);
		assertNull(((S3Origin) c.origins[0]).originAccessIdentity);
		answer(null);
	}

	@Test
	void privateContentMakesIdentityAndKeepsSignersOnDefaultBehavior() throws Exception {
		ServiceSession s = session();
		CloudFrontDistributionDialog d = open(1, null, s, "photos");
		edt(() -> {
			d.privateCheckBox.doClick();
			return null;
		});
		// Ticking private content creates an origin access identity. The combo fills once that
		// call returns.
		waitFor(() -> edt(() -> d.identityCombo.getItemCount() == 1 ? d : null));
		clickLater(d.addSignerButton);
		answer("1234-5678-9012");
		edt(() -> {
			button(d, "okButton").doClick();
			return null;
		});
		Distribution created = waitFor(() -> service(s).listDistributions().length == 1 ? service(s).listDistributions()[0] : null);
		OriginAccessIdentity oai = service(s).listOriginAccessIdentities()[0];
		assertEquals(oai.id, ((S3Origin) created.config.origins[0]).originAccessIdentity);
		assertArrayEquals(new String[] { "self", "1234-5678-9012" }, created.config.defaultBehavior.trustedSigners);
		// The session keeps the identity under IDENTITY_PREFIX plus its id, and the id field shows
		// the S3 canonical user id.
		assertEquals(oai.s3CanonicalUserId, ((OriginAccessIdentity) s.getOriginAccessIdentities().get(S3Origin.IDENTITY_PREFIX + oai.id)).s3CanonicalUserId);
		assertEquals(oai.s3CanonicalUserId, d.identityIdField.getText());
		answer(null);
	}

	@Test
	void privateWithoutS3OriginWarnsAndUnticks() throws Exception {
		// A null bucket leaves no S3 origin, so ticking private content brings up a warning, which
		// answer dismisses.
		CloudFrontDistributionDialog d = open(1, null, session(), null);
		clickLater(d.privateCheckBox);
		answer(null);
		edt(() -> {
			assertFalse(d.privateCheckBox.isSelected());
			assertEquals(0, d.identityCombo.getItemCount());
			return null;
		});
	}

	@Test
	void refusedOkCreatesNothingAndKeepsDialogOpen() throws Exception {
		ServiceSession s = session();
		CloudFrontDistributionDialog d = open(1, null, s, "photos");
		edt(() -> {
			d.loggingPanel.enableCheckBox.doClick();
			button(d, "okButton").doClick();
			return null;
		});
		// Logging enabled with an empty prefix is refused locally, and the prefix field is marked
		// with INVALID_BACKGROUND.
		assertTrue(waitFor(() -> optionPane()).getMessage().toString().contains("Prefix"));
		assertEquals(UiColors.INVALID_BACKGROUND, d.loggingPanel.prefixField.getBackground());
		answer(null);
		// the default behavior still targets the deleted origin: the service refuses it
		edt(() -> {
			// Unticking logging clears the local error. Deleting the only origin leaves the
			// default behavior pointing nowhere, so the service refuses the request, nothing is
			// created and the dialog stays open.
			d.loggingPanel.enableCheckBox.doClick();
			d.originTable.setRowSelectionInterval(0, 0);
			button(d, "deleteOriginButton").doClick();
			button(d, "okButton").doClick();
			return null;
		});
		assertTrue(waitFor(() -> optionPane()).getMessage().toString().contains("InvalidArgument"));
		assertEquals(0, service(s).listDistributions().length);
		assertTrue(d.isDisplayable());
	}

	@Test
	void privateStreamingDistributionKeepsItsSignersThroughEdit() throws Exception {
		ServiceSession s = session();
		CloudFrontDistributionDialog d = open(1, null, s, "photos");
		edt(() -> {
			d.streamingRadio.doClick();
			// A streaming distribution hides the logging panel.
			assertFalse(d.loggingPanel.isVisible());
			d.privateCheckBox.doClick();
			return null;
		});
		waitFor(() -> edt(() -> d.identityCombo.getItemCount() == 1 ? d : null));
		clickLater(d.addSignerButton);
		answer("5555-6666-7777");
		edt(() -> {
			button(d, "okButton").doClick();
			return null;
		});
		Distribution created = waitFor(() -> service(s).listDistributions().length == 1 ? service(s).listDistributions()[0] : null);
		// Its signers sit on the StreamingConfig itself rather than on a behavior.
		assertTrue(created instanceof StreamingDistribution && created.domainName.startsWith("s"));
		assertEquals("photos.s3.amazonaws.com", created.config.origins[0].domainName);
		String[] signers = { "self", "5555-6666-7777" };
		assertArrayEquals(signers, ((StreamingConfig) created.config).trustedSigners);
		answer(null);
		CloudFrontDistributionDialog e = open(2, created, s, "photos");
		// self is shown by its check box, so only the other signer is in the list.
		waitFor(() -> edt(() -> e.signerList.getModel().getSize() == 1 ? e : null));
		edt(() -> {
			assertTrue(e.privateCheckBox.isSelected() && e.selfSignerCheckBox.isSelected());
			button(e, "okButton").doClick();
			return null;
		});
		// The dialog closing marks the end of the update.
		waitFor(() -> e.isDisplayable() ? null : e);
		assertArrayEquals(signers, ((StreamingConfig) service(s).getDistribution(created.id).config).trustedSigners);
	}

	@Test
	void originEditKeepsIdentityAndDeleteNeedsSelection() throws Exception {
		CloudFrontDistributionDialog d = open(1, null, session(), "photos");
		edt(() -> {
			d.originModel.getS3Origin().setOriginAccessIdentity(S3Origin.IDENTITY_PREFIX + "E1");
			// Delete with no row selected leaves the origin in place, as the row count of 1
			// confirms.
			button(d, "deleteOriginButton").doClick();
			d.originTable.setRowSelectionInterval(0, 0);
			return null;
		});
		clickLater(button(d, "editOriginButton"));
		OriginDialog od = window(OriginDialog.class);
		edt(() -> {
			assertEquals("photos", od.bucketCombo.getSelectedItem());
			od.getRootPane().getDefaultButton().doClick();
			return null;
		});
		S3Origin o = edt(() -> d.originModel.getS3Origin());
		assertEquals(1, d.originModel.getRowCount());
		assertEquals("S3-photos", o.id);
		assertEquals("photos.s3.amazonaws.com", o.domainName);
		// The identity set with IDENTITY_PREFIX reads back without the prefix after the edit
		// dialog's OK.
		assertEquals("E1", o.originAccessIdentity);
	}

	@Test
	void helpOpensHelpPage() throws Exception {
		CloudFrontDistributionDialog d = open(1, null, session(), "photos");
		AbstractButton help = button(d, "helpButton");
		// mainWindowLog captures what the main window logs while help is clicked. The last line
		// must be the help page address.
		String log = SiteManagerFixture.mainWindowLog(() -> help.doClick());
		assertTrue(log.endsWith("http://blog.example/2013/06/how-to-manage-cloudfront-distribution.html\n"), log);
	}

	static ServiceSession session() {
		ServiceSession s = new ServiceSession();
		s.setUserName("AKID" + (++accounts) + System.nanoTime());
		s.setPassword("secret");
		return s;
	}

	static CloudFrontService service(ServiceSession s) {
		return new CloudFrontService(s.getUserName(), s.getPassword());
	}

	static CloudFrontDistributionDialog open(int mode, Distribution dist, ServiceSession s, String bucket) throws Exception {
		AccountContext account = () -> s;
		return edt(() -> new CloudFrontDistributionDialog(null, mode, dist, account, new SettingsStore(), new String[] { "photos", "logs" }, bucket));
	}

	/**
	 * Runs c on the event thread and waits for it. A checked or runtime exception from c is
	 * rethrown on the test thread. An Error such as a failed assertion escapes the lambda and
	 * reaches invokeAndWait, which wraps it in InvocationTargetException.
	 */
	static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception x) {
				e.set(x);
			}
		});
		if (e.get() != null)
			throw e.get();
		return r.get();
	}

	/**
	 * Calls c until it returns non-null. A null result means not yet. The call is made up to 200
	 * times, 50 ms apart, about ten seconds, after which the test fails.
	 */
	static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = c.call();
			if (t != null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Reads a private field by reflection. getDeclaredField searches only the object's own class,
	 * not its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static AbstractButton button(Object o, String name) throws Exception {
		return (AbstractButton) field(o, name);
	}

	static void clickLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Returns the first showing window of the given type, waiting until one appears.
	 */
	static <T extends Window> T window(Class<T> type) throws Exception {
		return waitFor(() -> edt(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			return null;
		}));
	}

	/**
	 * Searches the component tree of every showing window, depth first, and returns the first
	 * JOptionPane found, or null.
	 */
	static JOptionPane optionPane() throws Exception {
		return edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					JOptionPane p = find(w);
					if (p != null)
						return p;
				}
			return null;
		});
	}

	static JOptionPane find(Component c) {
		if (c instanceof JOptionPane)
			return (JOptionPane) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JOptionPane p = find(child);
				if (p != null)
					return p;
			}
		return null;
	}

	/** Answers the option pane that shows: OK with the input given. */
	static void answer(Object input) throws Exception {
		JOptionPane p = waitFor(() -> optionPane());
		edt(() -> {
			if (input != null)
				p.setInputValue(input);
			// Setting the value closes the pane's dialog.
			p.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		// Waits until this pane is gone, so a later lookup cannot pick it up again.
		waitFor(() -> optionPane() == p ? null : p);
	}
}
