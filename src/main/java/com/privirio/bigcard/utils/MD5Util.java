/*
 * Hashes a string with MD5 and returns the digest as lowercase hex: encryption_32 gives all 32
 * characters and encryption_16 gives the middle 16.
 */
package com.privirio.bigcard.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 *
 */
public class MD5Util {

   /**
    * 16位加密
    */
   public static String encryption_16(String password) {
                String re_md5 = new String();
                   try {
                     MessageDigest md = MessageDigest.getInstance("MD5");

                     // Hashes the UTF-8 bytes; a null input or any exception makes the method
                     // return null.
                     md.update(password.getBytes("utf-8"));
                     byte b[] = md.digest();

                     int i;

                     StringBuffer buf = new StringBuffer("");
                     for (int offset = 0; offset < b.length; offset++) {
                       // Each signed byte is lifted into the range 0 to 255 and padded to two hex
                       // digits, so -1 becomes 255 and then "ff", and 10 becomes "0a".
                       i = b[offset];
                       if (i < 0)
                           i += 256;
                       if (i < 16)
                           buf.append("0");
                       buf.append(Integer.toHexString(i));
                    }

                  // Keeps characters 8 to 23 of the 32-character hex string, which are digest
                  // bytes 4 to 11.
                  re_md5 = buf.toString().substring(8, 24);

              } catch (Exception e) {
                  return null;
              }

             return re_md5;
         }

   /**
    * 32位加密
    */
   public static String encryption_32(String str) {
            String re_md5 = new String();
             try {
                 MessageDigest md = MessageDigest.getInstance("MD5");
                 // Unlike encryption_16, this uses the platform default charset, so the two
                 // methods can hash non-ASCII input differently.
                 md.update(str.getBytes());
                 byte b[] = md.digest();

                 int i;

                 StringBuffer buf = new StringBuffer("");
                 for (int offset = 0; offset < b.length; offset++) {
                     i = b[offset];
                     if (i < 0)
                         i += 256;
                     if (i < 16)
                         buf.append("0");
                     buf.append(Integer.toHexString(i));
              }
             re_md5 = buf.toString();

            } catch (NoSuchAlgorithmException e) {
               e.printStackTrace();
           }

             return re_md5;

    }

}
