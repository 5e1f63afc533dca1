package com.telrelia.liteforbiugo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.telrelia.liteforbiugo.model.Videoitem;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stub server at the build's address, the host's answers, and waiting
 * for the main thread while the network and ffmpeg work.
 */
public final class TestSupport {
    public static final String BASE = BuildConfig.SERVER_URL;
    private static StubServer server;

    /**
     * A fresh server, so each feed starts again at its first page.
     */
    public static void startServer() throws Exception {
        stopServer();
        server = new StubServer(URI.create(BASE).getPort(), new File(System.getProperty("stubs.data")), System.getProperty("api.key"));
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Brings an interface tun0 up or takes it down, as a VPN does (a veth pair: a tun device
     * without a reader has no carrier).
     */
    public static void vpn(boolean up) throws Exception {
        String command = up ? "ip link add tun0 type veth peer name tun0peer && ip link set tun0peer up && ip link set tun0 up"
                : "ip link delete tun0";
        Process process = new ProcessBuilder("sh", "-c", command).inheritIO().start();
        if (process.waitFor() != 0 && up) {
            fail("could not bring tun0 up");
        }
        for (long end = System.currentTimeMillis() + 5000; up && !hasTun0() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
    }

    private static boolean hasTun0() throws Exception {
        java.net.NetworkInterface tun0 = java.net.NetworkInterface.getByName("tun0");
        return tun0 != null && tun0.isUp();
    }

    /**
     * FileProvider keeps its roots in a static cache, and each test has its own storage folder.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static File media(String name) {
        return new File(System.getProperty("stubs.data"), "media/" + name);
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main thread, its clock going on, until the condition holds; fails after 60 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the main thread run for that long on its clock.
     */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Shows the dashboard's tab and returns its fragment.
     */
    public static <T extends Fragment> T tab(FragmentActivity dashboard, int tab, Class<T> type) {
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).setCurrentItem(tab);
        idleFor(100);
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Takes the fragment's view down and makes it again, the instance kept, as a pager or the back
     * stack does.
     */
    public static void remakeView(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    public static int count(View recyclerView) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recyclerView).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public static void storeFavourites(List<Videoitem> items) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Like", Context.MODE_PRIVATE)
                .edit().putString("MyFave", new Gson().toJson(items)).commit();
    }

    /**
     * The videos of the stored favourites, in their stored order.
     */
    public static List<String> storedFavourites() {
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("Like", Context.MODE_PRIVATE).getString("MyFave", "");
        List<String> videos = new ArrayList<>();
        for (Videoitem item : new Gson().fromJson(json, Videoitem[].class)) {
            videos.add(item.getVideo());
        }
        return videos;
    }

    public static Videoitem item(String video) {
        Videoitem item = new Videoitem();
        item.setVideo(video);
        item.setImage(BASE + "media/thumb1.png");
        item.setUserimage(BASE + "media/avatar.png");
        item.setUser("Asha");
        return item;
    }
}
