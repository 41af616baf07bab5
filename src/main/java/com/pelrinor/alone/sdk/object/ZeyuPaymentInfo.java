/*
 * Keeps every order field in one Bundle, so the same map can travel through a Parcel and be copied
 * whole into an order request. amount starts equal to request_amount. setAmount changes only
 * amount, so request_amount keeps what the game asked for while amount carries the sum finally
 * chosen.
 */
package com.pelrinor.alone.sdk.object;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** 一次支付的订单信息，随 Intent（extra "order_info"）传给支付界面，下单时全部字段发给服务器 */
public class ZeyuPaymentInfo implements Parcelable {
	/**
	 * getFields returns this Bundle itself, so changes made through it or through the setters show
	 * up in later order requests and parcels.
	 */
	private final Bundle fields;

	public ZeyuPaymentInfo(String deviceId, int packageId, int gameId, int serverId, String cpOrderId,
			int charId, int requestAmount, int ratio, int offer, String coinName, String userAgent) {
		fields = new Bundle();
		fields.putString("device_id", deviceId);
		fields.putInt("package_id", packageId);
		fields.putInt("game_id", gameId);
		fields.putInt("server_id", serverId);
		fields.putString("cp_order_id", cpOrderId);
		fields.putInt("char_id", charId);
		fields.putInt("request_amount", requestAmount);
		// Seeded with the requested amount, so an order placed without setAmount charges what was
		// requested. For example, a request of 6 followed by setAmount(30) sends request_amount=6
		// and amount=30.
		fields.putInt("amount", requestAmount);
		fields.putInt("ratio", ratio);
		fields.putInt("offer", offer);
		fields.putString("coin_name", coinName);
		fields.putString("user_agent", userAgent);
	}

	private ZeyuPaymentInfo(Bundle fields) {
		this.fields = fields;
	}

	public int getRequestAmount() {
		return fields.getInt("request_amount");
	}

	public int getRatio() {
		return fields.getInt("ratio");
	}

	public int getOffer() {
		return fields.getInt("offer");
	}

	public String getCoinName() {
		return fields.getString("coin_name");
	}

	public void setAmount(int amount) {
		fields.putInt("amount", amount);
	}

	public void setUserAgent(String userAgent) {
		fields.putString("user_agent", userAgent);
	}

	/** 全部字段，作为下单请求的参数 */
	public Bundle getFields() {
		return fields;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(fields);
	}

	public static final Creator<ZeyuPaymentInfo> CREATOR = new Creator<ZeyuPaymentInfo>() {
		@Override
		public ZeyuPaymentInfo createFromParcel(Parcel source) {
			// Reads the Bundle back with this class's loader; writeToParcel writes only that
			// Bundle, so nothing else needs restoring.
			return new ZeyuPaymentInfo(source.readBundle(ZeyuPaymentInfo.class.getClassLoader()));
		}

		@Override
		public ZeyuPaymentInfo[] newArray(int size) {
			return new ZeyuPaymentInfo[size];
		}
	};
}
