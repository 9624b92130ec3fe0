/*
 * Plain JUnit test that sends a multipart POST through BetterClientBuilder to a local com.sun
 * HttpServer and checks what arrives. The handler cuts the body on the boundary taken from
 * Content-Type. It keeps text fields in fields, the file part's bytes in received and its content
 * type in partTypes. The test then asserts the form values, the file and the OAuth 1.0 fields.
 * Last, it rebuilds the HMAC-SHA1 signature from the received fields and the consumer and token
 * secrets and compares it with oauth_signature, so the signature must cover exactly the fields
 * that were posted.
 */
package jp.zennorex.http.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;

public class XAuthPostTest {

    @Test
    public void signedMultipartPostReachesServer() throws Exception {
        Map<String, String> fields = new HashMap<>();
        Map<String, String> partTypes = new HashMap<>();
        // One-slot array lets the handler lambda store the file bytes, since locals it captures
        // must be effectively final.
        byte[][] received = new byte[1][];
        // Port 0 picks a free port; the real port is read back from getAddress when building the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/bbs_write.php", exchange -> {
            // Takes everything after "boundary=", assuming no further parameter follows it.
            String boundary = exchange.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1];
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // ISO-8859-1 keeps every byte as one char, so parts can be cut by the boundary text.
            for (String part : body.toString("ISO-8859-1").split("--" + boundary)) {
                // Pieces with no blank line, such as the preamble and the closing "--" tail, are
                // not parts and are skipped.
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String name = head.split("name=\"")[1].split("\"")[0];
                // Drops the trailing CRLF that precedes the next boundary.
                String value = part.substring(split + 4, part.length() - 2);
                if (head.contains("filename=")) {
                    received[0] = value.getBytes(StandardCharsets.ISO_8859_1);
                    partTypes.put(name, head.split("Content-Type: ")[1].trim());
                } else {
                    // Text parts are UTF-8 on the wire, so the ISO-8859-1 chars are turned back
                    // into bytes and decoded, which keeps the Japanese comment intact.
                    fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            byte[] answer = "{\"code\":200,\"message\":\"受付\"}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is known, so it is sent as a fixed Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            File image = File.createTempFile("photo", ".png");
            image.deleteOnExit();
            // The bytes include 0x00, 0xff, CR and LF, so any text conversion of the file part
            // would show as a mismatch.
            byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 0, (byte) 0xff};
            Files.write(image.toPath(), png);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/bbs_write.php";

            // Consumer key and secret, then token and its secret; the two secrets cs and ts form
            // the signing key below.
            Response response = BetterClientBuilder.getInstanceWithAccessToken("ck", "cs", "tok", "ts")
                    .method(RequestParam.HttpMethod.POST)
                    .to(url)
                    .param("bbs_comment", "こんにちは\n100% ~*")
                    .attatch("image", image.getPath())
                    .attatch("no_image", "")
                    .param("version", "14.0")
                    .setUpAuth().get();

            assertEquals(200, response.getStatusCode());
            assertEquals("{\"code\":200,\"message\":\"受付\"}", response.getBody());
            assertEquals("こんにちは\n100% ~*", fields.get("bbs_comment"));
            assertEquals("14.0", fields.get("version"));
            assertArrayEquals(png, received[0]);
            assertEquals("image/png", partTypes.get("image"));
            assertFalse(partTypes.containsKey("no_image") || fields.containsKey("no_image"));
            assertEquals("ck", fields.get("oauth_consumer_key"));
            assertEquals("tok", fields.get("oauth_token"));
            assertEquals("HMAC-SHA1", fields.get("oauth_signature_method"));
            assertEquals("1.0", fields.get("oauth_version"));
            assertTrue(fields.get("oauth_nonce").length() > 0);
            // Timestamp in seconds, within a minute of now.
            assertTrue(Math.abs(Long.parseLong(fields.get("oauth_timestamp")) - System.currentTimeMillis() / 1000) < 60);

            // The server side of the signature: every field but oauth_signature, sorted.
            TreeMap<String, String> signed = new TreeMap<>(fields);
            // remove both returns the signature and leaves it out of the signed set.
            String signature = signed.remove("oauth_signature");
            StringBuilder normalized = new StringBuilder();
            for (Map.Entry<String, String> e : signed.entrySet()) {
                // Joins escaped key=value pairs with &, in the key order the TreeMap gives, e.g.
                // version=14.0.
                normalized.append(normalized.length() > 0 ? "&" : "")
                        .append(rfc3986(e.getKey())).append('=').append(rfc3986(e.getValue()));
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            // Key is consumer secret & token secret; neither needs escaping here.
            mac.init(new SecretKeySpec("cs&ts".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // Base string is the method, the escaped full URL including port, and the escaped
            // parameter string, joined by &.
            String base = "POST&" + rfc3986(url) + "&" + rfc3986(normalized.toString());
            assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signature);
        } finally {
            server.stop(0);
        }
    }

    private static String rfc3986(String s) {
        // URLEncoder does form encoding, so space, * and ~ are patched to RFC 3986 form, e.g.
        // "100% ~*" becomes "100%25%20~%2A".
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
