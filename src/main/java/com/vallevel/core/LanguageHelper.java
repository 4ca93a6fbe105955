/*
 * Offers English and Simplified Chinese, with NAMES and LOCALES matched by index.
 * initLanguageSpinner shows the names, preselects the current screen's language, and on a
 * different pick stores that locale's language tag in the app preferences and reopens the
 * activity. wrap reads the tag back and returns a context set to it, so a screen that wraps its
 * base context is drawn in the stored language.
 */
package com.vallevel.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import com.vallevel.activity.view.spinner.NiceSpinner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's languages: those it ships strings for. The choice is stored and applied to every
 * screen's context.
 */
public class LanguageHelper {
    static final String KEY_LANGUAGE = "language";
    /**
     * Index i here must name the locale at index i of LOCALES, so a new language is added to both
     * lists.
     */
    static final List<String> NAMES = Arrays.asList("English", "简体中文");
    static final List<Locale> LOCALES = Arrays.asList(Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE);

    public static void initLanguageSpinner(final Activity activity, NiceSpinner spinner) {
        // The listener is removed while the spinner is filled and preselected, so that setup
        // cannot reach the restart below.
        spinner.setOnItemSelectedListener(null);
        spinner.attachDataSource(NAMES);
        spinner.setSelectedIndex(getLanguageIndex(activity));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the language already shown stores nothing and does not restart.
                if (i != getLanguageIndex(activity)) {
                    EQLApplication.getInstance().getPreferences().edit()
                            .putString(KEY_LANGUAGE, LOCALES.get(i).toLanguageTag()).apply();
                    // The screen is opened again so that it is drawn in the new language.
                    activity.startActivity(activity.getIntent());
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    static int getLanguageIndex(Context context) {
        Locale current = context.getResources().getConfiguration().getLocales().get(0);
        for (int i = 0; i < LOCALES.size(); i++) {
            // Only the language is compared, so a Chinese locale of any region gives 1, and a
            // language not listed falls back to 0, English.
            if (LOCALES.get(i).getLanguage().equals(current.getLanguage())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns a context in the stored language, or the given one when none was chosen.
     */
    public static Context wrap(Context base) {
        EQLApplication app = EQLApplication.getInstance();
        // The instance is null until the application's onCreate has run, which counts as no stored
        // language.
        String tag = app == null ? "" : app.getPreferences().getString(KEY_LANGUAGE, "");
        if (tag.isEmpty()) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        return base.createConfigurationContext(config);
    }
}
