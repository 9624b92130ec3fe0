/*
 * Percent-encodes a string over its UTF-8 bytes, one byte at a time, leaving only ASCII letters,
 * digits and "-_.~" unescaped.
 */
package jp.zennorex.http.client.util;

import java.io.UnsupportedEncodingException;

public final class SignatureEncode {
    private SignatureEncode() {}
    
    private static final String UNRESERVEDCHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";

    public static String encode(String str) throws UnsupportedEncodingException {
        byte [] bytes = str.getBytes("utf-8");
        StringBuilder builder = new StringBuilder();
        for(byte b : bytes) {
            char c = (char)b;
            if(UNRESERVEDCHARS.indexOf(String.valueOf(c)) >= 0){
                builder.append(String.valueOf(c));
            }else{
                // Each byte becomes two upper-case hex digits, e.g. 0x0A becomes "%0A".
                builder.append("%").append(String.format("%02X", b & 0xff));
            }
        }
        return builder.toString(); 
    }
}
