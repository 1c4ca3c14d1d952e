/*
 * Maps the default Locale to a Chinese variant code (0 for none, 1 for simplified, 2 for
 * traditional) and applies such a code to a Context's resources; also holds thin Log wrappers.
 */
package net.lorlaro.go.cangjie;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class LocaleUtil {

    public final static int SIMPLIFIED = 1;
    public final static int TRADITIONAL = 2;

    // 0 when the default locale is not Chinese
    public static int getChineseVariant() {
        // Simplified is the default for "zh"; it is replaced by 0 when the language is not
        // Chinese, or by TRADITIONAL when neither the country nor the script marks the locale as
        // simplified.
        int variant = SIMPLIFIED;
        Locale locale = Locale.getDefault();
        if (locale == null || !locale.getLanguage().equalsIgnoreCase("zh")) {
            variant = 0;
        } else {
            // For example, zh_CN gives 1, zh_TW gives 2, and zh-Hans-HK gives 1 only on API 24+,
            // where Locale.getScript exists; below that it gives 2.
            boolean isSimplified = locale.getCountry().equalsIgnoreCase("CN");
            if (!isSimplified && Build.VERSION.SDK_INT >= 24 && "hans".equalsIgnoreCase(locale.getScript())) {
                isSimplified = true;
            }
            if (!isSimplified) {
                variant = TRADITIONAL;
            }
        }
        return variant;
    }

    public static void setLocale(Context c, int variant) {
        // Any code other than 1 or 2, including 0, falls back to English.
        Locale locale = Locale.ENGLISH;
        switch (variant) {
            case SIMPLIFIED:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case TRADITIONAL:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
        }
        // Setting the JVM default means a later getChineseVariant call sees this choice. Updating
        // the resource configuration makes string lookups on this Context use it.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
    }

    public static void log(String key, String value) {
        Log.d(key, value);
    }

    public static void logException(Exception e) {
        // All exceptions are logged under the tag "LocaleUtil" at error level, with the stack
        // trace.
        Log.e("LocaleUtil", e.getMessage(), e);
    }

}
