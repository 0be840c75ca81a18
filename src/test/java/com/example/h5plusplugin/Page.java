package com.example.h5plusplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The H5+ page for tests: records each callback; also makes the paired printers that print into pipes. */
public class Page implements IWebview {
    /**
     * Built and taken through its lifecycle when the Page is created.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final DDHPlugin plugin = new DDHPlugin();
    /** Each callback as {callbackId, message, status, keepCallback}. */
    public final List<Object[]> callbacks = new ArrayList<>();

    /**
     * The plug-in gets its context and onStart before any exec, as it would at runtime.
     */
    public Page() {
        plugin.setDPluginContext(activity.getApplicationContext());
        plugin.onStart(activity, null, new String[0]);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public synchronized void onCallback(String callbackId, String message, int status, boolean keepCallback) {
        callbacks.add(new Object[]{callbackId, message, status, keepCallback});
    }

    /** Calls a method as plus.bridge.exec does: [callbackId, dataJson, optionJson]. */
    public void exec(String method, String data, String option) throws Exception {
        // The callback id is always "cb". The data and option strings are put as they are.
        JSONArray args = new JSONArray().put("cb").put(data).put(option);
        // An exception thrown by the method arrives wrapped in InvocationTargetException.
        DDHPlugin.class.getMethod(method, IWebview.class, JSONArray.class).invoke(plugin, this, args);
    }

    /** Runs the main looper until the page has received count callbacks. */
    public void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // The assertion fails after 30 s. Each idle runs main-thread posts that may deliver the
        // callback.
        while (callbacks.size() < count) {
            assertTrue("no callback in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs whatever the last callback left queued before the test reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static BluetoothDevice device(String name, String address, int bondState) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        shadowOf(device).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.IMAGING));
        return device;
    }

    /** Bluetooth on and a new printer connection: what the next print sends arrives in the returned pipe. */
    public static PipedInputStream printer(BluetoothDevice device) throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Without the reset the device would hand back its earlier socket. With it, the next print
        // writes into this pipe and not an older one.
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // 1 MiB, so the print never blocks on a full pipe before the test reads it.
        PipedInputStream in = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(in));
        return in;
    }

    /** Bytes as chars, one each, so that byte sequences can be found with String.contains. */
    public static String bytes(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    public static String gbk(String text) {
        // Encodes text as GBK in the same one-char-per-byte form as printer output, so the two can
        // be compared.
        return bytes(text.getBytes(java.nio.charset.Charset.forName("GBK")));
    }
}
