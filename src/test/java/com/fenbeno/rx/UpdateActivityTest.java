/*
 * Runs UpdateActivity under Robolectric against a loopback HttpServer that serves a known body, a
 * 404 and a stream cut off midway, then checks the saved file, progress dialog, install intent and
 * error toasts.
 */
package com.fenbeno.rx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

//启动UpdateActivity，从本机HTTP服务下载更新
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest 
{
	/**
	 * 54321 bytes filled with a repeating pattern, so a shifted or truncated copy fails the array
	 * comparison.
	 */
	private final byte[] body = new byte[54321];
	private HttpServer server;
	
	@Before
	public void startServer() throws Exception {
		for(int i = 0; i < body.length; i++)
			body[i] = (byte) (i * 7);
		// Port 0 lets the OS pick a free port, and url() reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			//先发出一部分数据再断开连接
			if(ex.getRequestURI().getPath().equals("/files/cut.apk")) {
				// Length 0 starts a chunked response, so the client cannot know the full size, and
				// throwing after 20000 bytes makes the server drop the connection.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(body, 0, 20000);
				ex.getResponseBody().flush();
				throw new IOException("connection dropped");
			}
			boolean found = ex.getRequestURI().getPath().equals("/files/rx-2.apk");
			// The known path gets its exact length, and anything else gets a 404 with -1, meaning
			// no body.
			ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if(found)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}
	
	@After
	public void stopServer() {
		server.stop(0);
	}
	
	private UpdateActivity launch(String address) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// A null address leaves the intent without data, so getDataString() in the activity yields
		// null.
		if(address != null)
			intent.setData(Uri.parse(address));
		return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
	}
	
	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper so posted dialog
	 * and toast work runs, and fails on timeout.
	 */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		for(int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
	
	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
	
	@Test
	public void downloadsApkAndHandsItToInstaller() throws Exception {
		UpdateActivity activity = launch(url("/files/rx-2.apk"));
		waitFor(activity::isFinishing);
		
		File apk = new File(Environment.getExternalStorageDirectory(), "download/rx-2.apk");
		assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// For the 54321-byte body, the dialog's max is expected to be 54.
		assertEquals(54, pd.getMax());
		assertFalse(pd.isShowing());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file://" + apk.getAbsolutePath()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
	
	@Test
	public void errorsAreToasted() throws Exception {
		UpdateActivity activity = launch(url("/files/none.apk"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.download_nofile), ShadowToast.getTextOfLatestToast());
		
		// Clearing the last toast keeps the next wait from passing on the earlier message.
		ShadowToast.reset();
		launch(null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.update_error), ShadowToast.getTextOfLatestToast());
		
		ShadowToast.reset();
		launch(url("/files/cut.apk"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
		// The progress dialog must be dismissed even when the stream breaks.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
