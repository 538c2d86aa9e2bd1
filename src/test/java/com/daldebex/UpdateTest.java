package com.daldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// The update check on the portal and the flash download on the first sign-in.
public class UpdateTest extends AppRun {

	// Waits for the installer the app opens once a download is done, and checks what it got.
	private void installerOpensDownloadOf(String served) throws Exception {
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(Arrays.equals(Files.readAllBytes(StandIn.data(served)),
				Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void newerVersionOffersTheApkAndOkDownloadsAndInstallsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(G_xuanActivity.class).setup();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.version_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		installerOpensDownloadOf("show/daldebex.apk");
	}

	@Test
	public void unusableVersionAnswerShowsConnectFail() throws Exception {
		Path version = StandIn.data("version.properties");
		byte[] kept = Files.readAllBytes(version);
		Files.write(version, "versionName=1.1\n".getBytes());
		try {
			Robolectric.buildActivity(G_xuanActivity.class).setup();
			idle();
		} finally {
			Files.write(version, kept);
		}
		assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstSignInDownloadsFlashFromTheVersionServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(TempLoginActivity.class).setup();
		assertNotNull(ShadowDialog.getLatestDialog());
		installerOpensDownloadOf("show/flash.apk");
		assertTrue(!app.getSharedPreferences("config", 0).getBoolean("first", true));
	}

	@Test
	public void aDownloadCutOffPartwaySaysSoAndInstallsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A version server whose connection drops after the apk's first chunk.
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket peer = cut.accept()) {
					peer.getInputStream().read(new byte[4096]);
					peer.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ "a\r\n0123456789\r\n").getBytes());
				} catch (IOException e) {
				}
			}).start();
			against("http://127.0.0.1:" + cut.getLocalPort(),
					() -> Robolectric.buildActivity(TempLoginActivity.class).setup());
			await(() -> ShadowToast.getTextOfLatestToast() != null);
		}
		assertEquals(app.getString(R.string.update_fail), ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}
}
