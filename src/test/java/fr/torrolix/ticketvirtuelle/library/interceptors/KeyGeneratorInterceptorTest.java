/*
 * Tests KeyGeneratorInterceptor by sending a POST through an OkHttpClient whose second interceptor
 * records the request and answers 200 itself, so nothing reaches the network. Each test compares
 * the recorded body with an expected signature computed here: a lowercase hex HmacSHA1 of the
 * body's values joined by '*'.
 */
package fr.torrolix.ticketvirtuelle.library.interceptors;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyGeneratorInterceptorTest {
    /**
     * Set by the fake network interceptor during each send, and read afterwards for the method and
     * the body.
     */
    private Request sent;

    /** Sends the request through the interceptor and keeps what would reach the network. */
    private String send(String url, String mediaType, String body) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new KeyGeneratorInterceptor())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                }).build();
        // execute is synchronous, so sent is already set when it returns.
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse(mediaType), body)).build()).execute();
        Buffer buffer = new Buffer();
        sent.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("HMAC_SECRET_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        // Each MAC byte becomes two lowercase hex digits, so the 20-byte HmacSHA1 gives 40
        // characters.
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void formBodySignsItsSortedValues() throws Exception {
        String body = send("http://127.0.0.1/api/Account/login.json", "application/x-www-form-urlencoded", "b=2&a=1");
        // Values are signed in key order: a=1 and b=2 give "1*2". The fields keep their sent order
        // and sHMAC is appended last.
        assertEquals("b=2&a=1&sHMAC=" + hmac("1*2"), body);
        assertEquals("POST", sent.method());
    }

    @Test
    public void jsonBodySignsItsValuesByKeyDepthFirst() throws Exception {
        String body = send("http://127.0.0.1/api/Order/placeOrder", "application/json", "{\"b\":1,\"a\":{\"d\":3,\"c\":2}}");
        // Keys are sorted at each level and nested objects expand in place: a comes first and
        // contributes c=2 then d=3, then b=1, giving "2*3*1".
        assertEquals(hmac("2*3*1"), new JSONObject(body).getString("sHMAC"));
    }

    @Test
    public void unlistedPathIsNotSigned() throws Exception {
        // A path the interceptor does not sign passes through with its body unchanged.
        assertEquals("a=1", send("http://127.0.0.1/api/Contact/get.json", "application/x-www-form-urlencoded", "a=1"));
    }
}
