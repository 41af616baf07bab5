/*
 * An immutable pair of a user id and a system account name, built from a login reply.
 */
package com.pelrinor.alone.sdk.object;

public class ZeyuUserInfo {
	private final int id;
	private final String systemAccount;

	public ZeyuUserInfo(int id, String systemAccount) {
		this.id = id;
		this.systemAccount = systemAccount;
	}

	public int getId() {
		return id;
	}

	public String getSystemAccount() {
		return systemAccount;
	}
}
