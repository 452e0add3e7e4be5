package shared.identity.convert;

import java.security.MessageDigest;

/** Turns a device identifier into its MD5 hex digest, so the raw identifier is not sent. */
public class IdentityConverter {

    public static String convert(String identity) throws Exception {
        if (identity == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(identity.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
