// Stand-in for the com.sm library's SM3Digest, which no registry serves: BouncyCastle's SM3 does the work.
package com.sm;

public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
