package com.zalriro.standard.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web view as a device's behaves for the address it shows: a javascript: address runs a script
 * in the page and leaves the page where it is, rather than being taken as the page's new address.
 * There is no script engine here, so of the scripts only the app's question to the page for its
 * answer is run (see {@link #askPage}); the others do nothing. It counts the pages it loads.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    /**
     * The prefix includes the opening bracket, so what follows it up to the last ')' is the
     * argument list.
     */
    static final String ASK = "javascript:window.androidEQ.getUserAnswer(";
    /** What the student entered in the answer field of the page on screen (step answer:TEXT), or null. */
    static String entered;
    int loads;

    /** How many pages the view has loaded (a reload counts again). */
    public int getLoads() {
        return loads;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            if (url.startsWith(ASK)) {
                // For example, "javascript:window.androidEQ.getUserAnswer('a', true)" gives "'a',
                // true". lastIndexOf finds the call's own closing bracket even when the arguments
                // hold brackets.
                askPage(url.substring(ASK.length(), url.lastIndexOf(')')));
            }
            // Returning here keeps getUrl() on the page shown and leaves loads unchanged.
            return;
        }
        loads++;
        // the first page too reports its start and end to the view's client
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }

    /**
     * The app's script asks the page for its answer: its arguments are worked out over the page's
     * form (its input fields by id, the answer field holding what the student entered), and the
     * page hands them to the bridge that the app registered, a moment later, as a page's script does.
     */
    void askPage(String arguments) {
        Map<String, String> form = form(getUrl());
        // The entered text replaces the value attribute, and only when the page has an answer
        // field.
        if (entered != null && form.containsKey("answer")) {
            form.put("answer", entered);
        }
        // Cleared whether used or not, so entered text serves one question only.
        entered = null;
        List<Object> values = new ArrayList<>();
        for (String argument : split(arguments, ",")) {
            // The values are worked out now, before the post, against the page as it stands.
            values.add(eval(argument, form));
        }
        Object bridge = getJavascriptInterface("androidEQ");
        // Posted to the main looper, so the bridge is called after loadUrl returns, not inside it.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals("getUserAnswer")) {
                        // Lets a public method of a non-public bridge class be invoked.
                        method.setAccessible(true);
                        // Every public method of that name is called with the same values.
                        method.invoke(bridge, values.toArray());
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The page's input fields, id to value. */
    static Map<String, String> form(String page) {
        Map<String, String> fields = new HashMap<>();
        // The page is read again from its address, so only what its source holds is seen.
        try (InputStream in = new URL(page).openStream()) {
            Matcher input = Pattern.compile("<input\\b[^>]*\\bid=\"([^\"]*)\"[^>]*>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (input.find()) {
                Matcher value = Pattern.compile("\\bvalue=\"([^\"]*)\"").matcher(input.group());
                // &amp; is decoded last, so "&amp;lt;" gives "&lt;", not "<". An input without a
                // value gives "". A repeated id keeps its last value.
                fields.put(input.group(1), value.find() ? value.group(1).replace("&quot;", "\"").replace("&lt;", "<")
                        .replace("&gt;", ">").replace("&amp;", "&") : "");
            }
        } catch (IOException e) {
            // no page: no fields
        }
        return fields;
    }

    /**
     * One expression of the script over the form: 'text', true, false, document.getElementById('id')
     * (the field, or null), its .value, a && b, and c ? a : b.
     */
    static Object eval(String expression, Map<String, String> form) {
        String e = expression.trim();
        // "?" is tried before "&&", so "a && b ? x : y" is read as (a && b) ? x : y.
        List<String> choice = split(e, "?");
        if (choice.size() > 1) {
            List<String> branches = split(choice.get(1), ":");
            return eval(truthy(eval(choice.get(0), form)) ? branches.get(0) : branches.get(1), form);
        }
        List<String> all = split(e, "&&");
        if (all.size() > 1) {
            for (String part : all) {
                if (!truthy(eval(part, form))) {
                    // This gives true or false, never the last operand as a script would.
                    return false;
                }
            }
            return true;
        }
        Matcher field = Pattern.compile("document\\.getElementById\\('([^']*)'\\)(\\.value)?").matcher(e);
        if (field.matches()) {
            // Without .value, the field is represented by its id, which is truthy when the field
            // exists. The .value of a missing field is null.
            return field.group(2) != null ? form.get(field.group(1)) : form.containsKey(field.group(1)) ? field.group(1) : null;
        }
        if (e.equals("true") || e.equals("false")) {
            return Boolean.valueOf(e);
        }
        if (e.startsWith("'") && e.endsWith("'")) {
            return e.substring(1, e.length() - 1);
        }
        // Any other expression stops the run rather than handing the bridge a guessed value.
        throw new IllegalArgumentException("not a script this page runs: " + e);
    }

    static boolean truthy(Object value) {
        // null, false and "" are false. Any other string is true, including "0" and "false".
        return value != null && !Boolean.FALSE.equals(value) && !"".equals(value);
    }

    /** The parts of text between the separators that stand outside quotes and brackets. */
    static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each quote toggles. There is no escaping, so a quote inside a string ends it.
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && text.startsWith(separator, i)) {
                parts.add(text.substring(start, i));
                start = i + separator.length();
                // The loop's i++ then resumes just after the separator.
                i = start - 1;
            }
        }
        // The tail is always added, so "" gives [""] and a trailing separator gives a last empty
        // part. For example, split("f(a, b), 'c,d'", ",") gives ["f(a, b)", " 'c,d'"].
        parts.add(text.substring(start));
        return parts;
    }
}
