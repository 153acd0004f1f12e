// Stand-in for the ad SDK's transport and the ad service itself, in process: offers from assets/dianjin_offers.json, a points ledger, activation records.
package com.nd.dianjin.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class RequestSender {

	private static final Set<String> sessions = new HashSet<String>();
	private static final Set<Integer> activated = new HashSet<Integer>();
	private static float balance = 0;
	private static int consumeCount = 0;

	/** Credits the points ledger, as the ad service does when a user earns points. */
	public static synchronized void creditPoints(float points) {
		balance += points;
	}

	/** Answers the request with one message to the handler: what, command in arg1, status in arg2, body in obj. */
	public static void send(Context context, BaseRequest request, Handler handler) {
		Message msg = handler.obtainMessage(BusinessProcess.COMPLETED, request.getCommand(), 0);
		try {
			byte[] plain = Encryptor.encrypt(Encoder.decode(new String(request.buildBody())));
			msg.obj = answer(context, msg, new JSONObject(new String(plain)));
		} catch (Exception e) {
			Logger.error("RequestSender", e.toString());
			msg.what = BusinessProcess.FAILED;
		}
		handler.sendMessage(msg);
	}

	private static synchronized Object answer(Context context, Message msg, JSONObject body) throws Exception {
		if (msg.arg1 == 2001) {
			String id = UUID.randomUUID().toString().replace("-", "");
			sessions.add(id);
			return new JSONObject().put("sessionid", id).toString();
		}
		if (!sessions.contains(body.getString("sessionid"))) {
			msg.arg2 = 2;
			return null;
		}
		switch (msg.arg1) {
		case 2002:
			return appList(context, body.getInt("list_type"), body.getInt("offset"), body.getInt("limit"));
		case 2003: {
			int id = body.getInt("app_id");
			int flag = offer(context, id) == null ? DianJinPlatform.APP_ACTIVATED_ERROR
					: activated.add(id) ? DianJinPlatform.APP_ACTIVATED_SUCESS : DianJinPlatform.APP_ACTIVATED_DUPLICATION;
			return String.valueOf(flag);
		}
		case 2005:
			return new JSONObject().put("balance", String.valueOf(balance)).toString();
		case 2006: {
			float amount = (float) body.getDouble("amount");
			if (amount > balance) {
				msg.arg2 = DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH;
				return null;
			}
			balance -= amount;
			return new JSONObject().put("action", String.valueOf(++consumeCount)).toString();
		}
		case 2008: {
			JSONObject offer = offer(context, body.getInt("app_id"));
			return offer == null ? null : offer.toString();
		}
		default:
			return null;
		}
	}

	/** Puts one page of the offers of a list type into AppInfoCache, as the SDK's reply parser would, and answers the total. */
	private static Integer appList(Context context, int listType, int offset, int limit) throws Exception {
		JSONArray offers = offers(context);
		List<AppInfo> cache = AppInfoCache.list(listType);
		if (offset == 0) {
			cache.clear();
		}
		int total = 0;
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i);
			if (listType != 0 && offer.getInt("type") != listType) {
				continue;
			}
			if (total >= offset && total < offset + limit) {
				cache.add(AppInfo.parseResponseCode(offer));
			}
			total++;
		}
		return Integer.valueOf(total);
	}

	private static JSONObject offer(Context context, int id) throws Exception {
		JSONArray offers = offers(context);
		for (int i = 0; i < offers.length(); i++) {
			if (offers.getJSONObject(i).getInt("id") == id) {
				return offers.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray offers(Context context) throws Exception {
		InputStream in = context.getAssets().open("dianjin_offers.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new JSONArray(out.toString("UTF-8"));
	}
}
