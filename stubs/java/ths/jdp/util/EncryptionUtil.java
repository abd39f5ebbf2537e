package ths.jdp.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 替身：代替框架的加密工具类。
 */
public class EncryptionUtil {

	/**
	 * 文本 UTF-8 字节按算法（如 MD5）摘要，返回小写十六进制
	 */
	public static String encode(String text, String algorithm) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
