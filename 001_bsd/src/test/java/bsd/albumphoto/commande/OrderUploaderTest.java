package bsd.albumphoto.commande;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import albumphoto.gui.AppPreferences;
import bsd.albumphoto.pdf.PdfGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OrderUploaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] KEYS = { "centerdoc_commande_serveur", "centerdoc_commande_port",
			"centerdoc_commande_login", "centerdoc_commande_motdepasse", "centerdoc_commande_repertoire",
			"centerdoc_commande_page" };

	@After
	public void clearSettings() {
		for (String key : KEYS) AppPreferences.getPreferences().remove(key);
	}

	@Test
	public void withoutServerSettingTheOrderStops() {
		clearSettings();
		assertFalse(new OrderUploader(null).loadParams());
	}

	@Test
	public void orderZipsThePdfAndSendsItToTheSetServer() throws Exception {
		final ServerSocket control = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final ByteArrayOutputStream stored = new ByteArrayOutputStream();
		final String[] storedName = new String[1];
		Thread server = new Thread() {
			public void run() {
				try {
					serve(control.accept(), stored, storedName);
				} catch (Exception e) {
					// the test fails on the missing upload
				}
			}
		};
		server.start();
		AppPreferences.getPreferences().put("centerdoc_commande_serveur", "127.0.0.1");
		AppPreferences.getPreferences().putInt("centerdoc_commande_port", control.getLocalPort());
		AppPreferences.getPreferences().put("centerdoc_commande_login", "client");
		AppPreferences.getPreferences().put("centerdoc_commande_page", "http://127.0.0.1/commande");

		byte[] pdf = "%PDF-1.4 album".getBytes("ISO-8859-1");
		File pdfFile = tmp.newFile("album.pdf");
		Files.write(pdfFile.toPath(), pdf);
		PdfGenerator.savedPdfPath = pdfFile.getPath();

		OrderUploader order = new OrderUploader(null);
		order.pdfPath = pdfFile.getPath();
		order.orderCode = "LIVRE 20x20";
		assertTrue(order.loadParams());
		assertTrue(order.zipFileName.startsWith("LIVRE_20x20_") && order.zipFileName.endsWith(".zip"));
		order.zipFileName = pdfFile.getParent() + "/" + order.zipFileName;
		assertTrue(order.zipAndSend());
		order.upload();
		server.join(10000);
		control.close();

		assertEquals(new File(order.zipFileName).getName(), storedName[0]);
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(stored.toByteArray()));
		zip.getNextEntry();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		for (int n; (n = zip.read(buffer)) > 0;) content.write(buffer, 0, n);
		assertArrayEquals(pdf, content.toByteArray());
		assertTrue(order.getOrderUrl().startsWith("http://127.0.0.1/commande?code=LIVRE+20x20&fichier=LIVRE_20x20_"));
	}

	/** just enough of an FTP server for one passive upload */
	private static void serve(Socket socket, ByteArrayOutputStream stored, String[] storedName) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		out.print("220 ready\r\n");
		out.flush();
		ServerSocket data = null;
		for (String line; (line = in.readLine()) != null;) {
			String command = line.split(" ")[0].toUpperCase();
			if (command.equals("USER")) out.print("331 password\r\n");
			else if (command.equals("PASS")) out.print("230 logged in\r\n");
			else if (command.equals("PASV")) {
				data = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				int port = data.getLocalPort();
				out.print("227 Entering Passive Mode (127,0,0,1," + (port / 256) + "," + (port % 256) + ")\r\n");
			} else if (command.equals("STOR")) {
				storedName[0] = line.substring(5);
				out.print("150 sending\r\n");
				out.flush();
				Socket d = data.accept();
				InputStream is = d.getInputStream();
				byte[] buffer = new byte[512];
				for (int n; (n = is.read(buffer)) > 0;) stored.write(buffer, 0, n);
				d.close();
				data.close();
				out.print("226 stored\r\n");
			} else if (command.equals("QUIT")) {
				out.print("221 bye\r\n");
				out.flush();
				break;
			} else out.print("200 ok\r\n");
			out.flush();
		}
		socket.close();
	}
}
