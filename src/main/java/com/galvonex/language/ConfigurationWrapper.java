/*
 * Pushes the chosen language into Android Configuration objects. applyLocale rewrites a
 * configuration and the context's resources when their locale differs from
 * AppLanguageManager.getLocale(). The two factory methods build a context whose configuration
 * carries a given locale.
 */
package com.galvonex.language;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.galvonex.logsdk.YZJLog;

import java.util.Locale;

/**
 * 配置上下文工具类，支持语言切换
 */
public class ConfigurationWrapper {

    private ConfigurationWrapper() {
    }

    public static void applyLocale(Context context, Configuration newConfig) {
        if (context == null) {
            return;
        }
        try {
            String currentLocale;
            currentLocale = context.getResources().getConfiguration().locale.toString();
            Locale targetLan = AppLanguageManager.getLocale();
            // Normalizes the target: any English becomes Locale.US and any Chinese becomes
            // Locale.CHINESE, while others stay unchanged. For example, ENGLISH saved with country
            // "GB" gives en_US.
            if (targetLan.toString().startsWith("en")) {//应用内美式英文
                targetLan = Locale.US;
            } else if (targetLan.toString().startsWith("zh")) {
                targetLan = Locale.CHINESE;//应用内默认简体中文
            }
            // Compares Locale.toString forms, so a current "zh_CN" against a target "zh" still
            // differs and triggers the update.
            if (!currentLocale.equals(targetLan.toString())) {
                newConfig.locale = targetLan;
                // Also changes the process-wide default Locale and LocaleList, which affects
                // formatting outside this context.
                Locale.setDefault(targetLan);
                LocaleList localeList = new LocaleList(targetLan);
                LocaleList.setDefault(localeList);
                newConfig.setLocales(localeList);
                context.getResources().updateConfiguration(newConfig, context.getResources().getDisplayMetrics());
            }
        } catch (Throwable e) {
            // Any Throwable is only logged at debug level, and the configuration may be left
            // partly updated.
            YZJLog.debug("ConfigWrapper", "onConfigurationChanged\n" + Log.getStackTraceString(e));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Context createContextWithConfiguration(@NonNull Context context, @NonNull Configuration configuration) {
        return context.createConfigurationContext(configuration);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Context createContextWithLocale(@NonNull Context context, @NonNull Locale locale) {
        // Copies the current configuration so its other fields are kept; as a side effect, the
        // global default LocaleList is replaced.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        return createContextWithConfiguration(context, configuration);
    }

}
