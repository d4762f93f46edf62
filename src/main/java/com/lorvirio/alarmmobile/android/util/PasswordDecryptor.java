/*
 * Decrypts an AES/CBC byte array with a caller-supplied key and IV. It drops the number of leading
 * bytes given by the first plaintext byte and decodes the rest as UTF-8.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class PasswordDecryptor {

    public String decrypt(byte[] pass, SecretKey key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
        byte[] decrypted = cipher.doFinal(pass);
        // The first decrypted byte is used as the start offset; for example a value of 4 drops
        // bytes 0 through 3, including this byte itself.
        final int blockLength = decrypted[0];
        decrypted = Arrays.copyOfRange(decrypted, blockLength, decrypted.length);
        return new String(decrypted, "UTF-8");
    }
}
