package com.zalriro.standard.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.Application;
import android.content.Context;
import android.content.ClipData;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.vallevel.activity.SettingHotspotActivity;
import com.vallevel.api.EQLHelper;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.zalriro.standard.activity.EQLExtendLaunchActivity_;
import com.zalriro.standard.offline.OfflineData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import microsoft.aspnet.signalr.client.hubs.HubConnection;
import stubs.AppServerStub;

/**
 * Does the host's part of Android under Robolectric: starts the app-server stand-in and points the
 * app's server setting at it, starts the launcher activity from the manifest, follows the
 * activities the app starts (delivering their results) and takes a user's steps:
 * type:id=text, tap:id, pick:id=index (a spinner), item:index (a list in a dialog), row:id=index
 * (a row of the list with that id), draw:id=x1,y1,x2,y2 (a stroke on the view), back, answer:text (on the page on screen), wait:ms, restart, hotspot (the stand-in also listens
 * where a lesson hotspot's server would be), and the device's network:off|on and sdcard:NAME (an
 * offline package put on its SD card), photo:path[,path...] (the camera or picker answers with
 * images). The device is on a Wi-Fi network of its own in each
 * run: a /24 of loopback addresses (network), the device at .2. Web views load their pages as a
 * device's do (their clients hear the page start and finish). The app's started services run, the
 * user allows the permissions the app asks for, and the device records and plays sound (see
 * audioDevice and DeviceMediaRecorder).
 * After each step it can print the screen and save a picture of it.
 */
public class AppHost {
    /**
     * The activities, bottom first. launchIntents holds, at the same index, the intent that
     * started each one; open and followActivities keep the two lists in step.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<Intent> launchIntents = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This one pool serves both the HTTP client and BackgroundExecutor, so settle sees all their
     * work.
     */
    final CountingPool work = new CountingPool();
    AppServerStub server;
    File pictureDir;
    /**
     * Numbers the saved pictures in order, starting at 01.
     */
    int pictureCount;
    /**
     * How many toasts screen has already reported; it prints only the latest one, and only when a
     * new one has appeared.
     */
    int toastsSeen;
    /** The launcher entry started (the simple name of its activity); null for the app's own. */
    String entry;
    /** Intents the app started that no activity of this app answers (another app's, say). */
    final List<Intent> outside = new ArrayList<>();
    /** The device's Wi-Fi network, as its first three bytes ("127.a.b."). */
    String network;
    /** The stand-in's port, kept while the device has no network (it can't be reached then). */
    int port;
    /**
     * True after network:off. A repeated off or on changes nothing.
     */
    boolean offline;
    /** The EQLSDCard folder of the device's SD card, once one is put in. */
    File sdCard;

    /** Starts the stand-in on the given data file and the app from its launcher. */
    public static AppHost start(Path dataFile) throws IOException {
        return start(dataFile, null);
    }

    /** The same, from the given launcher entry (null for the app's own). */
    public static AppHost start(Path dataFile, String entry) throws IOException {
        AppHost host = new AppHost();
        // An answer typed in an earlier test must not reach this test's pages.
        DeviceWebView.entered = null;
        host.entry = entry;
        host.server = new AppServerStub(dataFile);
        // The pool is set before the server starts and before the launch, so the first request is
        // already counted.
        EQLHelper.client.setThreadPool(host.work);
        BackgroundExecutor.setExecutor(host.work);
        // Port 0 takes any free port. The port actually used is written into the app's server
        // setting before launch.
        host.port = host.server.start(0);
        forgetFileRoots();
        EQLHelper.setPathSharedPreference(host.app, "127.0.0.1", String.valueOf(host.port));
        // The network, audio and storage are in place before the first screen is created, so it
        // sees them.
        host.joinNetwork();
        host.audioDevice();
        host.storage();
        host.launch();
        return host;
    }

    /**
     * Each test's device has folders of its own: the app's FileProvider, whose class outlives a
     * test here, forgets those of the device before.
     */
    static void forgetFileRoots() {
        try {
            // This clears FileProvider's static cache of roots by reflection. It throws
            // IllegalStateException if the field can't be found.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device joins a Wi-Fi network: a /24 of loopback addresses picked for this run, the device at .2. */
    void joinNetwork() throws IOException {
        Random random = new Random();
        network = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + ".";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(network + "2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The device's shared storage holds its public folders (Downloads), as a device's does. */
    void storage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Where on the device's network the stand-in answers as a lesson hotspot's server (step hotspot). */
    public String hotspotAddress() {
        return network + "1";
    }

    /** A fresh copy of the stand-in's seed data, for one run. */
    public static Path freshData() throws IOException {
        // Each run writes to its own copy, never to stubs/data.json. That path is relative to the
        // working directory.
        Path copy = Files.createTempFile("stub-data", ".json");
        // REPLACE_EXISTING is needed because createTempFile has already made the empty file.
        Files.copy(Path.of("stubs/data.json"), copy, StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    void launch() {
        // A new process has no connections yet: none kept from an earlier run's server may be reused.
        EQLHelper.client.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        // A null entry means the manifest's launcher intent; otherwise the named launcher entry is
        // used.
        Intent intent = entry == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : launcherIntent(entry);
        open(intent);
        // The first screen is fully loaded before start returns.
        settle();
    }

    /** The launcher entry whose activity has this simple name, as Android's launcher starts it. */
    Intent launcherIntent(String name) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            // Matching on "." plus the name finds only the exact simple name, not one that merely
            // ends the same way.
            if (info.activityInfo.name.endsWith("." + name)) {
                // Android's launcher starts activities in a new task, so this does too.
                return main.setClassName(app.getPackageName(), info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        throw new IllegalArgumentException("no launcher entry " + name);
    }

    public void stop() {
        // Only the server stops. The device still reports a network, so requests fail as an
        // unreachable server.
        server.stop();
    }

    /** Ends the app's activities: their windows go, so nothing of them is drawn after. */
    void endActivities() {
        // Activities are ended top first, then the started services. launchIntents empties along
        // with the stack.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        launchIntents.clear();
    }

    public Activity top() {
        // Needs at least one activity; with an empty stack get(-1) throws.
        return stack.get(stack.size() - 1).get();
    }

    /** Types the user name and password into the login screen and taps Go; returns the screen it leads to. */
    public String login(String user, String password) {
        step("type:usernameText=" + user);
        step("type:passwordText=" + password);
        return step("tap:mBtnGo");
    }

    /** Runs one step and returns the screen it leads to. */
    public String step(String step) {
        // The step is split at the first ':' only, so values may contain ':'. The target runs to
        // the first '=' and the value is everything after it. "type:a=b=c" gives target "a" and
        // value "b=c"; "back" gives arg "".
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        String target = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (parts[0]) {
            case "type":
                ((EditText) find(target)).setText(value);
                break;
            case "tap":
                find(target).performClick();
                break;
            case "pick":
                find(target).performClick();
                settle();
                pickItem(Integer.parseInt(value));
                break;
            case "item":
                // item takes the whole argument as the index and names no view.
                pickItem(Integer.parseInt(arg));
                break;
            case "row":
                AbsListView list = (AbsListView) find(target);
                int row = Integer.parseInt(value);
                // getChildAt needs the row on screen. Row 5 with row 3 first visible is child 2; a
                // row off screen gets a null view.
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                break;
            case "back":
                // Back goes to the topmost window, a dialog when one is shown, as a down and up
                // pair.
                View root = roots().get(roots().size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "restart":
                restart();
                break;
            case "hotspot":
                try {
                    server.listenAlso(hotspotAddress(), Integer.parseInt(SettingHotspotActivity.HOTSPOT_PORT));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "network":
                network(arg.equals("on"));
                break;
            case "sdcard":
                putPackage(arg);
                break;
            // photo:PATH[,PATH...]: the camera or picker the app opened last answers with these images
            case "photo":
                answerPhoto(arg.split(","));
                break;
            case "draw": // a finger's stroke on the view, from the first point to the second
                draw(find(target), value.split(","));
                break;
            case "answer": // the student's answer on the page on screen, which the page hands to the app when asked
                // The whole argument, including any '=', is kept for the page to hand over.
                DeviceWebView.entered = arg;
                break;
            case "swipe": // swipe:ID=left|right, a finger's fling across the view (turns an e-book's page)
                swipe(find(target), value.equals("left"));
                break;
            case "hub": // the teacher calls METHOD with the JSON arguments (an array, or one value) on the open session's students
                hubPush(target, value);
                break;
            case "wait":
                try {
                    Thread.sleep(Long.parseLong(arg));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The app's own clock moves on as far: what it scheduled for then runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        // Every step settles before the screen is read, so the text reflects the finished result.
        settle();
        return screen();
    }

    /** The app's process ends and starts again: its stored data stays. */
    void restart() {
        endActivities();
        // The destroyed activities' queued callbacks run before the application is created again.
        shadowOf(Looper.getMainLooper()).idle();
        // The same Application object is created again, so stored preferences and files stay.
        app.onCreate();
        launch();
    }

    /**
     * Turns the device's network on or off: Android reports it (the active network), and with
     * none the server can't be reached (the stand-in stops, and starts again on its port).
     */
    void network(boolean on) {
        // Already in the requested state (on while not offline, or off while offline): nothing to
        // do.
        if (on != offline) {
            return;
        }
        offline = !on;
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // With no active network, Android reports the device as offline.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        try {
            if (on) {
                // The server restarts on the saved port, which the app's server setting still
                // names.
                server.start(port);
            } else {
                server.stop();
                // The app hears that its hub connections broke.
                long end = System.currentTimeMillis() + 5000;
                while (HubConnection.connected() > 0 && System.currentTimeMillis() < end) {
                    sleep();
                }
                // Idle pooled HTTP connections are dropped, so the next request connects anew.
                EQLHelper.client.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts the offline package NAME (see OfflineData.putPackage) on the device's SD card, mounted on first use. */
    void putPackage(String name) {
        try {
            // The card is mounted once, in a temp folder; later packages go onto the same card.
            if (sdCard == null) {
                sdCard = OfflineData.mountSdCard(app, RuntimeEnvironment.getTempDirectory().create("sdcard").toFile());
            }
            OfflineData.putPackage(sdCard, name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void pickItem(int index) {
        List<View> roots = roots();
        // Windows are searched top first. A shown list gets the click at that index with no row
        // view.
        for (int i = roots.size() - 1; i >= 0; i--) {
            AbsListView list = findList(roots.get(i));
            if (list != null) {
                list.performItemClick(null, index, list.getItemIdAtPosition(index));
                return;
            }
            // A dialog whose entries are plain views (a row of colours): its clickable views, in order.
            List<View> entries = clickables(roots.get(i), new ArrayList<>());
            // Plain clickable entries count only on windows above the activity's own (i > 0), and
            // only when the index is in range.
            if (i > 0 && index < entries.size()) {
                entries.get(index).performClick();
                return;
            }
        }
        // Thrown when no window has a list or enough entries.
        throw new IllegalStateException("no list on screen");
    }

    static List<View> clickables(View view, List<View> found) {
        // Depth first, parent before children; only views that are shown and clickable count, so
        // the order is on-screen reading order.
        if (view.isClickable() && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickables(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    static AbsListView findList(View view) {
        // Returns the first shown list, depth first; null when there is none.
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id name on the topmost window that has it (app ids, then Android's). */
    public View find(String name) {
        // getIdentifier returns 0 when the app has no such id; Android's ids, such as button1 of
        // dialogs, come next.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        List<View> roots = roots();
        // Windows are searched top first, so a dialog's view wins over a view with the same id
        // beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalStateException("no view " + name + " on screen");
    }

    /** The windows on screen, bottom first: the top activity's, then its dialogs and popups. */
    @SuppressWarnings("unchecked")
    List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                // Only visible, attached windows of the top activity are kept: its decor view and
                // windows whose context unwraps to it. Lower activities' windows are left out.
                if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow() && (owner(view) == top() || view == top().getWindow().getDecorView())) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Activity owner(View root) {
        Context context = root.getContext();
        // Wrappers are unwrapped until an Activity is reached; the result is null when the chain
        // ends elsewhere.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The current top pauses before the new activity is created, as on a device.
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            launchIntents.add(intent);
            // setup takes the new activity through create, start and resume, so it is on screen
            // when open returns.
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread and waits for the app's requests and background work until all is quiet. */
    public void settle() {
        // Two quiet rounds in a row are needed, because one round's work may post something seen
        // only in the next. After 20 s of wall time settle gives up without failing.
        int quiet = 0;
        long end = System.currentTimeMillis() + 20000;
        while (quiet < 2 && System.currentTimeMillis() < end) {
            // The clock moves on a little each round, so that a frame scheduled just ahead (a new
            // window being laid out and attached) is drawn too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The bitwise | runs all three each round. With || a new activity would leave services
            // and permissions unhandled in that round.
            boolean changed = followActivities() | followServices() | allowPermissions();
            for (View root : roots()) {
                loadPages(root);
            }
            boolean busy = work.pending.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() || appThreadsRunning()
                    || HubConnection.busy();
            // Any change or pending work resets the count. Only busy rounds sleep 20 ms, so the
            // pool's threads and the server can run.
            quiet = changed || busy ? 0 : quiet + 1;
            if (busy) {
                sleep();
            }
        }
    }

    /** The web views report each page they load as started and finished, as a device's do. */
    static void loadPages(View view) {
        if (view instanceof WebView) {
            shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Whether a thread of the app's own kind (a hotspot scan's, say) or of its stand-ins' (an image compression's) still runs. */
    static boolean appThreadsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String kind = thread.getClass().getName();
            // Threads are matched by their class, so only Thread subclasses from these packages
            // count; a plain Thread does not.
            if (thread.isAlive() && (kind.startsWith("com.vallevel.") || kind.startsWith("me.shaohui."))) {
                return true;
            }
        }
        return false;
    }

    /** The app's request and background threads, counting the work handed to them until it is done. */
    static class CountingPool extends ThreadPoolExecutor {
        final AtomicInteger pending = new AtomicInteger();

        CountingPool() {
            // No core threads, no upper limit, and a SynchronousQueue: every task gets a thread at
            // once and never waits in a queue. Idle threads end after 60 s.
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable command) {
            // Counted before handing off, so settle sees the task even before its thread starts.
            pending.incrementAndGet();
            super.execute(command);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // afterExecute runs whether the task returned or threw, so the count always comes back
            // down.
            pending.decrementAndGet();
        }
    }

    static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the intent names an activity that this build holds. */
    static boolean opens(Intent intent) {
        try {
            // True only for an intent with an explicit component whose class is in this build.
            return intent.getComponent() != null && Class.forName(intent.getComponent().getClassName()) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    boolean followActivities() {
        boolean changed = false;
        Intent next;
        // Started intents this build can't open are kept, to be printed by the next screen.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (opens(next)) {
                open(next);
            } else {
                outside.add(next);
            }
            changed = true;
        }
        // Scanning top down keeps the lower indexes valid while finished activities are removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            ShadowActivity finished = shadowOf(controller.get());
            boolean wasTop = i == stack.size() - 1;
            controller.pause().stop().destroy();
            stack.remove(i);
            Intent launched = launchIntents.remove(i);
            if (i > 0) {
                Activity caller = stack.get(i - 1).get();
                // The intent at the same index started the finished activity. Its result goes to
                // the activity beneath, as when it was started for a result.
                shadowOf(caller).receiveResult(launched, finished.getResultCode(), finished.getResultIntent());
                // The caller is resumed only when the finished activity was on top; the bottom
                // activity (i == 0) has no caller.
                if (wasTop && i == stack.size()) {
                    stack.get(i - 1).resume();
                }
            }
            changed = true;
        }
        return changed;
    }

    /** The screen as text: the activity, each dialog, the visible texts by view id, new toasts, the server. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        // The format is "== Name", then each window after the first under "-- window N", then a
        // new toast, hub calls, intents started outside the app, and the server's base URL.
        out.append("== ").append(stack.isEmpty() ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                out.append("-- window ").append(i).append('\n');
            }
            texts(roots.get(i), out);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // takeHubRecord hands over the calls, so each is printed only once.
        for (String call : server.takeHubRecord()) {
            out.append("hub recorded: ").append(call).append('\n');
        }
        for (Intent intent : outside) {
            out.append("started, not opened here: ").append(intent)
                    .append(intent.getComponent() == null ? "" : " target " + intent.getComponent().flattenToShortString())
                    .append(intent.getData() == null ? "" : " data " + intent.getData())
                    .append(intent.getExtras() == null ? "" : " " + intent.getExtras()).append('\n');
        }
        // Outside intents are printed once, then forgotten.
        outside.clear();
        out.append("server: ").append(EQLHelper.getBaseUrl()).append('\n');
        return out.toString();
    }

    void texts(View view, StringBuilder out) {
        // A hidden view and all its children are skipped.
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + ": " : "";
        if (view instanceof WebView) {
            DeviceWebView web = Shadow.extract(view);
            out.append("  web ").append(name).append(((WebView) view).getUrl()).append(" (load ").append(web.getLoads()).append(")\n");
        }
        // Only image views whose id name contains "Status" are reported, by the name of the
        // drawable they were made from.
        if (view instanceof ImageView && name.contains("Status") && ((ImageView) view).getDrawable() != null) {
            // a mark (an answer's right or wrong): the name of its picture
            int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            out.append("  mark ").append(name).append(picture > 0 ? app.getResources().getResourceEntryName(picture) : "").append('\n');
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text shows its hint in parentheses; a checkbox or switch is prefixed with
            // [x] or [ ].
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (view instanceof CompoundButton) {
                shown = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + shown;
            }
            if (!shown.isEmpty()) {
                out.append("  ").append(name).append(shown).append('\n');
            }
        }
        // A control that is off (greyed, it takes no tap) says so.
        if (!view.isEnabled() && view.isClickable() && !name.isEmpty()) {
            out.append("  ").append(name).append("(off)\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves a picture of the screen (the activity with its dialogs drawn over it) under dir. */
    public File picture(File dir, String label) throws IOException {
        List<View> roots = roots();
        // The bottom window sets the size; dialogs are drawn centred over it. With no window,
        // get(0) throws.
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int save = canvas.save();
            canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        dir.mkdirs();
        // Runs of characters other than letters, digits and underscore become "_": the third
        // picture of "tap:submitBtn" is "03-tap_submitBtn.png".
        File file = new File(dir, String.format("%02d-%s.png", ++pictureCount, label.replaceAll("[^A-Za-z0-9_]+", "_")));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** A stroke from (x1,y1) to (x2,y2) in the view's pixels: down, ten moves and up through its own touch handling. */
    static void draw(View view, String[] points) {
        float x1 = Float.parseFloat(points[0]), y1 = Float.parseFloat(points[1]);
        float x2 = Float.parseFloat(points[2]), y2 = Float.parseFloat(points[3]);
        long time = SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: down at the first point, moves at 0.1 to 1.0 of the way, and
        // up at the second point (f is capped at 1.0). From 100,200 to 500,200 the first move is
        // at 140,200 and the stroke takes 110 ms.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, action, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    // ---- session screen: audio (issue 16)

    /** The app's started services by class: Android creates one at its first start and hands it each start. */
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    ShadowActivity.PermissionsRequest allowed;
    /** What the device's media player played, in order: a file's path or a web address. */
    public final List<String> played = new ArrayList<>();

    /**
     * The device's storage is mounted and has room for recordings, and its player plays a file that is there or
     * an address that answers (a recording is 1,600 bytes a second of AMR).
     */
    void audioDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file system gets 1<<20 blocks, half of them free and available, so checks for room
        // pass.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        ShadowMediaPlayer.setMediaInfoProvider(this::play);
    }

    ShadowMediaPlayer.MediaInfo play(DataSource source) {
        String where = ReflectionHelpers.getField(source, "dataSource");
        // A missing file has length 0, so it is treated like an empty one.
        long size = new File(where).length();
        if (where.startsWith("http")) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(where).openConnection();
                // A web address counts only when it answers 200, and its size is the body's
                // length. Any IOException counts as size 0.
                size = connection.getResponseCode() == 200 ? connection.getInputStream().readAllBytes().length : 0;
            } catch (IOException e) {
                size = 0;
            }
        }
        if (size == 0) {
            // A missing or empty source gets no media info.
            return null;
        }
        played.add(where);
        // The duration is in ms at 1,600 bytes a second: 3,200 bytes play for 2,000 ms.
        return new ShadowMediaPlayer.MediaInfo((int) (size * 1000 / 1600), 0);
    }

    boolean followServices() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // The first start creates the service. Every start, including the first, is handed its
            // intent through startCommand.
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(next).startCommand(0, 0);
            changed = true;
        }
        // Stopped services are destroyed and forgotten, so a later start creates them again. Stops
        // don't count as a change.
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(next.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        return changed;
    }

    /** The user allows what the app asks for (the microphone, say). */
    boolean allowPermissions() {
        if (stack.isEmpty()) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // Each request is answered once, recognised by identity with the last one answered.
        if (request == null || request == allowed) {
            return false;
        }
        allowed = request;
        // The system's permission screen is not opened here, so its intent is not reported.
        outside.removeIf(intent -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // All entries are 0, which is PERMISSION_GRANTED.
        int[] results = new int[request.requestedPermissions.length];
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** A quick finger stroke across the view, to the left or to the right. */
    static void swipe(View view, boolean left) {
        // A 400 px horizontal stroke at y 200, taking 110 ms like any draw.
        draw(view, (left ? "500,200,100,200" : "100,200,500,200").split(","));
    }

    /**
     * Answers the camera or picker that the app started for a result last, as the device would with
     * the images at these paths: the camera writes the first to the Uri it was given, the picker
     * returns their Uris.
     */
    void answerPhoto(String[] paths) {
        ShadowActivity.IntentForResult asked = null;
        ShadowActivity.IntentForResult next;
        // All pending results are drained. The last one that is a real request (code >= 0) for an
        // activity outside this build is answered; the others are dropped.
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (next.requestCode >= 0 && !opens(next.intent)) {
                asked = next;
            }
        }
        if (asked == null) {
            throw new IllegalStateException("no camera or picker open");
        }
        Intent result = null;
        // The camera writes the first image to EXTRA_OUTPUT and returns no data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(Path.of(paths[0]), out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            // The picker returns the first image as the data and as the first clip item; any
            // further paths are added after it.
            result = new Intent().setData(Uri.fromFile(new File(paths[0])));
            result.setClipData(ClipData.newRawUri("", result.getData()));
            for (int i = 1; i < paths.length; i++) {
                result.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
            }
        }
        shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /**
     * The teacher's part of the live class: the hub calls METHOD with the arguments (JSON: an array,
     * or one value) on the students of the session open on screen, and the step waits until each
     * has had the call.
     */
    void hubPush(String method, String json) {
        JsonElement value = JsonParser.parseString(json);
        // A single value is wrapped, so "x" becomes ["x"] and [1,2] stays as it is.
        JsonArray args = value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
        if (!value.isJsonArray()) {
            args.add(value);
        }
        // Arrivals are counted before the push, so only this push's deliveries are waited for.
        long arrived = HubConnection.arrived();
        String sessionId;
        try {
            Field field = SessionZoomBaseActivity.class.getDeclaredField("mySessionId");
            field.setAccessible(true);
            // Field.get throws IllegalArgumentException when the top activity is not a session
            // screen, which is reported as no session.
            sessionId = (String) field.get(top());
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new IllegalStateException("no session open on screen", e);
        }
        int students = server.hubPush(sessionId, method, args);
        long end = System.currentTimeMillis() + 5000;
        // Waits until every student the server reached has had the call, or 5 s at most.
        while (HubConnection.arrived() < arrived + students && System.currentTimeMillis() < end) {
            sleep();
        }
    }
}
