/*
 * Computes the SHA-1 digest of a string and returns it as lowercase hexadecimal, using a private
 * helper for the hex encoding.
 */
package be.cyvarix.app2bizz.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AeSimpleSHA1 
{

    /**
     * Writes two characters per byte, high nibble first: the loop body runs twice and reads the
     * low nibble on the second pass, so 0xA5 becomes "a5".
     */
    private static String convertToHex(byte[] data) 
    {
        StringBuilder buf = new StringBuilder();
        
        for (byte b : data) 
        {
            int halfbyte = (b >>> 4) & 0x0F;
            
            int two_halfs = 0;
            
            do 
            {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  
    {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        String result;
        
        if(text != null)
        {
	        // ISO-8859-1 encodes each char as one byte, so text.length() equals the byte count.
	        // The 20-byte digest becomes 40 hex characters, and null input gives an empty string.
	        md.update(text.getBytes("iso-8859-1"), 0, text.length());
	        sha1hash = md.digest();
	        result = convertToHex(sha1hash);
        }
        else
        	result = "";
        
        return result;
    }
}
