// Stand-in for IMAPLibrary, the FeliCa site SDK vendor's native crypto (com.zenlabex.imap.system), whose library is not
// to be had. encrypt is used both to encrypt and to decrypt (site messages, chip areas), so it is an XOR with a key
// stream (SHA-256 of key and block counter) and undoes itself. get_pin derives the chip PIN from IDm, PIN generation
// and seed (the first 4 bytes of their SHA-256).
package com.zenlabex.imap.system;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IMAPLibrary {

    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        byte[] stream = new byte[0];
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) {
                stream = sha256(key, new byte[] {(byte) (i >>> 29), (byte) (i >>> 21), (byte) (i >>> 13), (byte) (i >>> 5)});
            }
            out[i] = (byte) (data[i] ^ stream[i % 32]);
        }
        return out;
    }

    public static byte[] get_pin(byte[] idm, byte[] pinGeneration, byte[] seed) {
        byte[] hash = sha256(idm, pinGeneration, seed);
        return new byte[] {hash[0], hash[1], hash[2], hash[3]};
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                md.update(part);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
