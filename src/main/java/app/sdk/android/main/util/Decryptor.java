package app.sdk.android.main.util;

import sdk.base.core.utils.CryptoUtil;

public class Decryptor{


    /**
     * Decrypt the first parameter with the second one.
     *
     * @return  the first parameter unchanged if it is null or empty, else the decrypted text.
     */
    public String joinIfNotEmpty(String canBeNull, String canBeEmpty){

        return canBeNull != null && !"".equals(canBeNull) ? CryptoUtil.decryptBytesToString(canBeNull, canBeEmpty) : canBeNull;
    }

}
