package com.valtavio.pdf;

import static org.junit.Assert.fail;

import com.blankj.rxbus.RxBus;
import com.valtavio.pdf.net.Api;

import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;
import stubs.vender.Vender;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared helpers of the tests: the stand-in servers, waiting for work that ends on the main thread. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads first). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 15 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** FileProvider keeps the roots it parsed in a static cache, while each test has its own storage. */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the backend stand-in (once per JVM). */
    public static void backend() {
        Backend.start();
    }

    /** Starts the conversion service stand-in (once per JVM). */
    public static void vender() {
        Vender.start();
    }

    /** Makes a registered account VIP until 2100-01-01 in the backend stand-in's in-memory store (no purchase pays). */
    public static void vip(String phone) throws Exception {
        Field users = Backend.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(null)).get(phone);
        Field endTime = user.getClass().getDeclaredField("end_time");
        endTime.setAccessible(true);
        endTime.setLong(user, 4102488000000L);
    }

    /** The last SMS code the backend stand-in "sent" to the phone, read from its log as a user would. */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(Backend.LOG.toPath());
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS to " + phone)) {
                return lines.get(i).substring(lines.get(i).length() - 6);
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    /** Lets the app's requests in flight answer within the test that made them; a late answer would log the next test in. */
    public static void settle() throws Exception {
        Field f = Api.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        do {
            until(() -> client == null || client.dispatcher().runningCallsCount() == 0);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        } while (client != null && client.dispatcher().runningCallsCount() > 0);
    }

    /** Drops what screens of earlier tests left subscribed on the app's bus (Robolectric never destroys a finished screen). */
    public static void clearBus() throws Exception {
        Field f = RxBus.class.getDeclaredField("subscriptions");
        f.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) f.get(RxBus.getDefault())).keySet())) {
            RxBus.getDefault().unregister(subscriber);
        }
    }
}
