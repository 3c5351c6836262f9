/*
 * Calls the util package's static bridges the way the native game does, with ActivityMain running
 * and the billing fake installed. The bridges covered are the device id and device info, the
 * screen lock flag, the reachability check, FileReader's reads and paths for files, assets and OBB
 * entries, KgAudioTrack's track lifecycle, and PlatformMsgJni. Answers that go to the native side
 * are read from messages logged under "native". Some bridges post work to the main looper or use
 * their own threads, so waitUntil polls while draining the looper.
 */
package com.galtenex.xdeathcoming.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.galtenex.host.PlayStoreBilling;
import com.galtenex.xdeathcoming.ActivityMain;
import com.galtenex.xdeathcoming.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The util bridges, called as the native game calls them while ActivityMain runs. */
@RunWith(RobolectricTestRunner.class)
public class UtilBridgesTest {
	/**
	 * Matches 8-4-4-4-12 hex digits with dashes, the form of the id that is kept when the Android
	 * id can't be used.
	 */
	private static final String UUID_FORM = "\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}";
	private MyApplication app;
	private ActivityMain activity;

	@Before
	public void startApp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		PlayStoreBilling.install(app);
		activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	/** A new start: DeviceId forgets its id and MyApplication sets it again. */
	private String restart(String androidId) {
		// Clearing the static cache makes onCreate derive the id again from the new ANDROID_ID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		DeviceId.deviceId = null;
		app.onCreate();
		return AndroidUtilJni.getUUID();
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls at most 100 times at 50 ms each, draining the main looper between checks. The
		// final assert fails the test if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void deviceIdIsSha1OfAndroidId() {
		// SHA-1 of "0123456789abcdef" is fe5567e8d769550852182cdf69d74bb16dff8e29
		String id = restart("0123456789abcdef");
		// The id is the digest's first 32 hex digits split as 8-4-4-4-12. The last 8 digits,
		// 6dff8e29, are dropped.
		assertEquals("fe5567e8-d769-5508-5218-2cdf69d74bb1", id);
		assertEquals("productModel=" + Build.MODEL + ",version_release=" + Build.VERSION.RELEASE
				+ ",uuid=" + id, AndroidUtilJni.getDeviceInfoString());
	}

	@Test
	public void deviceIdFallsBackToKeptUuid() throws Exception {
		// Under each storage state, a random id is created once, and after that null, the empty
		// string and the listed value each restart to that same kept id.
		String[] states = {Environment.MEDIA_MOUNTED, Environment.MEDIA_UNMOUNTED};
		String[] kept = new String[2];
		for (int s = 0; s < 2; s++) {
			ShadowEnvironment.setExternalStorageState(states[s]);
			kept[s] = restart(null);
			assertTrue(kept[s], kept[s].matches(UUID_FORM));
			for (String bad : new String[] {null, "", "9774d56d682e549c"}) {
				assertEquals(states[s] + " " + bad, kept[s], restart(bad));
			}
		}
		// The two states keep different ids. The mounted one stores its id in the file wwww.xml
		// under filesDir, and the unmounted one stores it in the shared preferences wwww.xml under
		// the key wwww.
		assertNotEquals(kept[0], kept[1]);
		assertEquals(kept[0], new String(Files.readAllBytes(new File(app.getFilesDir(), "wwww.xml").toPath())));
		assertEquals(kept[1], app.getSharedPreferences("wwww.xml", 0).getString("wwww", null));
	}

	@Test
	public void screenLockTogglesKeepScreenOn() throws Exception {
		for (boolean lock : new boolean[] {false, true}) {
			// The call runs on a thread other than main, as the game's calls do. The flag changes
			// only after the main looper is drained: false sets KEEP_SCREEN_ON and true clears it.
			Thread game = new Thread(() -> assertTrue(AndroidUtilJni.setScreenLockEnabled(lock)));
			game.start();
			game.join(5000);
			shadowOf(Looper.getMainLooper()).idle();
			int flags = activity.getWindow().getAttributes().flags;
			assertEquals(!lock, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		}
	}

	@Test
	public void reachabilityWithoutPingProgramIsNotReachable() throws Exception {
		// The call returns true at once, and its completion is logged later with a number and
		// false.
		assertTrue(AndroidUtilJni.checkNetIsReachableAsync("127.0.0.1", 1000));
		String call = "nativeOnCheckNetIsReachableAsyncCompleted(";
		waitUntil(() -> ShadowLog.getLogsForTag("native").stream().anyMatch(l -> l.msg.startsWith(call)));
		String msg = ShadowLog.getLogsForTag("native").stream().filter(l -> l.msg.startsWith(call)).findFirst().get().msg;
		assertTrue(msg, msg.matches("nativeOnCheckNetIsReachableAsyncCompleted\\(\\d+, false\\)"));
	}

	@Test
	public void readsSlicesOfAssetAndFile() throws Exception {
		File file = new File(app.getFilesDir(), "data.bin");
		Files.write(file.toPath(), "0123456789".getBytes());
		// An asset name and an absolute file path go through the same calls. A missing asset or
		// file gives length 0 and an empty array.
		assertSlices("msdkconfig.ini", app.getAssets().open("msdkconfig.ini").readAllBytes());
		assertSlices(file.getAbsolutePath(), Files.readAllBytes(file.toPath()));
		for (String missing : new String[] {"missing.ini", file.getAbsolutePath() + ".missing"}) {
			assertEquals(0, FileReader.JCheckFileLength(missing));
			assertEquals(0, FileReader.JReadFile(missing, 0, 4).length);
		}
		// The reads must leave no descriptor open on the file.
		assertEquals(0, openHandles(file));
	}

	/** Descriptors that this process holds open on the file. */
	private static int openHandles(File file) throws Exception {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Each entry under /proc/self/fd links to the path it has open. Comparing against
				// the real path counts only this file.
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) n++;
			} catch (java.io.IOException gone) { // the listing's own descriptor
			}
		}
		return n;
	}

	private static void assertSlices(String path, byte[] content) {
		int n = content.length;
		assertEquals(path, n, FileReader.JCheckFileLength(path));
		// With "0123456789", offset 2 and length 4 give "2345", and offset 7 with length 10 is cut
		// to the last three bytes, "789".
		assertArrayEquals(Arrays.copyOfRange(content, 2, 6), FileReader.JReadFile(path, 2, 4));
		assertArrayEquals(Arrays.copyOfRange(content, n - 3, n), FileReader.JReadFile(path, n - 3, 10));
		// An offset past the end, here 11 for 10 bytes, gives an empty array.
		assertEquals(0, FileReader.JReadFile(path, n + 1, 4).length);
	}

	@Test
	public void storagePaths() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The external path is null unless storage is mounted. The OBB path is that path plus
		// /Android/obb/, the package name and a trailing slash.
		assertNull(FileReader.JGetExternalPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String external = Environment.getExternalStorageDirectory().toString();
		assertEquals(external, FileReader.JGetExternalPath());
		assertEquals(external + "/Android/obb/com.galtenex.xdeathcoming/", FileReader.JGetObbPath());
		assertEquals(app.getApplicationInfo().sourceDir, FileReader.JGetSourceApkPathSelf());
		Runtime rt = Runtime.getRuntime();
		long headroom = FileReader.JGetMaxMemorySize();
		// The reported memory must exceed the room the heap can still grow, max minus total, and
		// must not exceed the maximum.
		assertTrue(headroom > rt.maxMemory() - rt.totalMemory() && headroom <= rt.maxMemory());
	}

	@Test
	public void readsSliceOfObbEntry() throws Exception {
		byte[] data = new byte[5000];
		// i * 7 % 251 makes nearby bytes differ, so a shifted slice fails the comparison. For
		// example, byte 100 is 700 % 251 = 198.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7 % 251);
		File obb = new File(FileReader.JGetObbPath(), "main.620." + app.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("res/a.bin"));
			zip.write(data);
		}
		// Offset 100 with length 1000 gives bytes 100 through 1099, and offset 4990 with length
		// 100 is cut to the last 10 bytes.
		assertArrayEquals(Arrays.copyOfRange(data, 100, 1100), FileReader.JReadObbFileContent("res/a.bin", 100, 1000));
		assertArrayEquals(Arrays.copyOfRange(data, 4990, 5000), FileReader.JReadObbFileContent("res/a.bin", 4990, 100));
		// Reading at the end, reading a missing entry, and reading after the OBB file is deleted
		// all give empty arrays.
		assertEquals(0, FileReader.JReadObbFileContent("res/a.bin", 5000, 10).length);
		assertEquals(0, FileReader.JReadObbFileContent("res/b.bin", 0, 10).length);
		assertTrue(obb.delete());
		assertEquals(0, FileReader.JReadObbFileContent("res/a.bin", 0, 10).length);
	}

	@Test
	public void audioTrackLifecycle() throws Exception {
		// Three channels and 24-bit samples are refused, while mono 8-bit is accepted. Tracks are
		// then looked up by the id's decimal string.
		assertFalse(KgAudioTrack.JCreateTrack(1, 3, 44100, 16, 0));
		assertFalse(KgAudioTrack.JCreateTrack(1, 2, 44100, 24, 0));
		assertTrue(KgAudioTrack.JCreateTrack(1, 1, 22050, 8, 0));
		AudioTrack mono = KgAudioTrack.tracks.get("1");
		assertEquals(1, mono.getChannelCount());
		assertEquals(AudioFormat.ENCODING_PCM_8BIT, mono.getAudioFormat());
		KgAudioTrack.JReleaseTrack(1);

		assertTrue(KgAudioTrack.JCreateTrack(2, 2, 44100, 16, 0));
		AudioTrack track = KgAudioTrack.tracks.get("2");
		List<byte[]> written = new CopyOnWriteArrayList<>();
		CountDownLatch firstWrite = new CountDownLatch(1);
		// Records every written buffer and holds the first write until the latch opens, which
		// keeps the writer thread inside that write.
		ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
			written.add(data);
			try { firstWrite.await(); } catch (InterruptedException e) { }
		});
		byte[] pcm = new byte[4096];
		Arrays.fill(pcm, (byte) 9);
		KgAudioTrack.JFillTrackData(2, pcm);
		waitUntil(() -> !written.isEmpty());
		// The next fill lands after the writer's first state check, before it takes its lock.
		Thread writer = KgAudioTrack.writerThreads[2];
		// Holding the writer thread's own monitor lets the test wait until the writer is BLOCKED
		// before filling again.
		synchronized (writer) {
			firstWrite.countDown();
			waitUntil(() -> writer.getState() == Thread.State.BLOCKED);
			KgAudioTrack.JFillTrackData(2, pcm);
		}
		// The buffer filled in that gap must still be written unchanged, as the second write.
		waitUntil(() -> KgAudioTrack.JReadyDataImmediately(2) && written.size() == 2);
		assertArrayEquals(pcm, written.get(1));

		KgAudioTrack.JPlayTrack(2);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		// 4096 bytes of 16-bit stereo is 4096 / 4 = 1024 frames per fill, so two fills give 2048.
		// Pausing stores that position in pausePositions.
		assertEquals(2048, KgAudioTrack.JGetTrackPos(2));
		KgAudioTrack.JPauseTrack(2);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());
		assertEquals(2048, KgAudioTrack.pausePositions[2]);
		// The out-of-range volumes, 2 and -1, are clamped to AudioTrack's maximum and minimum.
		KgAudioTrack.JSetTrackVolume(2, 2f, -1f);
		assertEquals(AudioTrack.getMaxVolume(), (float) ReflectionHelpers.getField(track, "mLeftVolume"), 0f);
		assertEquals(AudioTrack.getMinVolume(), (float) ReflectionHelpers.getField(track, "mRightVolume"), 0f);
		KgAudioTrack.JStopTrack(2);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
		KgAudioTrack.JReleaseTrack(2);
		// After release the track is uninitialized and its id reads position 0.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
		assertEquals(0, KgAudioTrack.JGetTrackPos(2));
	}

	@Test
	public void platformMsgEchoesKnownIds() {
		// Ids 0 to 2 are echoed after the message as "[java received!] ", the id and a space. Id 3
		// gives the empty string.
		for (int id = 0; id < 3; id++) {
			assertEquals("m[java received!] " + id + " ", PlatformMsgJni.sendPlatformMsg(id, "m"));
		}
		assertEquals("", PlatformMsgJni.sendPlatformMsg(3, "m"));
	}
}
