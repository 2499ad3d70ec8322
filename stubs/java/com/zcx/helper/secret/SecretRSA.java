// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.secret;

import android.util.Base64;

import com.zcx.helper.app.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with two PEM files from the app's assets: the public key encrypts requests,
 * the PKCS#8 private key decrypts responses. Plain text is cut into blocks of (key bytes - 11),
 * the cipher blocks are joined and Base64 encoded without line breaks.
 */
public class SecretRSA {

    private final String publicKeyName;
    private final String privateKeyName;

    public SecretRSA(String publicKeyName, String privateKeyName) {
        this.publicKeyName = publicKeyName;
        this.privateKeyName = privateKeyName;
    }

    public String encrypt(String text) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pem(publicKeyName)));
        int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8), block), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem(privateKeyName)));
        int block = ((RSAKey) key).getModulus().bitLength() / 8;
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.DEFAULT), block), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    /** The DER bytes of a PEM file in the assets: header lines dropped, the rest Base64 decoded. */
    private static byte[] pem(String name) throws Exception {
        StringBuilder base64 = new StringBuilder();
        try (InputStream in = AppApplication.INSTANCE.getAssets().open(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            for (String line : new String(bytes.toByteArray(), StandardCharsets.US_ASCII).split("\\r?\\n")) {
                if (!line.startsWith("-----")) {
                    base64.append(line.trim());
                }
            }
        }
        return Base64.decode(base64.toString(), Base64.DEFAULT);
    }
}
