/*
 * Base for form POST requests whose exchange goes through RSA; the balance payment requests build
 * on it.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.AsyPostForm;
import com.zcx.helper.http.note.HttpSecret;
import com.zcx.helper.http.note.HttpServer;
import com.zcx.helper.secret.SecretRSA;

@HttpSecret(key="param")
@HttpServer(Conn.SERVICE)
public class BaseAsySercetPost<T> extends AsyPostForm<T> {
    public BaseAsySercetPost(AsyCallBack<T> back) {
        super(back);
        // Each instance builds a new SecretRSA from the two named key files and uses that same
        // object for both the request and the response side.
        SECRET_REQUEST = SECRET_RESPONSE = new SecretRSA("rsa_public_key.pem",
                "pkcs8_rsa_private_key.pem");
    }
}
