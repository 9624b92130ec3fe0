/*
 * Identifies an image format from the first eight bytes of a file, stream or byte array by
 * comparing bit masks with signature constants. The File overload opens and closes the stream, the
 * stream overload reads one eight-byte block, and the byte-array overload does the matching. The
 * Format enum pairs each result with a short name and a MIME content type, with UNKNOWN as the
 * fallback.
 */
package jp.zennorex.http.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageType {
    public static final String UNKNOWN = "UNKNOWN";
    public static final String JPEG = "jpg";
    private static final long jpeg = 0xffd8000000000000L;
    public static final String BMP = "bmp";
    private static final long bmp = 0x424d000000000000L;
    public static final String GIF = "gif";
    private static final long gif = 0x4749460000000000L;
    public static final String PNG = "png";
    private static final long png = 0x89504e470d0a1a0aL;
    public static final String TIFF = "tif";
    private static final long tiff1 = 0x4949000000000000L;
    private static final long tiff2 = 0x4d4d000000000000L;
    public static final String PICT = "pic";
    private static final long pic = 0x5049430000000000L;
    
    public enum Format {
        JPEG(ImageType.JPEG, "image/jpeg"),
        BMP(ImageType.BMP, "image/x-bmp"),
        GIF(ImageType.GIF, "image/gif"),
        PNG(ImageType.PNG, "image/png"),
        TIFF(ImageType.TIFF, "image/tiff"),
        PICT(ImageType.PICT, "image/pict"),
        UNKNOWN(ImageType.UNKNOWN, "application/octet-stream");
        
        public final String name;
        public final String contentType;
        
        private Format(String name, String contentType) {
            this.name = name;
            this.contentType = contentType;
        }
        
        public String getContentType() {
            return this.contentType;
        }
        
        /**
         * Returns the short name, so string concatenation gives "png" rather than the constant
         * name "PNG".
         */
        @Override
        public String toString() {
            return this.name;
        }
    }
    
    public static Format getFormat(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return getFormat(in);
        } finally {
            // The stream is closed even when reading throws. If the constructor throws, in is
            // still null and the exception propagates.
            if (in != null) {
                in.close();
            }
        }
    }
    
    public static Format getFormat(InputStream in) throws IOException {
        byte[] b = new byte[8];
        // Makes a single read call. Any result other than 8, including -1 at end of stream or a
        // short read, yields UNKNOWN, and bytes already consumed are not pushed back.
        if (in.read(b, 0, 8) != 8) {
            return Format.UNKNOWN;
        }

        return getFormat(b);
    }
    
    public static Format getFormat(byte[] b) {
        // Arrays shorter than 8 are UNKNOWN; for longer arrays only the first 8 bytes count.
        if (b.length < 8) {
            return Format.UNKNOWN;
        }

        // Packs the bytes big-endian into one long. b[0] needs no mask because the shift by 56
        // drops its sign-extension bits: byte 0xFF widens to -1, and -1 << 56 is
        // 0xFF00000000000000. The other bytes are masked so a negative byte cannot set higher
        // bits.
        long chk = ((long) b[0] << 56) | ((long) (0xff & b[1]) << 48)
                | ((long) (0xff & b[2]) << 40) | ((long) (0xff & b[3]) << 32)
                | ((long) (0xff & b[4]) << 24) | ((long) (0xff & b[5]) << 16)
                | ((long) (0xff & b[6]) << 8) | ((long) (0xff & b[7]));
        // A format matches when every bit set in its constant is also set in chk, so zero bytes in
        // a constant match anything. The tests run in this order and the first match wins.
        if ((chk & jpeg) == jpeg) {
            return Format.JPEG;
        }
        if ((chk & png) == png) {
            return Format.PNG;
        }
        if ((chk & gif) == gif) {
            return Format.GIF;
        }
        if ((chk & tiff1) == tiff1 || (chk & tiff2) == tiff2) {
            return Format.TIFF;
        }
        if ((chk & bmp) == bmp) {
            return Format.BMP;
        }
        if ((chk & pic) == pic) {
            return Format.PICT;
        }

        return Format.UNKNOWN;
    }
}
