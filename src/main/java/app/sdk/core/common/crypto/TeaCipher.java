package app.sdk.core.common.crypto;

import java.io.UnsupportedEncodingException;

import com.pelsatra.sdk.StringDecoder;

// Block TEA (XXTEA) over little-endian 32-bit words with a 128-bit key.
public class TeaCipher {
    private static final int DELTA_CHECKSUM = -1640531527;

    private static int[] encryptWords(int[] iArr, int[] iArr2) {
        int length = iArr.length - 1;
        if (length < 1) {
            return iArr;
        }
        int length2 = (52 / (length + 1)) + 6;
        int i = 0;
        int i2 = iArr[length];
        while (true) {
            int i3 = length2 - 1;
            if (length2 <= 0) {
                return iArr;
            }
            i += DELTA_CHECKSUM;
            int i4 = (i >>> 2) & 3;
            int i5 = 0;
            while (i5 < length) {
                int i6 = i5 + 1;
                int i7 = iArr[i6];
                i2 = iArr[i5] + mix(i, i7, i2, i5, i4, iArr2);
                iArr[i5] = i2;
                i5 = i6;
            }
            i2 = iArr[length] + mix(i, iArr[0], i2, i5, i4, iArr2);
            iArr[length] = i2;
            length2 = i3;
        }
    }

    public static final String encryptToBase64(String str, String str2) {
        byte[] encryptString = encryptString(str, str2);
        if (encryptString == null) {
            return null;
        }
        return Base64Codec.encode(encryptString);
    }

    private static int mix(int i, int i2, int i3, int i4, int i5, int[] iArr) {
        return ((i ^ i2) + (iArr[(i4 & 3) ^ i5] ^ i3)) ^ (((i3 >>> 5) ^ (i2 << 2)) + ((i2 >>> 3) ^ (i3 << 4)));
    }

    private static int[] decryptWords(int[] iArr, int[] iArr2) {
        int length = iArr.length - 1;
        if (length < 1) {
            return iArr;
        }
        int length2 = (52 / (length + 1)) + 6;
        int i = iArr[0];
        int i2 = length2 * DELTA_CHECKSUM;
        while (i2 != 0) {
            int i3 = (i2 >>> 2) & 3;
            for (int i4 = length; i4 > 0; i4--) {
                i = iArr[i4] - mix(i2, i, iArr[i4 - 1], i4, i3, iArr2);
                iArr[i4] = i;
            }
            i = iArr[0] - mix(i2, i, iArr[length], 0, i3, iArr2);
            iArr[0] = i;
            i2 -= DELTA_CHECKSUM;
        }
        return iArr;
    }

    public static final byte[] encryptString(String str, String str2) {
        try {
            return encryptBytes(str.getBytes(StringDecoder.decode("")), str2.getBytes(StringDecoder.decode("")));
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    public static final byte[] decryptString(String str, String str2) {
        return decryptBytes(Base64Codec.decode(str), str2);
    }

    public static final byte[] decryptBytes(byte[] bArr, String str) {
        try {
            return decryptBytes(bArr, str.getBytes(StringDecoder.decode("")));
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    private static byte[] padKey(byte[] bArr) {
        if (bArr.length == 16) {
            return bArr;
        }
        byte[] bArr2 = new byte[16];
        if (bArr.length < 16) {
            System.arraycopy(bArr, 0, bArr2, 0, bArr.length);
        } else {
            System.arraycopy(bArr, 0, bArr2, 0, 16);
        }
        return bArr2;
    }

    private static int[] toIntArray(byte[] bArr, boolean z) {
        int i;
        if ((bArr.length & 3) == 0) {
            i = bArr.length >>> 2;
        } else {
            i = (bArr.length >>> 2) + 1;
        }
        int[] iArr;
        if (z) {
            // The extra last word carries the original byte length.
            iArr = new int[i + 1];
            iArr[i] = bArr.length;
        } else {
            iArr = new int[i];
        }
        int length = bArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            iArr[i2 >>> 2] = iArr[i2 >>> 2] | ((bArr[i2] & 255) << ((i2 & 3) << 3));
        }
        return iArr;
    }

    private static byte[] toByteArray(int[] iArr, boolean z) {
        int length = iArr.length << 2;
        if (z) {
            int i = iArr[iArr.length - 1];
            int i2 = length - 4;
            if (i < i2 - 3 || i > i2) {
                return null;
            }
            length = i;
        }
        byte[] bArr = new byte[length];
        for (int i3 = 0; i3 < length; i3++) {
            bArr[i3] = (byte) (iArr[i3 >>> 2] >>> ((i3 & 3) << 3));
        }
        return bArr;
    }

    public static final byte[] encryptBytes(byte[] bArr, byte[] bArr2) {
        if (bArr.length == 0) {
            return bArr;
        }
        return toByteArray(encryptWords(toIntArray(bArr, true), toIntArray(padKey(bArr2), false)), false);
    }

    public static final byte[] decryptBytes(byte[] bArr, byte[] bArr2) {
        if (bArr.length == 0) {
            return bArr;
        }
        return toByteArray(decryptWords(toIntArray(bArr, false), toIntArray(padKey(bArr2), false)), true);
    }
}
