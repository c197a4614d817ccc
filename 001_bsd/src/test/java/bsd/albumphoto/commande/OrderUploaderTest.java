package bsd.albumphoto.commande;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import albumphoto.gui.AppPreferences;
import bsd.albumphoto.pdf.PdfGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Order upload to an FTP server (Apache FtpServer) started on 127.0.0.1 by the test. */
public class OrderUploaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every preference key the tests may touch, including one they never set; stopServer removes
	 * each so no value outlives the test in the shared preferences.
	 */
	private static final String[] KEYS = { "centerdoc_commande_serveur", "centerdoc_commande_port",
			"centerdoc_commande_login", "centerdoc_commande_motdepasse", "centerdoc_commande_repertoire",
			"centerdoc_commande_page" };

	private FtpServer server;
	private File serverHome;
	/**
	 * Incremented on the server's threads by the Ftplet; JUnit builds a new test instance per test
	 * method, so both start at zero in each test.
	 */
	private int logins;
	private int uploads;
	/** the server drops the connection at the first upload */
	private boolean breakFirstUpload;
	private final byte[] pdf = "%PDF-1.4 album".getBytes();

	@Before
	public void startServer() throws Exception {
		serverHome = tmp.newFolder("ftp");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port; the real port is read back after start and
		// stored as the order port.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("client");
		user.setPassword("secret");
		user.setHomeDirectory(serverHome.getPath());
		// Without write permission the user could not store the zip with STOR.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("watch", new DefaultFtplet() {
			@Override
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
				if (request.getCommand().equals("PASS")) logins++;
				// uploads++ == 0 compares the old value, so only the first STOR can be dropped;
				// uploads grows on every STOR whether or not breakFirstUpload is set, because it
				// is evaluated before the flag.
				if (request.getCommand().equals("STOR") && uploads++ == 0 && breakFirstUpload) return FtpletResult.DISCONNECT;
				return super.beforeCommand(session, request);
			}
		});
		factory.setFtplets(ftplets);
		server = factory.createServer();
		server.start();
		AppPreferences.getPreferences().put("centerdoc_commande_serveur", "127.0.0.1");
		// The listener reports its bound port only once server.start has run.
		AppPreferences.getPreferences().putInt("centerdoc_commande_port", factory.getListener("default").getPort());
		AppPreferences.getPreferences().put("centerdoc_commande_login", "client");
		AppPreferences.getPreferences().put("centerdoc_commande_motdepasse", "secret");
		// no protocol: the order page is not opened in a browser during the tests
		AppPreferences.getPreferences().put("centerdoc_commande_page", "127.0.0.1/commande");
	}

	@After
	public void stopServer() {
		server.stop();
		for (String key : KEYS) AppPreferences.getPreferences().remove(key);
	}

	/** an order of the album's PDF, up to the zip beside it, as TransferWorker runs it */
	private OrderUploader zippedOrder() throws Exception {
		File pdfFile = tmp.newFile("album.pdf");
		Files.write(pdfFile.toPath(), pdf);
		PdfGenerator.savedPdfPath = pdfFile.getPath();
		OrderUploader order = new OrderUploader(null);
		order.pdfPath = pdfFile.getPath();
		order.orderCode = "LIVRE 20x20";
		// loadParams reads the settings written in startServer and derives zipFileName from
		// orderCode, the space becoming an underscore: "LIVRE 20x20" gives a name starting
		// "LIVRE_20x20_" and ending ".zip".
		assertTrue(order.loadParams());
		assertTrue(order.zipFileName.startsWith("LIVRE_20x20_") && order.zipFileName.endsWith(".zip"));
		// The name alone would be relative to the working directory; prefixing the PDF's folder
		// puts the zip in the temporary folder.
		order.zipFileName = pdfFile.getParent() + "/" + order.zipFileName;
		assertTrue(order.zipAndSend());
		return order;
	}

	private byte[] storedPdf(OrderUploader order) throws IOException {
		// The server stores the upload under the zip's bare name in the user's home, so the stored
		// file is found there by that name; only the first entry is read.
		ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(serverHome, new File(order.zipFileName).getName())));
		try {
			// the entry is the file's name alone, without the folder of the PDF
			assertFalse(zip.getNextEntry().getName().contains("/"));
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			// ZipInputStream.read returns -1 at the end of the entry, which ends the copy.
			for (int n; (n = zip.read(buffer)) > 0;) content.write(buffer, 0, n);
			return content.toByteArray();
		} finally {
			zip.close();
		}
	}

	@Test
	public void orderZipsThePdfAndSendsItToTheSetServer() throws Exception {
		OrderUploader order = zippedOrder();
		order.upload();
		// Byte-for-byte equality shows that zipping and upload kept the PDF unchanged.
		assertArrayEquals(pdf, storedPdf(order));
		// The page is given a protocol only here, after upload; the expected URL carries the code
		// form-encoded with the space as "+" and the zip name as fichier.
		order.orderPage = "http://127.0.0.1/commande";
		assertTrue(order.getOrderUrl().startsWith("http://127.0.0.1/commande?code=LIVRE+20x20&fichier=LIVRE_20x20_"));
	}

	@Test
	public void withoutServerSettingOrConnectionTheOrderStops() throws Exception {
		// With no server setting loadParams returns false before any connection.
		AppPreferences.getPreferences().remove("centerdoc_commande_serveur");
		assertFalse(new OrderUploader(null).loadParams());

		// Binding port 0 and closing at once yields a port nothing listens on, so the connection
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		AppPreferences.getPreferences().put("centerdoc_commande_serveur", "127.0.0.1");
		AppPreferences.getPreferences().putInt("centerdoc_commande_port", closed.getLocalPort());
		OrderUploader order = new OrderUploader(null);
		assertFalse(order.loadParams());
		// Only the refused connection is checked for errorShown; the missing-setting case above is
		// not.
		assertTrue(order.errorShown);
	}

	@Test
	public void aRefusedLoginIsTriedAgainThenReported() throws Exception {
		OrderUploader order = zippedOrder();
		// The wrong password is set after zipping, so loadParams already succeeded; each try sends
		// one PASS, so logins equals MAX_TRIES and nothing is stored.
		order.serverPassword = "wrong";
		assertFalse(order.uploadWithRetry());
		assertEquals(OrderUploader.MAX_TRIES, logins);
		assertEquals(0, serverHome.list().length);
		assertTrue(order.errorShown);
	}

	@Test
	public void aBrokenTransferIsSentAgain() throws Exception {
		// Set before any upload call so the Ftplet drops the first STOR it sees.
		breakFirstUpload = true;
		OrderUploader order = zippedOrder();
		order.uploadWithRetry();
		// Two STOR commands: the dropped one and the one sent again, whose content must still
		// match the PDF.
		assertEquals(2, uploads);
		assertArrayEquals(pdf, storedPdf(order));
	}
}
