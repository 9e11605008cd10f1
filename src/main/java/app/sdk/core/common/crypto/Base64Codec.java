/*
 * Converts bytes to and from a text form that carries six bits per character, with no padding
 * characters. The alphabet comes from StringDecoder when the class loads, and the static block
 * builds decodeTable as its reverse. encode packs input bits into characters, but writes a
 * separate StringDecoder string in place of the alphabet characters 'i', '+' and '/'. decode
 * reverses this: it expands the 'i' escapes, looks up each character's six-bit value and emits a
 * byte whenever eight bits are pending.
 */
package app.sdk.core.common.crypto;

import java.io.ByteArrayOutputStream;

import com.pelsatra.sdk.StringDecoder;

public class Base64Codec {
    /**
     * Indexed by a six-bit value from 0 to 63; decodeTable holds the reverse mapping, from
     * character code to index.
     */
    private static final char[] alphabet;
    private static final byte[] decodeTable;

    // 'i' escapes the next character: "ia" -> 'i', "ib" -> '+', "ic" -> '/'.
    public static byte[] decode(String encoded) {
        char[] charArray = encoded.toCharArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream(charArray.length);
        // bits holds only the bitCount pending low bits, and fewer than eight remain after each
        // inner loop.
        int bits = 0;
        int bitCount = 0;
        for (int index = 0; index < charArray.length; index++) {
            char c = charArray[index];
            if (c == 'i') {
                index++;
                char escaped = charArray[index];
                if (escaped != 'a') {
                    if (escaped != 'b') {
                        if (escaped != 'c') {
                            // When none of the three escape letters follows, index steps back so
                            // the 'i' itself is decoded, and the next character is read on the
                            // following pass.
                            index--;
                            c = charArray[index];
                        } else {
                            c = '/';
                        }
                    } else {
                        c = '+';
                    }
                } else {
                    c = 'i';
                }
            }
            // Characters that are not in the alphabet keep the table's default of 0. Two
            // characters give 12 bits, so one byte is written and 4 bits stay pending; leftover
            // bits under eight at the end are dropped.
            bits = (bits << 6) | decodeTable[c];
            bitCount += 6;
            while (bitCount > 7) {
                bitCount -= 8;
                // Because bits was masked, this shift yields exactly the top eight pending bits,
                // and write keeps its low eight.
                out.write(bits >> bitCount);
                bits &= (1 << bitCount) - 1;
            }
        }
        return out.toByteArray();
    }

    public static String encode(byte[] data) {
        StringBuffer out = new StringBuffer(data.length * 2);
        int bits = 0;
        int bitCount = 0;
        for (int index = 0; index < data.length; index++) {
            bits = (bits << 8) | (data[index] & 255);
            bitCount += 8;
            while (bitCount > 5) {
                bitCount -= 6;
                // Example for one byte 0xFF: bits becomes 255 with bitCount 2, so index 255 >> 2 =
                // 63 is emitted, and masking leaves bits = 3.
                char c = alphabet[bits >> bitCount];
                if (c == 'i') {
                    out.append(StringDecoder.decode(""));
                } else if (c == '+') {
                    out.append(StringDecoder.decode(""));
                } else if (c == '/') {
                    out.append(StringDecoder.decode(""));
                } else {
                    out.append(c);
                }
                bits &= (1 << bitCount) - 1;
            }
        }
        if (bitCount > 0) {
            // The leftover bits are moved to the top of a six-bit value with zeros below. For the
            // 0xFF example, 3 << 4 = 48 is the index used.
            char c = alphabet[bits << (6 - bitCount)];
            if (c == 'i') {
                out.append(StringDecoder.decode(""));
            } else if (c == '+') {
                out.append(StringDecoder.decode(""));
            } else if (c == '/') {
                out.append(StringDecoder.decode(""));
            } else {
                out.append(c);
            }
        }
        return out.toString();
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
