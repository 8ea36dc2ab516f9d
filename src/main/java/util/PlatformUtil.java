/*
 * Caches the platform SDK level and pulls a signed integer code from the end of a diagnostic
 * string.
 */
package util;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the platform the code runs on.
 */
public final class PlatformUtil {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /**
     * The match must end at the text's end; group 1 is set only when neg_ comes before the digits,
     * so "a_12" gives 12 and "a_neg_12" gives -12.
     */
    private static final Pattern DIAGNOSTIC_ERROR = Pattern.compile("_(neg_)?(\\d+)$");

    /**
     * Reads the error code at the end of a MediaDrm diagnostic text, such as
     * "android.media.MediaDrm.error_neg_2998" (-2998); 0 when it names none.
     */
    public static int errorCodeFromDiagnostics(String diagnosticInfo) {
        if (diagnosticInfo == null) {
            return 0;
        }
        Matcher matcher = DIAGNOSTIC_ERROR.matcher(diagnosticInfo);
        if (!matcher.find()) {
            return 0;
        }
        // More digits than an int holds make parseInt throw NumberFormatException.
        int code = Integer.parseInt(matcher.group(2));
        return matcher.group(1) != null ? -code : code;
    }
}
