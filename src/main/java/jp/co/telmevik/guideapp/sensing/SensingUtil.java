/*
 * Static helpers for sensing data. One returns a Sensing folder under the app's directory on
 * external storage, creating the folder if it is missing. The other rewrites a user code of 36 or
 * more characters into dashed UUID form. In that form the third group gets a fixed leading 5, and
 * the fourth group's leading character is forced through a lookup table.
 */
package jp.co.telmevik.guideapp.sensing;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SensingUtil {

    public static File getExternalDir(Context context) {
        // The path is the external storage root + /Android/data/<package name>/Sensing. An
        // existing path is returned as is, and null comes back only when mkdirs fails.
        File ret = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + context.getPackageName() + "/Sensing");
        if (!ret.exists()) {
            if (!ret.mkdirs()) {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * usercode表記の文字列をUUID形式にして返します
     *
     * @param usercode 変換するUsercode
     * @return 変換を試みたUUID::String値
     */
    public static String toUUIDFromUserCode(String usercode) {
        // Input under 36 characters is returned unchanged. Longer input keeps only indices 4–35,
        // drops index 16 in favour of a fixed 5, and ignores anything past index 35.
        if (36 <= usercode.length()) {
            String first = usercode.substring(4, 12);
            String second = usercode.substring(12, 16);
            String third = "5" + usercode.substring(17, 20);
            String fourth = convertVariant(usercode.substring(20, 21)) + usercode.substring(21, 24);
            String fifth = usercode.substring(24, 36);
            usercode = first + "-" + second + "-" + third + "-" + fourth + "-" + fifth;
        }
        return usercode;
    }

    /**
     * UUIDのvariantを表す1文字を8/9/a/bのいずれかに矯正します
     *
     * @param variant 変換する文字
     * @return 変換された文字
     */
    private static String convertVariant(String variant) {
        // The table is rebuilt on every call. Its keys are lowercase hex digits only, so any other
        // character, such as an uppercase A, gets null; for example, c maps to 8 and 5 maps to 9.
        Map<String, String> table = new HashMap<String, String>() {{
            put("0", "8");
            put("1", "9");
            put("2", "a");
            put("3", "b");
            put("4", "8");
            put("5", "9");
            put("6", "a");
            put("7", "b");
            put("8", "8");
            put("9", "9");
            put("a", "a");
            put("b", "b");
            put("c", "8");
            put("d", "9");
            put("e", "a");
            put("f", "b");
        }};
        return table.get(variant);
    }

}
