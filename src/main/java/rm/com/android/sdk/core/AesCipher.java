/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV that
 * are fixed hex strings turned into bytes by hexToBytes. encrypt returns Base64 without line
 * breaks and decrypt reverses it, and both use the platform default charset for text. When enabled
 * is false, or the input is too short, the text comes back unchanged. A cipher failure prints the
 * stack trace, sends an ErrorReporter report and returns null.
 */
package rm.com.android.sdk.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher{

    private static final String AES_KEY = "aa4992ee5f1eb24e11d5a2baca2fca35";
    private static final String IV = "544e35666263413465784e7948415051";

    public static Boolean enabled = true;
    public static String version = "1";


    /**
     * One AES block is 16 bytes and its Base64 form is 24 characters, so a shorter input cannot be
     * output of encrypt, and decrypt returns it unchanged.
     */
    private int minCipherLength = 24;

    /**
     * Reads two hex digits per byte, high nibble first: "ff" gives (15<<4)+15 = 255, stored as
     * byte -1. The input must have even length, because an odd length makes the loop read past the
     * end.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character
                    .digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public String encrypt(String message) {
           // Empty text is returned as is; a null message throws on length().
           if (enabled && message.length() > 0){
               byte[] raw = hexToBytes(AES_KEY);
               byte[] iv = hexToBytes(IV);
               SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/CBC/PKCS5Padding");

               byte[] encrypted = null;
               try {
                   Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                   cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                   encrypted = cipher.doFinal(message.getBytes());
               } catch (Exception e) {
                   e.printStackTrace();
                   ErrorReporter.ErrorReport er = new ErrorReporter.ErrorReport(e);
                   er.setMethodName("encrypt");
                   er.build().send();
                   return null;
               }
               message = android.util.Base64.encodeToString(encrypted, Base64.NO_WRAP);
           }
        return message;
    }

    public String decrypt(String encryptedMessage) {
            if (enabled && encryptedMessage.length() >= minCipherLength){
                byte[] raw = hexToBytes(AES_KEY);
                byte[] iv = hexToBytes(IV);
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/CBC/PKCS5Padding");
                byte[] original = null;
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                    original = cipher.doFinal(android.util.Base64.decode(encryptedMessage, Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.ErrorReport er = new ErrorReporter.ErrorReport(e);
                    er.setMethodName("decrypt");
                    er.build().send();
                    return null;
                }
                encryptedMessage = new String(original);
            }
            return encryptedMessage;
    }
}
