package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class Encryptor
{
    private static final String OBFUSCATION_PREFIX = "OBF:";
    /**
     * Keystore alias of the RSA key pair; the existence check and both ciphers use it, so changing
     * it leaves values encrypted under the old alias undecryptable.
     */
    private static final String KEY_NAME = "adcSettingsKey";

    private static final String KEY_TYPE = "AndroidKeyStore";
    private static final String KEY_GENERATOR_TYPE = "RSA";
    private static final String CIPHER_TYPE = "RSA/ECB/PKCS1Padding";

    /**
     * The cipher transformation plus a colon starts every RSA value, followed by Base64 text;
     * changing CIPHER_TYPE also changes this prefix, so older stored values would no longer be
     * recognised as encrypted.
     */
    private static final String ENC_PREFIX = CIPHER_TYPE + ":";

    private boolean mEncryptionUsable;
    private KeyStore mKeyStore;

    public Encryptor(Context context)
    {
        try
        {
            mKeyStore = KeyStore.getInstance(KEY_TYPE);
            // The Android keystore provider must be loaded, with a null parameter, before its
            // aliases can be queried.
            mKeyStore.load(null);

            // The key pair is generated only when the alias is absent; later instances reuse the
            // stored pair, so values encrypted earlier stay decryptable.
            if (!mKeyStore.containsAlias(KEY_NAME))
            {
                // Generate a new key pair for encryption
                final Calendar start = Calendar.getInstance();
                final Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid from now until 30 years from now.
                end.add(Calendar.YEAR, 30);
                final KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                                .setAlias(KEY_NAME)
                                .setSubject(new X500Principal("CN=Settings Cert, O=Example Org"))
                                .setSerialNumber(BigInteger.ONE)
                                .setStartDate(start.getTime())
                                .setEndDate(end.getTime())
                                .build();

                final KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_GENERATOR_TYPE, KEY_TYPE);

                generator.initialize(spec);
                // Generation stores the pair in the keystore under KEY_NAME; the returned pair
                // object is not needed.
                generator.generateKeyPair();
            }

            mEncryptionUsable = true;
        }
        catch (Exception e)
        {
            // Any failure leaves encryption disabled for this instance instead of propagating out
            // of the constructor.
            mEncryptionUsable = false;
            BaseLogger.e(e, "Exception during EncryptionUtils initialization");
        }
    }

    private boolean isEncrypted(String etHostValue)
    {
        // The value must not be null; encrypt and decrypt check for null and empty before calling
        // this.
        return etHostValue.startsWith(ENC_PREFIX);
    }

    private boolean isObfuscated(String etHostValue)
    {
        return etHostValue.startsWith(OBFUSCATION_PREFIX);
    }

    public boolean isSecure(String etHostValue)
    {
        return isEncrypted(etHostValue) || isObfuscated(etHostValue);
    }

    /**
     * Encodes a string for storage, using RSA encryption if possible, otherwise using
     * obfuscation.
     * 
     * @param input
     *            the string to encrypt
     * @return the encrypted and Base-64 encoded string
     */
    public String encrypt(String input)
    {
        // Null, empty and already-prefixed input is returned as is, so calling encrypt twice on a
        // value does not encode it twice.
        if (!BaseStringUtils.isNullOrEmpty(input) && !isSecure(input))
        {
            if (mEncryptionUsable)
            {
                try
                {
                    final Cipher cipher = getEncryptCipher();

                    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);

                    cipherOutputStream.write(input.getBytes("UTF-8"));
                    // Closing the stream runs the final cipher step; RSA buffers the written bytes
                    // until then, so the output is read only after close.
                    cipherOutputStream.close();

                    final byte[] resultBytes = outputStream.toByteArray();

                    // Base64.DEFAULT wraps lines and ends with a newline; decrypt decodes with the
                    // same flag, which skips that whitespace.
                    input = ENC_PREFIX + Base64.encodeToString(resultBytes, Base64.DEFAULT);
                }
                catch (Exception e)
                {
                    BaseLogger.e(e, "Exception while encrypting");

                    input = obfuscate(input);
                }
            }
            else
            {
                input = obfuscate(input);
            }
        }

        return input;
    }

    /**
     * Used to get cipher for encrypting the data
     *
     * @return instance of a Cipher.
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws KeyStoreException
     * @throws UnrecoverableEntryException
     */
    private Cipher getEncryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, KeyStoreException, UnrecoverableEntryException
    {
        final Cipher cipher = Cipher.getInstance(CIPHER_TYPE);


        // From Android P the public key is read from the alias's certificate directly; older
        // versions reach it through the PrivateKeyEntry's certificate, which belongs to the same
        // alias.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            cipher.init(Cipher.ENCRYPT_MODE, mKeyStore.getCertificate(KEY_NAME).getPublicKey());
        }
        else
        {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
        }

        return cipher;
    }

    /**
     * Used to get the key and use it to get a cipher for decrypting the data.
     *
     * @return instance of a Cipher.
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableEntryException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     */
    private Cipher getDecryptCipher() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException, InvalidKeyException
    {
        final Cipher cipher = Cipher.getInstance(CIPHER_TYPE);

        // Decryption needs the private key held in the keystore; the API branch mirrors
        // getEncryptCipher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    (PrivateKey) mKeyStore.getKey(KEY_NAME, null));
        }
        else
        {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(KEY_NAME, null);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    privateKeyEntry.getPrivateKey());
        }

        return cipher;
    }

    /**
     * returns an obfuscated version of the specified string As a fallback for when we cannot use RSA
     * encryption.
     * 
     * @param input
     *            the string to obfuscate
     * @return the obfuscated string
     */
    private String obfuscate(String input)
    {
        // To obfuscate, get the obfuscated data as a list of (long) numbers, and output them
        // semicolon-delimited with a prefix
        final long[] obfData = ObfuscatedString.array(input);

        final StringBuilder sb = new StringBuilder(OBFUSCATION_PREFIX);

        for (int i = 0; i < obfData.length; i++)
        {
            if (i > 0)
            {
                sb.append(";");
            }

            sb.append(obfData[i]);
        }

        return sb.toString();
    }

    /**
     * Decodes an encrypted string, using RSA decryption, or reverses the obfuscation if the
     * string was obfuscated.
     * 
     * @param input
     *            the encrypted and Base-64 encoded string
     * @return the decrypted string
     * @throws AlarmException
     */
    public String decrypt(String input) throws AlarmException
    {
        if (!BaseStringUtils.isNullOrEmpty(input))
        {
            if (isSecure(input))
            {
                // A secure value without the OBF prefix must carry ENC_PREFIX, so it is taken as
                // RSA.
                if (isObfuscated(input))
                {
                    return deobfuscate(input);
                }
                else
                {
                    try
                    {
                        final Cipher cipher = getDecryptCipher();

                        // The prefix is cut off before Base64 decoding; the cipher then decrypts
                        // the bytes as they are read.
                        final CipherInputStream cipherInputStream = new CipherInputStream(
                                new ByteArrayInputStream(Base64.decode(input.substring(ENC_PREFIX.length()), Base64.DEFAULT)),
                                cipher);

                        final ArrayList<Byte> decryptedBytes = new ArrayList<Byte>();

                        int nextByte;

                        // Bytes are read one at a time until the stream reports -1.
                        while ((nextByte = cipherInputStream.read()) != -1)
                        {
                            decryptedBytes.add((byte)nextByte);
                        }

                        // The boxed list is copied into a primitive array because the String
                        // constructor needs byte[].
                        final byte[] decryptedByteArray = new byte[decryptedBytes.size()];

                        for (int i = 0; i < decryptedByteArray.length; i++)
                        {
                            decryptedByteArray[i] = decryptedBytes.get(i);
                        }

                        return new String(decryptedByteArray, 0, decryptedByteArray.length, "UTF-8");
                    }
                    catch (Exception e)
                    {
                        BaseLogger.e(e, "Exception while decrypting");

                        // The cause is only logged; callers see an AlarmException without it.
                        throw new AlarmException("Exception while decrypting");
                    }
                }
            }
        }

        // Reached for null, empty or unprefixed input, which is returned as plain text.
        return input;
    }

    /**
     * returns a deobfuscated string.
     */
    private String deobfuscate(String input)
    {
        // Data is being unobfuscated, parse prefix and data components
        final String[] dataVals =
                        input.substring(OBFUSCATION_PREFIX.length()).split(";");

        final long[] obfData = new long[dataVals.length];

        for (int i = 0; i < dataVals.length; i++)
        {
            // A part that is not a valid long throws NumberFormatException, which decrypt does not
            // catch.
            obfData[i] = Long.parseLong(dataVals[i]);
        }

        return new ObfuscatedString(obfData).toString();
    }
}
