// Stand-in for the com.sm library's SM4Utils, which no registry serves: the SM4 work is done by BouncyCastle.
package com.sm;

import java.io.IOException;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4/ECB/PKCS7. With hexString false the key is Base64 text of 16 bytes and the cipher text is
 * Base64; with hexString true both are hex.
 */
public class SM4Utils {
	private String secretKey;
	private boolean hexString;
	private String encoding = "UTF-8";

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setHexString(boolean hexString) {
		this.hexString = hexString;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String encryptData_ECB(String plainText) throws IOException {
		byte[] cipher = process(true, plainText.getBytes(encoding));
		return hexString ? Hex.toHexString(cipher) : Base64.toBase64String(cipher);
	}

	public String encryptData_ECB_h5(String plainText) throws IOException {
		return encryptData_ECB(plainText);
	}

	public String decryptData_ECB(String cipherText) throws IOException {
		byte[] cipher = hexString ? Hex.decode(cipherText) : Base64.decode(cipherText);
		return new String(process(false, cipher), encoding);
	}

	private byte[] process(boolean encrypt, byte[] data) throws IOException {
		try {
			byte[] key = hexString ? Hex.decode(secretKey) : Base64.decode(secretKey);
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
			cipher.init(encrypt, new KeyParameter(key));
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int n = cipher.processBytes(data, 0, data.length, out, 0);
			n += cipher.doFinal(out, n);
			byte[] result = new byte[n];
			System.arraycopy(out, 0, result, 0, n);
			return result;
		} catch (Exception e) {
			throw new IOException("SM4 " + (encrypt ? "encrypt" : "decrypt") + " failed", e);
		}
	}
}
