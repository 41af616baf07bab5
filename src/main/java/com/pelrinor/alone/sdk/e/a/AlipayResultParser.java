/*
 * Pulls the signed content and the signature out of an Alipay result string and checks them with
 * RSA over SHA-1, returning one of three int codes.
 */
package com.pelrinor.alone.sdk.e.a;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** 校验支付宝返回结果（resultStatus={..};memo={..};result={..}）中的签名 */
public class AlipayResultParser {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/** 支付宝公钥（Base64 的 X.509）；项目中没有，签名的结果因此校验失败 */
	private static final String ALIPAY_PUBLIC_KEY = "";

	private final String result;

	public AlipayResultParser(String result) {
		this.result = result;
	}

	public int checkSign() {
		// The signed content runs from just after "result={" up to the first "&sign_type=" after
		// it, and the signature is the quoted value after "&sign=\". If either marker is missing,
		// the result is RESULT_INVALID_PARAM.
		int start = result.indexOf("result={");
		int signAt = result.indexOf("&sign_type=", start);
		if (start < 0 || signAt < 0) {
			return RESULT_INVALID_PARAM;
		}
		String content = result.substring(start + "result={".length(), signAt);
		int signStart = result.indexOf("&sign=\"", start);
		// signStart + 7 skips the seven characters of &sign=" and lands on the first character of
		// the signature.
		String sign = signStart < 0 ? "" : result.substring(signStart + 7, result.indexOf('"', signStart + 7));
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC_KEY, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(key);
			verifier.update(content.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT)) ? RESULT_CHECK_SIGN_SUCCEED
					: RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			return RESULT_CHECK_SIGN_FAILED;
		}
	}
}
