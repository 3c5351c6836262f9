/*
 * Checks two things. CrashNotifyHandler's static hooks relay the registered listener's extra data
 * and message, and give null and "" once the listener is cleared. ColorEvaluator interpolates each
 * ARGB channel separately, whether it rises or falls.
 */
package com.tencent.apollo.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.msdk.webview.ColorEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashDataAndColorTest {
	@Test
	public void crashExtraDataComesFromListener() {
		CrashNotifyHandler.Instance().SetListener(new ICrashListener() {
			public byte[] OnCrashExtDataNotify() {
				return new byte[] { 1, 2 };
			}

			public String OnCrashExtMessageNotify() {
				return "level 3";
			}
		});
		assertArrayEquals(new byte[] { 1, 2 }, CrashNotifyHandler.OnCrashExtDataNotify());
		assertEquals("level 3", CrashNotifyHandler.OnCrashExtMessageNotify());
		// Clearing the listener also leaves the shared singleton empty for later tests.
		CrashNotifyHandler.Instance().SetListener(null);
		assertNull(CrashNotifyHandler.OnCrashExtDataNotify());
		assertEquals("", CrashNotifyHandler.OnCrashExtMessageNotify());
	}

	@Test
	public void colourMovesEachChannelBothWays() {
		ColorEvaluator evaluator = new ColorEvaluator();
		// Alpha 0x20 to 0xFF at 0.25 is 32 + 55.75 = 87.75, expected as 87 (0x57). Blue 0xFF to
		// 0x00 is 191.25, expected as 0xBF, so fractions are dropped.
		assertEquals(0x57AF30BF, (int) evaluator.evaluate(0.25f, 0x20C810FF, 0xFF649000));
		assertEquals(0xC77D703F, (int) evaluator.evaluate(0.25f, 0xFF649000, 0x20C810FF));
	}
}
