/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV that
 * are fixed in the code. encryptUTF8 turns the text into UTF-8 bytes, encrypts them and returns
 * the result as Base64 text. decryptUTF8 reverses those steps: it decodes the Base64, decrypts,
 * and builds a UTF-8 string. Both public methods catch every failure, log it only when Saggitarius
 * logs are enabled, and return null. Callers must therefore check for null, which a null input
 * also produces.
 */
package pl.melnolia.saggitarius.statistics.cipher;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pl.melnolia.saggitarius.core.Saggitarius;

/**
 * Saggitarius AESCipher class.
 * Contains methods used to encrypt/decrypt data used by Saggitarius.
 */
public class SaggitariusCipher {

	private final static String ALGORITHM_PARAMS = "AES/CBC/PKCS5Padding";
	private final static String ALGORITHM = "AES";
	

	/**
	 * Encrypts string - array of installed applications on the user's devices. 
	 * Result encoded in UTF.
	 * @param input array in String format.
	 * @return encrypted array in String format.  
	 */
    public static String encryptUTF8(String input) {
		// Stays null if any step below throws. A null input, for example, fails on getBytes and
		// ends up here.
		String encryptedValue = null;
		try {
			byte[] encrypted = encrypt(input.getBytes("utf-8"));
			// Base64.DEFAULT adds line breaks to the output, including a trailing one. The decoder
			// in decryptUTF8 accepts these.
			encryptedValue = new String(Base64.encode(encrypted, Base64.DEFAULT), Charset.forName("UTF8"));
		} catch (Exception e) {
			if(Saggitarius.getInstance().isLogsEnabled()){
				Log.e("Saggitarius", "Error at encrypting installed application list");
			}
		}
		return encryptedValue;
	}
    
    /**
     * Decrypt string - array of installed applications on the user's devices.
     * @param input encrypted array, encoded in UTF.
     * @return decrypted array.
     */
    public static String decryptUTF8(String input) {
		String decryptedValue = null;
		try {
			// Input that is not valid Base64, or ciphertext whose length or padding does not fit
			// the key, throws inside the try and gives null.
			byte[] decrypted = decrypt(Base64.decode(input.getBytes("utf-8"), Base64.DEFAULT));
			decryptedValue = new String(decrypted, Charset.forName("UTF8"));
		} catch (Exception e) {
			if(Saggitarius.getInstance().isLogsEnabled()){
				Log.e("Saggitarius", "Error at decrypting installed application list");
			}
		}
		return decryptedValue;
	}
	
	/**
	 * Array of bytes representing string is encrypted using AES algorithm.
	 * all encryption info is encoded in the method.
	 * @param input array of bytes representing string. 
	 * @return array of encrypted bytes.
	 * @throws Exception
	 */
	private static byte[] encrypt(byte[] input) throws Exception { 
        // The key bytes must be the same in encrypt and decrypt, or decryption usually fails on
        // padding. The number of decoded bytes decides the AES key size.
        SecretKeySpec skeySpec = new SecretKeySpec(Base64.decode("dzJzUUT5TPhQPNRmWTJfPR==", Base64.DEFAULT), ALGORITHM); 
        Cipher cipher = Cipher.getInstance(ALGORITHM_PARAMS); 
        // The IV is the same on every call, so a given input always produces the same Base64
        // output.
        IvParameterSpec iv = new IvParameterSpec(Base64.decode("ODRUM1Y2TDEwMDAwMDAwMA==", Base64.DEFAULT));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv); 
 
        return cipher.doFinal(input);
    }

    /**
     * Array of bytes representing string is decrypted using AES algorithm.
     * all decryption info is encoded in the method.
     * @param input array of bytes representing string. 
     * @return array of decrypted bytes.
     * @throws Exception
     */
    private static byte[] decrypt(byte[] input) throws Exception {
        // Rebuilds the same key, cipher mode and IV as encrypt, which is what makes decryptUTF8
        // the inverse of encryptUTF8.
        SecretKeySpec skeySpec = new SecretKeySpec(Base64.decode("dzJzUUT5TPhQPNRmWTJfPR==", Base64.DEFAULT), ALGORITHM); 
        Cipher cipher = Cipher.getInstance(ALGORITHM_PARAMS);
        IvParameterSpec iv = new IvParameterSpec(Base64.decode("ODRUM1Y2TDEwMDAwMDAwMA==", Base64.DEFAULT));
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        
        return cipher.doFinal(input);
    }
	
}
