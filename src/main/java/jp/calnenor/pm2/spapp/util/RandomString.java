/*
 * Builds strings of random double-byte characters. Each character comes from a random lead byte
 * and trail byte joined into a four-digit hex code, retried until the code falls in the accepted
 * ranges, and the two bytes are then decoded as Shift-JIS. getRandomString(length) repeats this
 * once per character.
 */
package jp.calnenor.pm2.spapp.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class RandomString {

    private static final Random rndm = new Random();

    /**
     * ランダム文字列を生成して返す
     * @param length 生成する文字列長。1以上の整数を渡してください
     * @return ランダム文字列を返す
     */
    public static String getRandomString(int length){
        // A length of 0 or less gives an empty string.
        StringBuilder sb = new StringBuilder();
        //指定された文字列長ループ
        for(int i = 0; i < length; i++)
            sb.append(getRandomString());

        return sb.toString();
    }
    /**
     * ランダム文字列を生成して返す
     * @return ランダム文字列を返す
     */
    private static String getRandomString(){

        // Only a lead byte of 0x82 or 0x83 can pass the range test, so most draws are retried;
        // e.g. "82" + "a0" gives 0x82a0, which is accepted.
        Integer rntop1byte = 0;
        Integer rnunder1byte = 0;
        //日本語として成立するバイトコードの組み合わせになるまでループ
        while(true){
            //ランダム取得した上位1バイトと下位1バイトを連結して数値に
            rntop1byte = Integer.valueOf(getTop1Byte() + getUnder1Byte(), 16);

            //Shift-JISコードとして正しい値の範囲か調べる
            if( (0x829f <= rntop1byte && rntop1byte <= 0x82F1)
                    || (0x8340 <= rntop1byte && rntop1byte <= 0x8396)
                    && rntop1byte != 0x837F)
                break;  //ループを抜ける
        }

        //コードを前半1バイトと後半1バイトに分ける
        String rnString = Integer.toHexString(rntop1byte);
        // An accepted code always has four hex digits, so, for example, 0x82a0 splits into 0x82
        // and 0xa0.
        rntop1byte = Integer.valueOf(rnString.substring(0, 2), 16);
        rnunder1byte = Integer.valueOf(rnString.substring(2, 4), 16);

        // byteValue keeps the low eight bits, so 0x82 becomes the byte -126 with the same bit
        // pattern.
        byte[] b = {rntop1byte.byteValue(), rnunder1byte.byteValue()}; //2バイト文字コードをByte配列に
        String resultstr = null;
        try {
            //日本語を作成
            resultstr = new String(b, "Shift-JIS");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultstr;

    }

    /**
     * ランダムコードの上位1Byteを取得
     * @return 1Byte分の16進数コード
     */
    private static String getTop1Byte(){

        rndm.nextInt(0xEF);

        Integer result = rndm.nextInt(0xEF);
        // Redraws until the value lies in one of the two lead-byte ranges; any accepted value
        // prints as two hex digits.
        while(!((0x81 <= result && result <= 0x9F) || (0xe0 <= result && result <= 0xEF))){
            result = rndm.nextInt(0xEF);
        }

        return Integer.toHexString(result);
    }

    /**
     * ランダムコードの下位1Byteを取得
     * @return 1Byte分の16進数コード
     */
    private static String getUnder1Byte(){
        rndm.nextInt(0xFC);

        Integer result = rndm.nextInt(0xFC);

        // Every accepted trail byte is at least 0x40, so toHexString always gives two digits and
        // the joined code four.
        while(!((0x40 <= result && result <= 0x7e) || (0x80 <= result && result <= 0xFC) )){
            result = rndm.nextInt(0xFC);
        }

        return Integer.toHexString(result);
    }

}
