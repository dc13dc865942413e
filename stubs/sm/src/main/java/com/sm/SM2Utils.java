// Stand-in for the com.sm library's SM2Utils, which no registry serves: the SM2 work is done by BouncyCastle.
package com.sm;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

/**
 * SM2 on the sm2p256v1 curve. A private key is the 32-byte scalar, a public key the encoded point
 * (uncompressed: 04|x|y). Cipher text is C1C3C2, signatures are DER.
 */
public class SM2Utils {
	private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
	private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

	private static ECPrivateKeyParameters privateKey(byte[] key) {
		return new ECPrivateKeyParameters(new BigInteger(1, key), DOMAIN);
	}

	private static ECPublicKeyParameters publicKey(byte[] key) {
		return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(key), DOMAIN);
	}

	public static byte[] sign(byte[] userId, byte[] privateKey, byte[] sourceData) throws IOException {
		SM2Signer signer = new SM2Signer();
		signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey(privateKey), new SecureRandom()), userId));
		signer.update(sourceData, 0, sourceData.length);
		try {
			return signer.generateSignature();
		} catch (Exception e) {
			throw new IOException("SM2 sign failed", e);
		}
	}

	public static boolean verifySign(byte[] userId, byte[] publicKey, byte[] sourceData, byte[] signData) {
		SM2Signer signer = new SM2Signer();
		signer.init(false, new ParametersWithID(publicKey(publicKey), userId));
		signer.update(sourceData, 0, sourceData.length);
		return signer.verifySignature(signData);
	}

	public static byte[] encrypt(byte[] publicKey, byte[] data) throws IOException {
		return process(true, new ParametersWithRandom(publicKey(publicKey), new SecureRandom()), data);
	}

	public static byte[] decrypt(byte[] privateKey, byte[] encryptedData) throws IOException {
		return process(false, privateKey(privateKey), encryptedData);
	}

	private static byte[] process(boolean encrypt, CipherParameters key, byte[] data) throws IOException {
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(encrypt, key);
		try {
			return engine.processBlock(data, 0, data.length);
		} catch (Exception e) {
			throw new IOException("SM2 " + (encrypt ? "encrypt" : "decrypt") + " failed", e);
		}
	}
}
