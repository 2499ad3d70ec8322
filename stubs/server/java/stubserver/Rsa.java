package stubserver;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Stands in for the app's backend: the RSA framing of the secret requests. Requests arrive encrypted with the
 * server's public key (decrypted here with keys/pkcs8_rsa_private_key.pem); answers go out encrypted with the app's
 * public key (keys/rsa_public_key.pem). RSA/ECB/PKCS1Padding, 245-byte plaintext chunks, Base64 without breaks.
 */
final class Rsa {
    private final Key serverPrivate, appPublic;

    Rsa() throws Exception {
        KeyFactory kf = KeyFactory.getInstance("RSA");
        serverPrivate = kf.generatePrivate(new PKCS8EncodedKeySpec(pem("keys/pkcs8_rsa_private_key.pem")));
        appPublic = kf.generatePublic(new X509EncodedKeySpec(pem("keys/rsa_public_key.pem")));
    }

    private static byte[] pem(String name) throws Exception {
        try (InputStream in = Rsa.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing class path resource " + name);
            String s = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            return Base64.getMimeDecoder().decode(s.replaceAll("-----[A-Z ]+-----", ""));
        }
    }

    /** Encrypts an answer for the app. */
    String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, appPublic, text.getBytes(StandardCharsets.UTF_8), 245));
    }

    /** Decrypts the {@code param} field of a secret request. */
    String decrypt(String b64) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, serverPrivate, Base64.getMimeDecoder().decode(b64.replace(' ', '+')), 256), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            c.init(mode, key);
            out.write(c.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
