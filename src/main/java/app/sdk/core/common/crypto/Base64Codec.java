package app.sdk.core.common.crypto;

import java.io.ByteArrayOutputStream;

import com.pelsatra.sdk.StringDecoder;

public class Base64Codec {
    private static final char[] alphabet;
    private static final byte[] decodeTable;

    // 'i' escapes the next character: "ia" -> 'i', "ib" -> '+', "ic" -> '/'.
    public static byte[] decode(String str) {
        char[] charArray = str.toCharArray();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(charArray.length);
        int i = 0;
        int i2 = 0;
        for (int i3 = 0; i3 < charArray.length; i3++) {
            char c2 = charArray[i3];
            if (c2 == 'i') {
                i3++;
                char c3 = charArray[i3];
                if (c3 != 'a') {
                    if (c3 != 'b') {
                        if (c3 != 'c') {
                            i3--;
                            c2 = charArray[i3];
                        } else {
                            c2 = '/';
                        }
                    } else {
                        c2 = '+';
                    }
                } else {
                    c2 = 'i';
                }
            }
            i = (i << 6) | decodeTable[c2];
            i2 += 6;
            while (i2 > 7) {
                i2 -= 8;
                byteArrayOutputStream.write(i >> i2);
                i &= (1 << i2) - 1;
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static String encode(byte[] bArr) {
        StringBuffer stringBuffer = new StringBuffer(bArr.length * 2);
        int i = 0;
        int i2 = 0;
        for (int i3 = 0; i3 < bArr.length; i3++) {
            i = (i << 8) | (bArr[i3] & 255);
            i2 += 8;
            while (i2 > 5) {
                char[] cArr = alphabet;
                i2 -= 6;
                char c2 = cArr[i >> i2];
                if (c2 == 'i') {
                    stringBuffer.append(StringDecoder.decode(""));
                } else if (c2 == '+') {
                    stringBuffer.append(StringDecoder.decode(""));
                } else if (c2 == '/') {
                    stringBuffer.append(StringDecoder.decode(""));
                } else {
                    stringBuffer.append(c2);
                }
                i &= (1 << i2) - 1;
            }
        }
        if (i2 > 0) {
            char c3 = alphabet[i << (6 - i2)];
            if (c3 == 'i') {
                stringBuffer.append(StringDecoder.decode(""));
            } else if (c3 == '+') {
                stringBuffer.append(StringDecoder.decode(""));
            } else if (c3 == '/') {
                stringBuffer.append(StringDecoder.decode(""));
            } else {
                stringBuffer.append(c3);
            }
        }
        return stringBuffer.toString();
    }

    static {
        char[] charArray = StringDecoder.decode("").toCharArray();
        alphabet = charArray;
        decodeTable = new byte[256];
        for (int i = 0; i < charArray.length; i++) {
            decodeTable[charArray[i]] = (byte) i;
        }
    }
}
