/*
 * Checks that each APIHelper pay launcher builds the right request type and copies every argument
 * into its field, using the APMidasPayAPI in this build, which records lastRequest, answers with
 * paidResult and logs its calls. Answers reach the native side as messages under "native" that
 * begin with the callback's pointer. launch fills each parameter with a value unique to its
 * position, so a misplaced field fails by name.
 */
package com.tencent.apollo.plugin.midas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.apollo.pay.APPayGameServiceCallBack;
import com.pay.api.APPayResponseInfo;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MidasTest {
	/**
	 * Dotted field paths in parameter order after the activity and the callback. Each launcher's
	 * own fields follow these, and MONTH is shared by the subscribe and month launchers.
	 */
	private static final String COMMON = "offerId openId openKey sessionId sessionType zoneId pf pfKey saveValue"
			+ " isCanChange resId resData acctType reserv mallType h5Url mpInfo.payChannel mpInfo.discountType"
			+ " mpInfo.discountUrl mpInfo.drmInfo mpInfo.discoutId mpInfo.extras extendInfo.unit extendInfo.isShowNum"
			+ " extendInfo.isShowListOtherNum ";
	private static final String MONTH = "serviceCode serviceName remark serviceType autoPay ";

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The env set here is "test", which the net callback echoes as its last field.
		APIHelper.Init(activity, "test", false, "o", "u", "k", "s", "st", "pf", "pk");
	}

	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		ShadowLog.getLogsForTag(tag).forEach(item -> out.add(item.msg));
		return out;
	}

	private static String lastNative() {
		List<String> all = logs("native");
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	private static Object field(Object target, String path) throws Exception {
		// "mpInfo.payChannel" reads the public field mpInfo and then its payChannel.
		for (String name : path.split("\\.")) {
			Field f = target.getClass().getField(name);
			target = f.get(target);
		}
		return target;
	}

	/** Calls APIHelper.name with a distinct value per parameter and checks each reached its field. */
	private void launch(Activity on, String name, Object callback, String openId, Class<?> kind, String fields)
			throws Exception {
		// Takes the first method with that name, so overloads are not told apart.
		Method m = Arrays.stream(APIHelper.class.getMethods()).filter(x -> x.getName().equals(name)).findFirst().get();
		Class<?>[] types = m.getParameterTypes();
		String[] paths = fields.trim().split(" ");
		// The two leading parameters, activity and callback, have no path.
		assertEquals(name, types.length - 2, paths.length);
		Object[] args = new Object[types.length];
		args[0] = on;
		args[1] = callback;
		for (int i = 2; i < args.length; i++) {
			// Strings get the name plus their index, for example "LaunchNet27", ints get 100 plus
			// the index, booleans get whether the index is even, and anything else gets the
			// one-byte array {index}.
			args[i] = types[i] == String.class ? name + i : types[i] == int.class ? (Object) (100 + i)
					: types[i] == boolean.class ? (Object) (i % 2 == 0) : new byte[] { (byte) i };
		}
		// Index 3 is the openId parameter, the second path in COMMON. An empty value stands for no
		// login.
		args[3] = openId;
		m.invoke(null, args);
		assertEquals(kind, APMidasPayAPI.lastRequest.getClass());
		for (int i = 0; i < paths.length; i++) {
			assertEquals(name + " " + paths[i], args[i + 2], field(APMidasPayAPI.lastRequest, paths[i]));
		}
	}

	@Test
	public void initSetsEnvThenLoginThenLogSwitch() {
		ShadowLog.clear();
		// The SDK must be called in this order: env first, then init, then the log switch.
		APIHelper.Init(activity, "release", true, "offer", "open", "key", "sid", "stype", "pf1", "pfk");
		assertEquals(Arrays.asList("setEnv(release)", "init(offer, open, key, sid, stype, pf1, pfk)",
				"setLogEnable(true)"), logs(APMidasPayAPI.TAG));
	}

	@Test
	public void payLaunchersHandTheirRequestAndAnswerReachesNative() throws Exception {
		// The pointer given here, 41, comes first in every answer that reaches native.
		CallbackHelper helper = new CallbackHelper(41);
		Object[][] cases = { { "Pay", APMidasGameRequest.class, COMMON + "gameLogo" },
				{ "launchPayGoods", APMidasGoodsRequest.class, COMMON + "tokenType prodcutId goodsTokenUrl gameLogo" },
				{ "LaunchMC", APMidasSubscribeRequest.class, COMMON + MONTH + "productId gameLogo" },
				{ "LauncPayMonth", APMidasMonthRequest.class, COMMON + MONTH + "gameLogo" } };
		int n = 0;
		for (Object[] c : cases) {
			APMidasResponse paid = new APMidasResponse();
			// Each case gets its own response numbers, and the expected text fixes the field
			// order. For case 2 the answer is cbMidasPayCallback(41, 2, 12, 22, 32, 42, 52, m2,
			// e2, r1, r2, r3).
			paid.resultCode = ++n;
			paid.resultInerCode = n + 10;
			paid.realSaveNum = n + 20;
			paid.payChannel = n + 30;
			paid.payState = n + 40;
			paid.provideState = n + 50;
			paid.resultMsg = "m" + n;
			paid.extendInfo = "e" + n;
			paid.payReserve1 = "r1";
			paid.payReserve2 = "r2";
			paid.payReserve3 = "r3";
			APMidasPayAPI.paidResult = paid;
			launch(activity, (String) c[0], helper, "open", (Class<?>) c[1], (String) c[2]);
			assertEquals(String.format("cbMidasPayCallback(41, %d, %d, %d, %d, %d, %d, m%d, e%d, r1, r2, r3)",
					n, n + 10, n + 20, n + 30, n + 40, n + 50, n, n), lastNative());
			// without a login the SDK asks for one instead
			launch(activity, (String) c[0], helper, "", (Class<?>) c[1], (String) c[2]);
			assertEquals("cbMidasPayNeedLogin(41)", lastNative());
		}
	}

	@Test
	public void netFinishesFailsOrStops() throws Exception {
		CallbackHelper helper = new CallbackHelper();
		helper.SetPtr(7);
		String fields = COMMON + "reqType";
		launch(activity, "LaunchNet", helper, "open", APMidasNetRequest.class, fields);
		// COMMON has 25 paths, so reqType is the 26th and its argument index is 27. That makes its
		// value "LaunchNet27". Status 0 is a finished request.
		assertEquals("cbMidasNetCallback(7, 0, LaunchNet27, 0, test)", lastNative());
		launch(activity, "LaunchNet", helper, "", APMidasNetRequest.class, fields);
		// Without a login the status is 1, with NET_NOT_LOGGED_IN as the code.
		assertEquals("cbMidasNetCallback(7, 1, LaunchNet27, " + APMidasPayAPI.NET_NOT_LOGGED_IN + ", test)",
				lastNative());
		activity.finish();
		// Once the activity has finished, the status is 2 and the env field is empty.
		launch(activity, "LaunchNet", helper, "open", APMidasNetRequest.class, fields);
		assertEquals("cbMidasNetCallback(7, 2, LaunchNet27, 0, )", lastNative());
	}

	@Test
	public void payServiceCallbacksReachNativeWithPointer() {
		APPayGameServiceCallBack game = new APPayGameServiceCallBack();
		// The pointer set through SetPtr leads each of this callback's answers, and the response
		// info follows as shown.
		game.SetPtr(9);
		game.PayGameNeedLogin();
		assertEquals("cbPayGameNeedLogin(9)", lastNative());
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = 1;
		info.resultMsg = "msg";
		info.payState = 2;
		info.provideState = 3;
		info.realSaveNum = 4;
		game.PayGameServiceCallBack(info);
		assertEquals("cbPayGameServiceCallBack(9, APPayResponseInfo{resultCode=1, resultMsg=msg, payState=2,"
				+ " provideState=3, realSaveNum=4})", lastNative());
		CallbackHelper open = new CallbackHelper();
		open.SetPtr(12);
		// Needing a login for the open service reports the same cbMidasPayNeedLogin as a launcher
		// run without a login.
		open.PayOpenServiceNeedLogin();
		assertEquals("cbMidasPayNeedLogin(12)", lastNative());
	}
}
