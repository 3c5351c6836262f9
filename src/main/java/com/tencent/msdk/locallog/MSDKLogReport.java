/*
 * Sends SDK events and batched log lines as JSON over HTTPS POST to a remote collector, through
 * one shared instance. loadStaticData fills the app and device fields, and onLogin fills openid
 * and platform. Both sets feed every signed URL and every request body. reportEvent sends one
 * request per event from its own AsyncTask. reportLog timestamps a line and, on a background task,
 * appends it to a shared buffer that is posted and emptied once it passes 10000 characters.
 * reportStat sends one call-statistics record down both paths, and each path is gated by its own
 * WeGame flag.
 */
package com.tencent.msdk.locallog;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.stat.DeviceInfo;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.T;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSDKLogReport
{
	private static final String TAG = "MSDKLogReport";
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile MSDKLogReport instance = null;
	private static final String log_report_event_name = "MSDKLogReport";
	/**
	 * These values go into the eventType of the body: 1 for a single reported event and 4 for a
	 * batch of log lines.
	 */
	private static final int type_report_event = 1;
	private static final int type_report_log = 4;
	private static final String reportUrl = "https://log-report.example/logcollect/report_log";
	private String appId = "";
	private String appKey = "";
	private String imei = "";
	private String mid = "";
	private String msdkVerion = "";
	private String gameVersion = "";
	private String openId = "";
	private String accessToken = "";
	private int platform = EPlatform.ePlatform_None.val();
	/**
	 * Shared by every cacheLog call, it holds newline-terminated lines until its length passes
	 * cacheSize.
	 */
	private StringBuffer logCache = new StringBuffer();
	/**
	 * The limit counts characters, not bytes or lines.
	 */
	private final static int cacheSize = 1000 * 10;//缓存限制

	//reportLog会调用，用来缓存log,并在到达一定数量的时候再上报
	private void cacheLog(String debug_msg)
	{
		// With the buffer at 9990 characters, a 19-character line plus its newline brings it to
		// 10010, which is over 10000, so all 10010 characters go out as one log event; at exactly
		// 10000 nothing is sent yet.
		logCache.append(debug_msg + "\n");
		// 直接在这里上报
		int now_len = logCache.length();
		if (now_len > cacheSize)
		{
			// The send runs synchronously on the LogReportTask thread that called cacheLog. The
			// delete below therefore runs only after the request finishes or fails, and it clears
			// the lines either way.
			sendHttpReq(getReportUrl(), getReportBody(type_report_log, log_report_event_name, 0, logCache.toString()));
			// 清空
			logCache.delete(0, now_len);
		}
	}

	public static MSDKLogReport getInstance()
	{
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each creating an instance.
		if (instance == null)
		{
			synchronized (MSDKLogReport.class)
			{
				if (instance == null)
					instance = new MSDKLogReport();
			}
		}
		return instance;
	}

	//数据上报内容
	private byte[] getReportBody(int type, String event_name, int flag, String msg)
	{
		// If any put throws, the catch returns the bytes of this empty initial value, and
		// sendHttpReq still posts it because it rejects only null.
		String body = "";

		try
		{
			// level-1 base data
			JSONObject base_data = new JSONObject();
			base_data.put("appid", appId);
			base_data.put("openid", openId);
			base_data.put("accessToken", accessToken);
			base_data.put("platform", platform);
			base_data.put("version", "1");
			base_data.put("os", "android");
			base_data.put("msdkVerion", msdkVerion);
			base_data.put("gameVersion", gameVersion);
			base_data.put("timeStamp", "" + System.currentTimeMillis());

			// level-1 device info
			JSONObject device_info = new JSONObject();
			device_info.put("qimei", imei);
			device_info.put("mid", mid);
			device_info.put("osVersion", Build.VERSION.RELEASE);
			device_info.put("deviceModel", Build.MODEL);
			base_data.put("clientInfo", device_info);

			// level-2 event list
			JSONArray event_list = new JSONArray();
			JSONObject event_type_item = new JSONObject();
			// Every body carries exactly one event item: either one reported event or one whole
			// log batch.
			event_type_item.put("eventType", type);//log:4, event:1
			// level-3 event content
			JSONObject event_content = new JSONObject();
			event_content.put("eventName", event_name);
			event_content.put("eventFlag", flag);
			event_content.put("eventMsg", T.URLEncode(msg));//msg做url编码后上报
			event_type_item.put("eventContent", event_content);
			// eventlist
			event_list.put(event_type_item);

			// add eventlist to base data
			base_data.put("eventList", event_list);
			body = base_data.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
			return body.getBytes();
		}

		return body.getBytes();
	}

	//返回上报URL
	private String getReportUrl()
	{
		String timestamp = "" + System.currentTimeMillis();
		// sig is the lowercase hex MD5 of appKey followed by timestamp. The same timestamp string
		// is placed in the query, so each URL's sig matches its own timestamp, while the body's
		// timeStamp is read separately in getReportBody.
		String sig = makeSig(timestamp, appKey);
		String request_url = reportUrl;
		request_url += String.format("?timestamp=%s&appid=%s&sig=%s&openid=%s&encode=2", timestamp, appId, sig, openId);

		return request_url;
	}

	private String makeSig(String timestamp, String appKey)
	{
		String sig = "";
		try
		{
			MessageDigest digest;
			digest = MessageDigest.getInstance("MD5");
			digest.update((appKey + timestamp).getBytes());
			sig = HexUtil.bytes2HexStr(digest.digest());
			// Locale.CHINA only fixes the lowercasing rules. If MD5 is unavailable, sig stays
			// empty and the URL is still built.
			sig = sig.toLowerCase(Locale.CHINA);
		} catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		return sig;
	}

	// 原生HttpUrlConnection
	private void sendHttpReq(String reqUrl, byte[] reqBody)
	{
		// A null URL or body is the only input rejected here. Network and I/O failures are caught
		// and printed, so callers never see an exception or a result.
		if (reqUrl == null || reqBody == null)
		{
			Log.e(TAG, "reqUrl or reqBody is null");
			return;
		}

		OutputStream out = null;
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(reqUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			conn.connect();

			out = new BufferedOutputStream(conn.getOutputStream());
			// 发送请求参数
			out.write(reqBody);
			out.flush();
			// 获取信息
			String response = conn.getResponseMessage();
			Log.d(TAG, "url "+reqUrl);
			Log.d(TAG, ""+reqBody.length);
			Log.d(TAG, "res "+response);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// The stream and the connection are closed in separate guards, so a failure while
			// closing the stream still lets disconnect run.
			if (out != null)
			{
				try
				{
					out.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private class MSDKReportInfo{
		public String eventName;
		public int eventFlag;
		public String eventMsg;
	}
	
	/**
	 * Signing, body building and the network call all run off the caller's thread. An empty
	 * argument list or a null first element sends nothing.
	 */
	private class EventReportTask extends AsyncTask<MSDKReportInfo, Void, Void>
	{
		@Override
		protected Void doInBackground(MSDKReportInfo... info)
		{
			if (info.length > 0 && info[0] != null)
			{
				String reportUrl = getReportUrl();
				byte [] reportBody = getReportBody(type_report_event, info[0].eventName, info[0].eventFlag, info[0].eventMsg); 
				sendHttpReq(reportUrl, reportBody);
			}
			return null;
		}
	}

	/**
	 * Only msgs[0] is used, so any extra arguments are ignored.
	 */
	private class LogReportTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... msgs)
		{
			if (msgs.length > 0)
			{
				// 缓存msg，等待一定数量后上报
				cacheLog(msgs[0]);
			}
			return null;
		}
	}


	/**
	 * 加载静态数据
	 */
	public void loadStaticData()
	{
		// appid：优先取qq_appid，为空时取wx_appid
		appId = WeGame.getInstance().qq_appid;
		if(T.ckIsEmpty(appId))
			appId = WeGame.getInstance().wx_appid;
		appKey = WeGame.getInstance().getMSDKKey();
		msdkVerion = WeGame.getInstance().getMSDKVersion();
		gameVersion = WeGame.getInstance().appVersionName;

		// Until this runs, appId, appKey and the device fields keep their empty defaults in every
		// URL and body.
		DeviceInfo deviceInfo = new DeviceInfo(WeGame.getInstance().getActivity());
		imei = DeviceInfo.getImei();
		mid = deviceInfo.getMid();
	}

	// 登录后记录platform和openid
	public void onLogin(LoginRet ret)
	{
		// A null ret leaves the previous openId and platform in place.
		if (ret != null)
		{
			openId = ret.open_id;
			platform = ret.platform;
		}
	}

	// 每条game event上报一次
	public void reportEvent(String game_key, int game_value, String msg)
	{
		if(!WeGame.bNeedMSDKEventReport){
			return;
		}
		MSDKReportInfo info = new MSDKReportInfo();
		info.eventName = game_key;
		info.eventFlag = game_value;
		info.eventMsg = msg;
		// Each call starts its own task, with no caching on this path.
		new EventReportTask().execute(info);
	}

	// 需要log时直接调用该函数，tag为log类型，msg为内容
	public void reportLog(String log_tag, String log_msg)
	{
		if (!WeGame.bNeedMSDKLogReport)
		{
			return;
		}//禁止采用该方式的log上报
		//log时间戳
		long time = System.currentTimeMillis() / 1000;
		//debug msg
		String debug_msg = time + "\t" + log_tag + "\t" + log_msg;

		//提交异步log上报操作,log缓存等逻辑全部在线程中完成
		new LogReportTask().execute(debug_msg);
	}

	// 上报接口调用统计
	public void reportStat(long cost_time, String target, int ret, String msg)
	{
		if (!WeGame.bNeedMSDKEventReport)
		{
			return;
		}

		// 上报
		String stat_msg = target + "|" + cost_time + "|" + ret + "|" + msg;
		// 上报事件
		reportEvent(target, ret, stat_msg);
		// reportLog checks bNeedMSDKLogReport itself, so the log copy goes out only when that flag
		// is also set.
		reportLog("MSDKCallStat", stat_msg);
	}
}
