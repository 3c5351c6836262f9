package com.tencent.msdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.apollo.plugin.msdk.ApolloPlatformInfo;
import com.tencent.apollo.plugin.msdk.ApolloPluginMsdk;
import com.sun.net.httpserver.HttpServer;
import com.tencent.msdk.api.*;
import com.tencent.msdk.db.*;
import com.tencent.msdk.locallog.MSDKLogReport;
import com.tencent.msdk.login.RealNameAuth;
import com.tencent.msdk.remote.api.RemoteApiWhat;
import com.tencent.msdk.request.*;
import com.tencent.msdk.stat.DeviceInfo;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.weixin.group.*;

import java.io.*;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import java.util.regex.*;
import javax.net.ssl.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

/** MSDK services against a loopback back end on the msdkconfig.ini port. */
@RunWith(RobolectricTestRunner.class)
public class MsdkTest {
	/**
	 * Filled by the server thread and drained by next(), and cleared in setUp so one test never
	 * reads another's requests.
	 */
	static final BlockingQueue<String[]> sent = new LinkedBlockingQueue<>(); // path, query, body
	/**
	 * Created on the first setUp and never stopped, so later tests reuse it instead of binding
	 * port 18631 again.
	 */
	static HttpServer server;
	Activity activity;

	/** Answers from the body: the user or group name picks the outcome. */
	static String[] answer(String path, String query, String body) throws Exception {
		// key joins the top-level userName and groupid with reqBody.groupid. A body that is not
		// JSON throws here, and the handler falls back to 400 "not json".
		JSONObject b = new JSONObject(body), rb = b.optJSONObject("reqBody");
		String key = b.optString("userName") + b.optString("groupid") + (rb == null ? "" : rb.optString("groupid"));
		if (key.equals("down")) return new String[] {"500", "busy"};
		if (key.equals("empty")) return new String[] {"200", ""};
		if (key.equals("garbage")) return new String[] {"200", "<html>"};
		// bad gives ret 5, error_code 301 and platCode -7. noplat gives ret 5 with an empty
		// platCode, and any other key gives ret 0.
		boolean bad = key.equals("bad");
		// msdkExtInfo echoes the raw query after its last msdkExtInfo=, or "" when absent, because
		// the second alternative then consumes the whole query. A null query throws and ends as
		// 400. membercount counts comma-separated ids, so "a,b" gives "2".
		return new String[] {"200", new JSONObject().put("ret", bad || key.equals("noplat") ? 5 : 0).put("error_code", bad ? 301 : 0)
				.put("msg", "re " + path).put("platCode", bad ? "-7" : "")
				.put("createchatroomurl", "https://wx.example/" + b.optString("chatroomname"))
				.put("joinchatroomurl", "https://wx.example/" + key)
				.put("openidlist", b.optString("openidlist"))
				.put("membercount", "" + b.optString("openidlist").split(",").length)
				.put("msdkExtInfo", query.replaceFirst(".*msdkExtInfo=|.*", "")).toString()};
	}

	@Before
	public void setUp() throws IOException {
		if (server == null) {
			// A backlog of 0 lets the system choose.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18631), 0);
			// The root context catches every path. Each exchange is recorded before it is
			// answered, so a request whose answer fails still appears in sent.
			server.createContext("/", ex -> {
				String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
				URI uri = ex.getRequestURI();
				sent.add(new String[] {uri.getPath(), uri.getRawQuery(), body});
				String[] a = {"400", "not json"};
				// Any exception from answer keeps the 400 "not json" reply.
				try { a = answer(uri.getPath(), uri.getRawQuery(), body); } catch (Exception e) { }
				byte[] out = a[1].getBytes(UTF_8);
				// -1 sends no body; a length of 0 would instead mean a chunked body of unknown
				// length.
				ex.sendResponseHeaders(Integer.parseInt(a[0]), out.length == 0 ? -1 : out.length);
				ex.getResponseBody().write(out);
				ex.close();
			});
			server.start();
		}
		sent.clear();
		// Clears held real-name login state and destroys the previous test's platform instance, so
		// Initialized below starts fresh.
		RealNameAuth.getInstance().reSet();
		WGPlatform.onDestory(WeGame.getInstance().getActivity());
		// The test.WAKE action is what initNeedsEveryKey later finds in the handleCallback log
		// line.
		activity = Robolectric.buildActivity(Activity.class, new Intent("test.WAKE")).setup().get();
		MsdkBaseInfo info = new MsdkBaseInfo();
		info.qqAppId = "qq1";
		info.wxAppId = "wx1";
		info.msdkKey = "mk";
		// qq1 and wx1 reappear as appid in request bodies, and mk is the key hashed into the log
		// report signature.
		WGPlatform.Initialized(activity, info);
	}

	static boolean logged(String tag, String text) {
		// Matching is by substring, so notify checks may give only a prefix of the logged line.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Runs up to 250 rounds of 20 ms, about 5 seconds, and idles the main looper each round so
		// callbacks posted to it can run.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String[] next() throws InterruptedException {
		// Waits up to 5 seconds for the next recorded request and fails the test rather than
		// returning null.
		String[] r = sent.poll(5, SECONDS);
		assertNotNull(r);
		return r;
	}

	@Test
	public void initNeedsEveryKey() {
		// Undoes setUp's init so that OnInitialize below runs first.
		WGPlatform.onDestory(activity);
		ApolloPlatformInfo pi = new ApolloPlatformInfo();
		pi.qqAppId = "q7";
		pi.qqAppKey = "qk7";
		pi.wxAppId = "w7";
		pi.msdkKey = "m7";
		// Without offerId the call still returns true, but WeGame is left uninitialized: no
		// activity and no handleCallback log.
		assertTrue(ApolloPluginMsdk.Instance.OnInitialize(activity, pi));
		assertNull(WeGame.getInstance().getActivity());
		assertFalse(logged(Logger.TAG, "handleCallback"));
		pi.offerId = "o7";
		assertTrue(ApolloPluginMsdk.Instance.OnInitialize(activity, pi));
		WeGame g = WeGame.getInstance();
		assertSame(activity, g.getActivity());
		assertEquals("q7 w7 m7 1.0", g.qq_appid + " " + g.wx_appid + " " + g.getMSDKKey() + " " + g.appVersionName);
		// Initialization handles the activity's launch intent, which setUp gave the test.WAKE
		// action.
		assertTrue(logged(Logger.TAG, "handleCallback Intent { act=test.WAKE"));
		// Once initialized, a further OnInitialize returns false, even for another activity.
		assertFalse(ApolloPluginMsdk.Instance.OnInitialize(Robolectric.buildActivity(Activity.class).get(), pi));
	}

	@Test
	public void dataReport() throws Exception {
		// WXPLATID goes out as platform=1 in the query and plat 1 in the body, and operate 2
		// passes through unchanged.
		new MsdkDataReport().reportData("o-wx", WeGame.WXPLATID, 2);
		String[] r = next();
		assertEquals("/comm/data_report/ platform=1&openid=o-wx", r[0] + " " + r[1]);
		assertEquals("{\"appid\":\"wx1\",\"openid\":\"o-wx\",\"os\":1,\"plat\":1,\"matid\":\"\",\"msdkVersion\":\""
				+ WeGame.VERSION + "\",\"operate\":2,\"CmdName\":\"realname_login\"}", r[2]);
		// This body has an empty key, so the server answers ret 0, which the report logs.
		await(() -> logged(Logger.TAG, "MsdkDataReport:{\"ret\":0"));
	}

	/**
	 * Only the name varies; it becomes userName in the body, which is the server's key for
	 * choosing an outcome.
	 */
	static RealNameAuthInfo person(String name) {
		RealNameAuthInfo info = new RealNameAuthInfo();
		info.name = name;
		info.identityNum = "110";
		info.provinceID = 11;
		info.city = "Beijing";
		return info;
	}

	@Test
	public void realNameCertification() throws Exception {
		List<String> heard = new ArrayList<>();
		// Records each result as "ret,code,msg".
		RealNameAuthMng mng = new RealNameAuthMng((ret, code, msg) -> heard.add(ret + "," + code + "," + msg));
		mng.postCertification(person("ok")); // no held login: nothing sent
		// The mat id saved for qq1 becomes the matid field of the body.
		new AppDBModel().saveMatId("qq1", "mat9");
		RealNameAuth.getInstance().hold(new QQLoginModel("o-qq", "t-qq"));
		mng.postCertification(person("ok"));
		String[] r = next();
		assertEquals("/auth/realnameauth/", r[0]);
		assertEquals("{\"appid\":\"qq1\",\"matid\":\"mat9\",\"openid\":\"o-qq\",\"os\":1,\"msdkVersion\":\"" + WeGame.VERSION
				+ "\",\"plat\":2,\"accessToken\":\"t-qq\",\"userName\":\"ok\",\"IDAuthCardCode\":\"110\",\"IDAuthCardType\":1,"
				+ "\"provinceId\":11,\"city\":\"Beijing\",\"address\":\"\",\"deviceid\":\"" + DeviceInfo.getImei()
				+ "\",\"mac\":\"\"}", r[2]);
		await(() -> heard.size() == 1);
		// Success moves the held QQ login into WeGame's login (openid o-qq) and clears the held
		// state.
		assertEquals("0,0,re /auth/realnameauth/ o-qq false", heard.get(0) + " " + WeGame.getInstance().getLoginOpenId()
				+ " " + RealNameAuth.getInstance().isSetTmp());

		RealNameAuth.getInstance().hold(new QQLoginModel("o-2", "t-2"));
		// These names give, in turn, a refusal in JSON, a 200 with no body, a 200 with non-JSON
		// text and a 500. Each round waits for its own callback.
		for (String name : new String[] {"bad", "empty", "garbage", "down"}) {
			int n = heard.size();
			mng.postCertification(person(name));
			await(() -> heard.size() > n);
		}
		// The code comes from error_code for bad, and is 1002 for an empty body and 1001 for
		// unparseable text.
		assertEquals(List.of("-1,301,re /auth/realnameauth/", "-1,1002,result is null", "-1,1001,数据解析失败"), heard.subList(1, 4));
		// The 500's message is not fixed; only ret -1 is checked.
		assertTrue(heard.get(4).startsWith("-1,"));
		// After failures the o-2 login stays held and WeGame keeps o-qq.
		assertTrue(RealNameAuth.getInstance().isSetTmp());
		assertEquals("o-qq", WeGame.getInstance().getLoginOpenId());

		RealNameAuth.getInstance().hold(new WxResponse("o-wx", "t-wx"));
		// Without a listener, the result goes to WeGameNotifyGame, whose log line shows it.
		new RealNameAuthMng().postCertification(person("ok"));
		await(() -> logged(WeGameNotifyGame.TAG, "OnRealNameAuthNotify(ret=0, platform=1, errorCode=0, msg=re /auth"));
		assertEquals("o-wx " + WeGame.WXPLATID, WeGame.getInstance().getLoginOpenId() + " " + WeGame.getInstance().getLoginPlatform());
	}

	void expect(String path, String notify) throws Exception {
		String[] r = next();
		assertEquals(path, r[0]);
		// The body doubles as the failure message, so a failed check prints what was sent. The
		// credentials come from updateWxInfo.
		assertTrue(r[2], r[2].contains("\"appid\":\"wx1\",\"openid\":\"o-wx\",\"accessToken\":\"t-wx\""));
		await(() -> logged(WeGameNotifyGame.TAG, notify));
	}

	@Test
	public void wxGroups() throws Exception {
		WxRequestMng.updateWxInfo(new WxResponse("o-wx", "t-wx"));
		// The chat room name room1 becomes createchatroomurl, and create reports no member list or
		// count.
		new CreateWXGroup("g1", "room1", "Guild").execute();
		expect("/relation/wxcreate_group", "NotifyGameCreateWXGroup(flag=0, errorCode=0, desc=re /relation/wxcreate_group,"
				+ " platform=1, WXGroupInfo(chatRoomUrl=https://wx.example/room1, openIdList=, memberCount=))");
		// Join's group id g2 is the server key, so the join URL ends in g2.
		new JoinWXGroup("g2", "Guild").execute();
		expect("/relation/wxjoin_group", "NotifyGameJoinWXGroup(flag=0, errorCode=0, desc=re /relation/wxjoin_group,"
				+ " platform=1, WXGroupInfo(chatRoomUrl=https://wx.example/g2,");
		// The id list is echoed back and counted: two ids give memberCount=2.
		new QueryWXGroup("g3", "a,b").execute();
		expect("/relation/wxget_groupinfo", "NotifyGameQueryGroupInfo(flag=0, errorCode=0, desc=re /relation/wxget_groupinfo,"
				+ " platform=1, WXGroupInfo(chatRoomUrl=, openIdList=a,b, memberCount=2))");
		// The last argument travels as msdkExtInfo in the query and comes back as extInfo in the
		// share callback.
		new ShareToWXGroup("1", "2", "g4", "T", "D", "ext", "tag", "https://u", "k=v&x y").execute();
		expect("/relation/wxsend_groupmsg", "OnBackendShareCallback(flag=0, desc=re /relation/wxsend_groupmsg, platform=1, extInfo=k=v&x y)");
	}

	@Test
	public void wxGroupErrors() throws Exception {
		WxRequestMng.updateWxInfo(new WxResponse("o-wx", "t-wx"));
		new CreateWXGroup("bad", "r", "n").execute();
		// The failed create carries platCode -7 as errorCode and no group info.
		expect("/relation/wxcreate_group", "NotifyGameCreateWXGroup(flag=-1, errorCode=-7, desc=re /relation/wxcreate_group, platform=1, null)");
		new ShareToWXGroup("1", "2", "bad", "T", "D", "ext", "tag", "u", "e").execute();
		// A failed share reports platCode -7 as its flag.
		expect("/relation/wxsend_groupmsg", "OnBackendShareCallback(flag=-7, desc=re /relation/wxsend_groupmsg, platform=1, extInfo=e)");
		// With noplat's empty platCode, the flag falls back to ret 5.
		new ShareToWXGroup("1", "2", "noplat", "T", "D", "ext", "tag", "u", "e").execute();
		expect("/relation/wxsend_groupmsg", "OnBackendShareCallback(flag=5, desc=re /relation/wxsend_groupmsg, platform=1, extInfo=e)");
		new JoinWXGroup("down", "n").execute();
		// A 500 gives -1 for both flag and errorCode, with desc joining the body and the status.
		expect("/relation/wxjoin_group", "NotifyGameJoinWXGroup(flag=-1, errorCode=-1, desc=busy:500, platform=1, null)");
		int n = ShadowLog.getLogsForTag(WeGameNotifyGame.TAG).size();
		QueryWXGroup query = new QueryWXGroup("g", "a");
		// Replies tagged with another request's id are dropped, so the notify log count stays at
		// n.
		query.onSuccess("{\"ret\":0}", 200, RemoteApiWhat.CreateWXGroup.ordinal());
		query.onFailure("busy", 500, RemoteApiWhat.ShareToWx.ordinal());
		assertEquals(n, ShadowLog.getLogsForTag(WeGameNotifyGame.TAG).size());
	}

	/** Head of an HTTP message, up to the blank line. */
	static String head(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Reads one byte at a time until the last four are CRLF CRLF, so nothing past the head is
		// consumed; each byte becomes one char.
		while (sb.length() < 4 || !sb.substring(sb.length() - 4).equals("\r\n\r\n")) {
			int c = in.read();
			// A stream that ends before the blank line throws instead of looping.
			if (c < 0) throw new EOFException();
			sb.append((char) c);
		}
		return sb.toString();
	}

	/** [url, eventType, eventName, eventFlag, decoded eventMsg] of the next report. */
	static String[] report(BlockingQueue<String[]> posts) throws Exception {
		String[] p = posts.poll(5, SECONDS);
		assertNotNull(p);
		JSONObject b = new JSONObject(p[1]);
		// Every report carries app id qq1, the o-log/QQ login set by onLogin, and game version
		// 1.0.
		assertEquals("qq1 o-log 2 1.0", b.get("appid") + " " + b.get("openid") + " " + b.get("platform") + " " + b.get("gameVersion"));
		JSONObject ev = b.getJSONArray("eventList").getJSONObject(0), c = ev.getJSONObject("eventContent");
		// Only the first event of eventList is read, and its eventMsg arrives URL-encoded.
		return new String[] {p[0], "" + ev.get("eventType"), c.getString("eventName"), "" + c.get("eventFlag"),
				URLDecoder.decode(c.getString("eventMsg"), "UTF-8")};
	}

	/** https://log-report.example is reached through a loopback proxy ending TLS with a cert the JVM trusts. */
	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void logAndEventReport() throws Exception {
		// nanoTime keeps the keystore name unique, and the file is deleted once loaded.
		File ks = new File(System.getProperty("java.io.tmpdir"), "msdk-log-" + System.nanoTime() + ".p12");
		char[] pw = "secret1".toCharArray();
		// keytool makes a self-signed EC key whose subject alternative name is log-report.example,
		// so hostname checks pass for that host.
		Process kt = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
				"-storepass", "secret1", "-alias", "lr", "-keyalg", "EC", "-dname", "CN=lr",
				"-ext", "san=dns:log-report.example").redirectErrorStream(true).start();
		// Draining the merged output keeps keytool from blocking on a full pipe before waitFor.
		kt.getInputStream().readAllBytes();
		assertEquals(0, kt.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) { store.load(in, pw); }
		ks.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pw);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store serves as both key and trust material, so connections using tls trust the
		// proxy's own certificate.
		tmf.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		BlockingQueue<String[]> posts = new LinkedBlockingQueue<>(); // url, body
		// Port 0 picks a free loopback port.
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			// Closing proxy in finally makes accept throw; the catch swallows it and the loop
			// ends.
			while (!proxy.isClosed()) {
				try (Socket s = proxy.accept()) {
					String connect = head(s.getInputStream());
					// The first head is the plain CONNECT request. After the 200 reply, the client
					// starts TLS on the same socket.
					s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
					// autoClose false leaves closing the plain socket to the try-with-resources.
					SSLSocket ss = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), false);
					ss.setUseClientMode(false);
					String h = head(ss.getInputStream());
					// The body length comes from Content-Length, matched case-insensitively
					// anywhere in the head.
					byte[] body = ss.getInputStream().readNBytes(Integer.parseInt(h.replaceAll("(?is).*content-length: *(\\d+).*", "$1")));
					// The recorded URL joins the CONNECT target, host:443, with the request path
					// and query.
					posts.add(new String[] {connect.split(" ")[1] + h.split(" ")[1], new String(body, UTF_8)});
					ss.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(UTF_8));
					ss.close();
				} catch (IOException e) { // closed at the end
				}
			}
		});
		// Made a daemon so a thread stuck in accept cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		ProxySelector oldSelector = ProxySelector.getDefault();
		SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Every connection now goes through the proxy, and HTTPS connections trust its
		// certificate. Both globals are restored in finally.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), proxy.getLocalPort())));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			WeGame.bNeedMSDKEventReport = WeGame.bNeedMSDKLogReport = true;
			MSDKLogReport rep = MSDKLogReport.getInstance();
			rep.loadStaticData();
			LoginRet login = new LoginRet();
			login.open_id = "o-log";
			login.platform = WeGame.QQPLATID;
			// Sets the openid o-log and the QQ platform that report() expects in every body.
			rep.onLogin(login);

			rep.reportEvent("kill", 3, "boss down");
			String[] ev = report(posts);
			Matcher m = Pattern.compile("log-report.example:443/logcollect/report_log\\?timestamp=(\\d+)&appid=qq1&sig=(\\w+)&openid=o-log&encode=2").matcher(ev[0]);
			assertTrue(ev[0], m.matches());
			// The signature is the hex MD5 of the msdk key followed by the timestamp; for
			// timestamp 1700 it hashes "mk1700".
			assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(("mk" + m.group(1)).getBytes(UTF_8))), m.group(2));
			// An event of type 1 carries the name, flag and message as given.
			assertEquals("1 kill 3 boss down", ev[1] + " " + ev[2] + " " + ev[3] + " " + ev[4]);

			WeGame.bNeedMSDKEventReport = false;
			// With event reports off nothing is posted, so the next post seen is the log flush.
			rep.reportEvent("off", 0, "not sent");
			String line = "x".repeat(6000);
			rep.reportLog("t1", line); // cached
			rep.reportLog("t2", line); // past 10000: sent
			// Both held lines come out in one type-4 post, each as timestamp, tag and text joined
			// by tabs.
			String[] log = report(posts);
			assertEquals("4 MSDKLogReport 0", log[1] + " " + log[2] + " " + log[3]);
			assertTrue(log[4].matches("\\d+\tt1\tx{6000}\n\\d+\tt2\tx{6000}\n"));

			WeGame.bNeedMSDKLogReport = false;
			// With log reports off the line is not even cached, so the next log post holds only
			// the stat line.
			rep.reportLog("off", "not cached");
			WeGame.bNeedMSDKEventReport = WeGame.bNeedMSDKLogReport = true;
			// One stat call makes two posts. The first is a type-1 event named Pay with message
			// Pay|12|0|text. The second is a log line tagged MSDKCallStat, which alone is past
			// 10000.
			rep.reportStat(12, "Pay", 0, line + line);
			assertEquals("1 Pay 0 Pay|12|0|" + line + line, String.join(" ", Arrays.copyOfRange(report(posts), 1, 5)));
			assertTrue(report(posts)[4].matches("\\d+\tMSDKCallStat\tPay\\|12\\|0\\|x{12000}\n"));
		} finally {
			// Resets the static report flags and the JVM-wide proxy and TLS defaults for other
			// tests; closing proxy ends the accept loop.
			WeGame.bNeedMSDKEventReport = WeGame.bNeedMSDKLogReport = false;
			ProxySelector.setDefault(oldSelector);
			HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
			proxy.close();
		}
	}
}
