/*
 * Builds the form-encoded POST requests sent to the SDK server. Each Request holds the full URL,
 * the response class to parse into, and an ordered parameter map that always starts with
 * device_id, package_id and game_id from the ZeyuSDK instance. Factory methods add
 * endpoint-specific parameters through the chainable with(). RequestExecutor later reads url, type
 * and body() to send the request. Order requests copy every field of a ZeyuPaymentInfo on top of
 * the common ones.
 */
package com.pelrinor.alone.sdk.net;

import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.object.ActivateResponse;
import com.pelrinor.alone.sdk.object.AlipayOrderInfo;
import com.pelrinor.alone.sdk.object.InitResponse;
import com.pelrinor.alone.sdk.object.LoginResponse;
import com.pelrinor.alone.sdk.object.SmsOrderInfo;
import com.pelrinor.alone.sdk.object.UpmpOrderInfo;
import com.pelrinor.alone.sdk.object.YeepayOrderInfo;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.util.PrefStorage;
import com.pelrinor.alone.sdk.util.StringUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 构造发往 SDK 服务器的各个请求 */
public class OrderRequests {

	/** 一个请求：服务器上的路径、表单参数、应答的类型 */
	public static class Request<T extends ResponseUtil> {
		final String url;
		final Class<T> type;
		/**
		 * LinkedHashMap keeps insertion order, so the body lists parameters in the order they were
		 * added; putting an existing key replaces its value but keeps its first position.
		 */
		final Map<String, Object> params = new LinkedHashMap<String, Object>();

		Request(ZeyuSDK sdk, String path, Class<T> type) {
			// The path is appended to getURL() with nothing in between, so any separator must
			// already be part of the base.
			this.url = sdk.getURL() + path;
			this.type = type;
			params.put("device_id", sdk.getDeviceId());
			params.put("package_id", sdk.getPackageId());
			params.put("game_id", sdk.getGameId());
		}

		Request<T> with(String name, Object value) {
			params.put(name, value);
			return this;
		}

		/**
		 * Entries with null values are skipped entirely, so an unset field never reaches the
		 * server; values are URL-encoded and keys are written as they are. Example: device_id "ab
		 * c", package_id 3 and game_id null give device_id=ab+c&package_id=3.
		 */
		String body() throws Exception {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			}
			return sb.toString();
		}
	}

	public static Request<InitResponse> buildInitRequest(ZeyuSDK sdk) {
		return new Request<InitResponse>(sdk, "init", InitResponse.class);
	}

	public static Request<ActivateResponse> buildActivateRequest(ZeyuSDK sdk) {
		return new Request<ActivateResponse>(sdk, "activate", ActivateResponse.class);
	}

	/** 保存的账号和密码；没有时用上次登录的账号（temp_account）；再没有则由服务器用设备自己的账号 */
	public static Request<LoginResponse> buildAccountLoginRequest(ZeyuSDK sdk) {
		Request<LoginResponse> request = new Request<LoginResponse>(sdk, "login", LoginResponse.class);
		String account = sdk.getSavedLoginAccount();
		if (!StringUtil.isEmpty(account)) {
			// The password is sent only together with a saved account; if getSavedPassword()
			// returns null, body() leaves it out.
			return request.with("account", account).with("password", sdk.getSavedPassword());
		}
		// When temp_account is not stored, getString returns null and the account parameter drops
		// out of the body.
		return request.with("account", PrefStorage.getInstance(sdk.getContext()).getString("temp_account"));
	}

	public static Request<ResponseUtil> buildServerLoginRequest(ZeyuSDK sdk, int serverId) {
		// Reads the user id from sdk.getUserInfo(), so it relies on a logged-in user being set on
		// the SDK.
		return new Request<ResponseUtil>(sdk, "server_login", ResponseUtil.class)
				.with("user_id", sdk.getUserInfo().getId()).with("server_id", serverId);
	}

	public static Request<ResponseUtil> buildLogoutRequest(ZeyuSDK sdk, int userId) {
		return new Request<ResponseUtil>(sdk, "logout", ResponseUtil.class).with("user_id", userId);
	}

	public static Request<LoginResponse> createGuestLogin(ZeyuSDK sdk) {
		return new Request<LoginResponse>(sdk, "guest", LoginResponse.class);
	}

	public static Request<AlipayOrderInfo> createAlipayOrder(ZeyuSDK sdk, ZeyuPaymentInfo info) {
		return order(sdk, "alipay", info, AlipayOrderInfo.class);
	}

	public static Request<UpmpOrderInfo> createUpmpOrder(ZeyuSDK sdk, ZeyuPaymentInfo info) {
		return order(sdk, "upmp", info, UpmpOrderInfo.class);
	}

	public static Request<YeepayOrderInfo> createYeepayOrder(ZeyuSDK sdk, ZeyuPaymentInfo info) {
		return order(sdk, "yeepay", info, YeepayOrderInfo.class);
	}

	public static Request<SmsOrderInfo> createSmsOrder(ZeyuSDK sdk, ZeyuPaymentInfo info) {
		return order(sdk, "smspay", info, SmsOrderInfo.class);
	}

	private static <T extends ResponseUtil> Request<T> order(ZeyuSDK sdk, String payway, ZeyuPaymentInfo info,
			Class<T> type) {
		// Payment fields are added after payway and user_id; their device_id, package_id and
		// game_id replace the values set by the Request constructor and keep their places at the
		// front.
		Request<T> request = new Request<T>(sdk, "order", type).with("payway", payway)
				.with("user_id", sdk.getUserInfo().getId());
		// Bundle.get returns boxed values, which body() turns into text with String.valueOf; for
		// example an amount of 6 becomes amount=6.
		for (String key : info.getFields().keySet()) {
			request.with(key, info.getFields().get(key));
		}
		return request;
	}
}
