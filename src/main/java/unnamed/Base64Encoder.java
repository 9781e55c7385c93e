package unnamed;

/**
 * Despite the name, hexadecimal text (upper-case) of bytes, and back: the callers lower-case it
 * for MD5 passwords and WireGuard keys (the UAPI's hex keys), and PersistentCookieStore keeps a
 * serialized cookie in it.
 */
public final class Base64Encoder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Base64Encoder() {
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public static byte[] decode(String hex) {
        int len = hex.length();
        byte[] out = new byte[len / 2];
        for (int i = 0; i + 1 < len; i += 2) {
            out[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return out;
    }
}
