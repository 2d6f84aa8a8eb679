/*
 * Stand-in for the host's weaver.general.MD5Coder, which the host supplies at run time and which is
 * left out of the plugin jar; only the member that the plugin calls: the MD5 hex of a string.
 */
package weaver.general;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Coder {

    public static String stringMD5(String input) {
        return DigestUtils.md5Hex(input);
    }
}
