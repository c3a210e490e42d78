package link.nesh.apps.util;

import java.util.Locale;

public class LocaleUtil {
    /**
     * The device's language code, such as "ko" or "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
