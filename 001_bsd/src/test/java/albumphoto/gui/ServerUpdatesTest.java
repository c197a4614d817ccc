package albumphoto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import albumphoto.album.AlbumSettings;
import bsd.albumphoto.gui.dialogue.HelpDocument;
import bsd.albumphoto.gui.dialogue.Splash;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Version check, model/texture/font updates, price list and help against HTTP and FTP servers
 * started on 127.0.0.1 by the test. Runs under a display: the updates show wait dialogs.
 */
public class ServerUpdatesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Keyed by request path without its leading slash, for example "NordPrint/prix/prix.xml".
	 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * Overrides the 200 status for a path that has a body.
	 */
	private final Map<String, Integer> statuses = new HashMap<String, Integer>();
	/**
	 * File names that the FTP ftplet refuses to send.
	 */
	private final List<String> refused = new ArrayList<String>();
	/**
	 * Synchronized, because server threads add requests and the closer thread adds messages while
	 * the test thread reads them.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer http;
	private FtpServer ftp;
	private Thread dialogCloser;
	private String home;
	private String oldHome;
	private Locale oldLocale;

	@Before
	public void startServer() throws IOException {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The old home and locale are kept so that stopServer can restore them.
		oldHome = System.getProperty("albumphoto.home");
		oldLocale = Locale.getDefault();
		// the server folders are named after the program's language, French
		AppAppearance.initLocale();
		home = tmp.newFolder("home").getPath();
		System.setProperty("albumphoto.home", home);
		// The model folder and price flag are static, so they are set again from each new home.
		Applic.createDirectories();
		ModelUpdater.modelsDirectory = Applic.getModelsPath();
		ModelUpdater.prixFileAvailable = false;

		// Port 0 lets the system pick a free port, which is read back for the URLs.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// Any request body is read and dropped before replying.
			exchange.getRequestBody().readAllBytes();
			// "/NordPrint/x.txt" becomes "NordPrint/x.txt", the form of the files keys.
			String path = exchange.getRequestURI().getPath().substring(1);
			requests.add(exchange.getRequestMethod() + " " + path);
			byte[] body = files.get(path);
			if (body == null) {
				// A length of -1 sends the status with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		http.start();
		// The trailing slash lets the program append paths such as "NordPrint/prix/prix.xml".
		Applic.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		Applic.updateServerUrl = Applic.serverUrl;

		// answers the program's message boxes as a user would, keeping their text
		dialogCloser = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					for (final Window w : Window.getWindows()) {
						final JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog) w) : null;
						// A message already seen is not recorded again, so a dialog still showing
						// before its dispose runs is counted once; the dispose itself is queued on
						// the event thread.
						if (pane != null && !messages.contains(pane.getMessage().toString())) {
							messages.add(pane.getMessage().toString());
							SwingUtilities.invokeLater(() -> w.dispose());
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// A daemon thread, so it cannot keep the JVM running.
		dialogCloser.setDaemon(true);
		dialogCloser.start();
	}

	@After
	public void stopServer() {
		if (http != null) http.stop(0);
		if (ftp != null) ftp.stop();
		if (dialogCloser != null) dialogCloser.interrupt();
		Applic.serverUrl = "";
		Applic.updateServerUrl = "";
		System.clearProperty("albumphoto.ftpHost");
		if (oldLocale != null) Locale.setDefault(oldLocale);
		if (oldHome == null) System.clearProperty("albumphoto.home");
		else System.setProperty("albumphoto.home", oldHome);
	}

	/**
	 * Searches nested containers depth first and returns the first JOptionPane it meets.
	 */
	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane) return (JOptionPane) child;
			if (child instanceof Container) {
				JOptionPane found = find((Container) child);
				if (found != null) return found;
			}
		}
		return null;
	}

	private void serve(String path, String text) {
		files.put(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The text is trimmed, so a version written as "2.7.3\n" compares equal to "2.7.3".
	 */
	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(home, name).toPath()), StandardCharsets.UTF_8).trim();
	}

	/**
	 * Entries come in pairs of name and content; a null content writes an empty entry, as used
	 * here for folders ending in "/".
	 */
	private static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				if (entries[i + 1] != null) zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	/**
	 * Polls up to 200 times at 50 ms (10 s), then asserts the condition one last time.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	@Test(timeout = 30000)
	public void aNewerVersionIsDownloadedAndTheSameVersionGoesOn() throws IOException {
		String dir = "NordPrint/versionsJava8-3/";
		serve(dir + "version_win.txt", "2.7.3\n");
		serve(dir + "centerdoc.jar", "jar 2.7.3");
		Files.write(new File(home, "version_applic.txt").toPath(), "2.7.2\n".getBytes(StandardCharsets.UTF_8));

		// The server's 2.7.3 is newer than the local 2.7.2, so the jar is downloaded and the local
		// version file is rewritten.
		assertEquals(0, new UpdateChecker().Majversions());
		assertEquals("jar 2.7.3", read("centerdoc.jar"));
		assertEquals("2.7.3", read("version_applic.txt"));
		// Linux has no platform launcher: the program says so and goes on
		assertEquals(Arrays.asList("Logiciel Lanceur.exe non trouvé !"), messages);

		// With the versions now equal, the second run only posts the version request.
		requests.clear();
		assertEquals(0, new UpdateChecker().Majversions());
		assertEquals(Arrays.asList("POST " + dir + "version_win.txt"), requests);
	}

	@Test(timeout = 30000)
	public void modelTextureAndFontZipsAreUnpackedAndNewModelsComeByFtp() throws Exception {
		String dir = "NordPrint/modeles/";
		// Every version is "1" and no local version files exist, so all three zips are fetched and
		// unpacked under the home folder.
		for (String v : new String[] { "models", "models_update", "textures", "typos" }) serve(dir + "version_" + v + ".txt", "1");
		files.put(dir + "models.zip", zip("modeles/", null, "modeles/documents/", null, "modeles/pages/", null, "modeles/documents/livre1.mcd", "livre 1"));
		files.put(dir + "textures.zip", zip("textures/", null, "textures/fond.jpg", "fond"));
		files.put(dir + "typos.zip", zip("typos/", null, "typos/police.ttf", "police"));

		new ModelUpdater().checkForUpdates();
		assertEquals("livre 1", read("modeles/documents/livre1.mcd"));
		assertEquals("fond", read("textures/fond.jpg"));
		assertEquals("police", read("typos/police.ttf"));
		for (String v : new String[] { "models", "models_update", "textures", "typos" }) assertEquals("1", read("version_" + v + ".txt"));

		// a newer partial update is fetched from the FTP server: new models in, removed ones out
		File models = tmp.newFolder("ftp", "NordPrint", "modeles", "models");
		new File(models, "documents").mkdir();
		new File(models, "pages").mkdir();
		Files.write(new File(models, "documents/livre2.mcd").toPath(), "livre 2".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(models, "pages/page1.mcp").toPath(), "page 1".getBytes(StandardCharsets.UTF_8));
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 again; the bound port is read from the started listener.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("album");
		user.setPassword("secret");
		user.setHomeDirectory(tmp.getRoot() + "/ftp");
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		factory.getUserManager().save(user);
		// the server refuses to send the files named in refused
		factory.setFtplets(new HashMap<String, Ftplet>(Collections.singletonMap("refus", new DefaultFtplet() {
			// For a refused name, the ftplet writes a 550 reply and returns SKIP, so the file is
			// not sent.
			public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws org.apache.ftpserver.ftplet.FtpException, IOException {
				if (!refused.contains(request.getArgument())) return FtpletResult.DEFAULT;
				session.write(new DefaultFtpReply(550, "refusé"));
				return FtpletResult.SKIP;
			}
		})));
		ftp = factory.createServer();
		ftp.start();
		Listener started = factory.getListeners().get("default");
		System.setProperty("albumphoto.ftpHost", "127.0.0.1");
		System.setProperty("albumphoto.ftpPort", String.valueOf(started.getPort()));
		System.setProperty("albumphoto.ftpLogin", "album");
		System.setProperty("albumphoto.ftpPassword", "secret");
		// Raising models_update to 2 makes the next check take the FTP path. livre1.mcd is absent
		// on the server and is removed locally.
		serve(dir + "version_models_update.txt", "2");

		new ModelUpdater().checkForUpdates();
		assertEquals("livre 2", read("modeles/documents/livre2.mcd"));
		assertEquals("page 1", read("modeles/pages/page1.mcp"));
		assertFalse(new File(home, "modeles/documents/livre1.mcd").exists());
		assertEquals("2", read("version_models_update.txt"));
		assertTrue(messages.isEmpty());

		// a model the server refused to send is fetched at the next update
		File page2 = new File(models, "pages/page2.mcp");
		Files.write(page2.toPath(), "page 2".getBytes(StandardCharsets.UTF_8));
		// page2.mcp is dated a day back, refused at version 3, then allowed at version 4, when it
		// must arrive.
		page2.setLastModified(System.currentTimeMillis() - 86400000L);
		refused.add("page2.mcp");
		serve(dir + "version_models_update.txt", "3");
		new ModelUpdater().checkForUpdates();
		refused.clear();
		serve(dir + "version_models_update.txt", "4");
		new ModelUpdater().checkForUpdates();
		assertEquals("page 2", read("modeles/pages/page2.mcp"));
	}

	@Test(timeout = 30000)
	public void anFtpServerThatCannotBeReachedGivesTheWholeModelZip() throws IOException {
		String dir = "NordPrint/modeles/";
		serve(dir + "version_models_update.txt", "1");
		files.put(dir + "models.zip", zip("modeles/", null, "modeles/documents/", null, "modeles/pages/", null, "modeles/documents/livre1.mcd", "livre 1"));
		// The port is bound and then closed, so nothing listens there; the update falls back to
		// models.zip over HTTP.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("albumphoto.ftpHost", "127.0.0.1");
		System.setProperty("albumphoto.ftpPort", String.valueOf(closed.getLocalPort()));
		closed.close();

		new ModelUpdater().checkForUpdates();
		assertEquals("livre 1", read("modeles/documents/livre1.mcd"));
	}

	@Test(timeout = 30000)
	public void aBrokenModelZipKeepsTheOldModels() throws IOException {
		String dir = "NordPrint/modeles/";
		serve(dir + "version_models.txt", "2");
		Files.write(new File(home, "modeles/documents/ancien.mcd").toPath(), new byte[] { 1 });
		List<String> old = Arrays.asList(new File(home, "modeles/documents").list());
		// 3000 numbers make the entry large enough that keeping half the bytes cuts into its data.
		byte[] whole = zip("modeles/", null, "modeles/documents/", null, "modeles/documents/nouveau.mcd", java.util.stream.IntStream.range(0, 3000).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(" ")));
		files.put(dir + "models.zip", Arrays.copyOf(whole, whole.length / 2));

		new ModelUpdater().checkForUpdates();
		// The folder listing stays the same, no version file is written, and exactly one error
		// message is shown.
		assertEquals(old, Arrays.asList(new File(home, "modeles/documents").list()));
		assertFalse(new File(home, "version_models.txt").exists());
		assertEquals(Arrays.asList("Erreur de décompression du fichier lors de la Mise à Jour des Modèles  #2 ! ...."), messages);
	}

	/**
	 * The %s is filled with one element inside the product.
	 */
	private static final String PRICES = "<boutique><produit code=\"a4p\"><prixdocument>29.90</prixdocument>%s</produit></boutique>";

	@Test(timeout = 30000)
	public void theDownloadedPriceListGivesTheAlbumPrice() {
		serve("NordPrint/prix/prix.xml", String.format(PRICES, "<prixpage>0.80</prixpage>"));
		new ModelUpdater().checkForUpdates();
		AlbumSettings album = new AlbumSettings();
		// "A4P" finds the product coded "a4p"; 29.90 reads as 29.9.
		album.setProductCode("A4P");
		assertEquals(29.9, album.getDocumentPrice(), 1e-9);
		assertEquals(0.8, album.getPagePrice(), 1e-9);

		// an error page of the server is not taken for a price list: the last one stays
		serve("NordPrint/prix/prix.xml", "<html>Erreur interne</html>");
		// A status of 500 with an HTML body leaves the earlier price in place.
		statuses.put("NordPrint/prix/prix.xml", 500);
		new ModelUpdater().checkForUpdates();
		AlbumSettings again = new AlbumSettings();
		again.setProductCode("A4P");
		assertEquals(29.9, again.getDocumentPrice(), 1e-9);
	}

	@Test(timeout = 30000)
	public void aPriceListThatBreaksTheSchemaGivesNoPrice() {
		// <remise> takes the place of <prixpage>, and the document price is then 0.
		serve("NordPrint/prix/prix.xml", String.format(PRICES, "<remise>5</remise>"));
		new ModelUpdater().checkForUpdates();
		AlbumSettings album = new AlbumSettings();
		album.setProductCode("A4P");
		assertEquals(0, album.getDocumentPrice(), 0);
	}

	@Test(timeout = 30000)
	public void theHelpIsDownloadedOrSaidUnavailable() throws Exception {
		final File pdf = new File(home, "aide/NordPrint_TutoMiseEnPageManuelle.pdf");
		// Nothing is served at first, so the help request gets a 404 and the program shows its
		// message.
		new HelpDocument().openHelp();
		waitFor(() -> messages.size() == 1);
		assertEquals("Nous sommes désolés mais le tutorial\n\tn'est pas encore disponible.", messages.get(0));

		serve("NordPrint/aide/NordPrint_TutoMiseEnPageManuelle.pdf", "%PDF-1.4 tutoriel");
		new HelpDocument().openHelp();
		// "%PDF-1.4 tutoriel" is 17 bytes, so a length of 17 means the whole file has been
		// written.
		waitFor(() -> pdf.length() == 17);
		assertEquals("%PDF-1.4 tutoriel", read("aide/" + pdf.getName()));
	}

	@Test(timeout = 30000)
	public void withNoServerTheProgramStartsOffline() throws Exception {
		// Points both URLs at a closed port, so every request is refused.
		ServerSocket closed = new ServerSocket(0);
		Applic.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		Applic.updateServerUrl = Applic.serverUrl;
		closed.close();

		final Splash splash = new Splash(null, false, true);
		SwingUtilities.invokeAndWait(() -> splash.setVisible(true));
		// The splash must close with no message shown and no version or price file written.
		splash.checkUpdatesAndClose();
		waitFor(() -> !splash.isDisplayable());
		assertTrue(messages.isEmpty());
		assertFalse(new File(home, "version_applic.txt").exists());
		assertFalse(new File(home, "prix.xml").exists());
	}
}
