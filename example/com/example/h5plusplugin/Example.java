/*
 * Runs one plug-in method under Robolectric the way the H5+ runtime would. It first fakes an
 * enabled Bluetooth adapter whose paired printers come from the "printers" property, and pipes the
 * shared socket's output into a buffer. It then invokes the method named by "call" by reflection,
 * passing the JSON "args" and a webview that records each callback. If the call started an
 * activity, that screen is built from the intent, gets one discovery broadcast per printer, and
 * its two device lists are printed. Otherwise, when the call returned null, the main looper is
 * pumped until a callback arrives or 60 seconds pass, and the bytes the printer received are
 * dumped.
 */
package com.example.h5plusplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.example.h5plusplugin.print.PrintActivity;
import com.example.h5plusplugin.print.PrintAdapter;
import com.example.h5plusplugin.print.PrintBean;
import com.qiyego.ddhing.R;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The start: plays the H5+ runtime for one JS call, under Robolectric (Android's host here).
 * mvn -q test -Dtest=Example -Dcall=METHOD -Dargs='[callbackId, dataJson, optionJson]' [-Dprinters=name@address,...]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Messages passed to onCallback, in arrival order; the asynchronous wait ends as soon as this
     * holds one entry.
     */
    final List<String> callbacks = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Android's side: Bluetooth on, the paired printers
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps the property's order, so the first entry is the device whose socket
        // is fetched below.
        Set<BluetoothDevice> printers = new LinkedHashSet<>();
        // Each entry is name@address: "Printer@00:11:22:33:44:55" gives the name "Printer" and the
        // address "00:11:22:33:44:55". An entry without "@" throws ArrayIndexOutOfBoundsException
        // at nameAddress[1].
        for (String printer : System.getProperty("printers", "Printer@00:11:22:33:44:55").split(",")) {
            String[] nameAddress = printer.split("@");
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(nameAddress[1]);
            shadowOf(device).setName(nameAddress[0]);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            // The IMAGING major class gives each fake device the device class a printer would
            // report.
            shadowOf(device).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.IMAGING));
            printers.add(device);
        }
        shadowOf(adapter).setBondedDevices(printers);
        // Robolectric gives every device one and the same connection
        BluetoothSocket socket = printers.iterator().next().createRfcommSocketToServiceRecord(UUID.randomUUID());
        // 1 << 20 is a 1 MiB pipe buffer, so a whole print job fits before anything reads from it.
        PipedInputStream received = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(received));

        // The runtime's side: the page, the plug-in, one call
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IWebview webview = new IWebview() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onCallback(String callbackId, String message, int status, boolean keepCallback) {
                System.out.println("callback " + callbackId + " status " + status + " keepCallback " + keepCallback + ": " + message);
                callbacks.add(message);
            }
        };
        DDHPlugin plugin = new DDHPlugin();
        plugin.setDPluginContext(activity.getApplicationContext());
        plugin.onStart(activity, null, new String[0]);
        String call = System.getProperty("call", "getBondBluetooth");
        // getMethod finds only public methods that take exactly (IWebview, JSONArray); an unknown
        // name throws NoSuchMethodException.
        Method method = plugin.getClass().getMethod(call, IWebview.class, JSONArray.class);
        // The default argument list holds only a callback id, which is all the default call
        // getBondBluetooth needs.
        Object ret = method.invoke(plugin, webview, new JSONArray(System.getProperty("args", "[\"cb1\"]")));
        if (ret != null) {
            System.out.println("returned: " + ret);
        }

        // A started intent means the call asked for a screen instead of answering or printing by
        // itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            // The picker: started as Android would, discovery finds the printers
            PrintActivity picker = Robolectric.buildActivity(PrintActivity.class, started).setup().get();
            for (BluetoothDevice device : printers) {
                picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            }
            // Idling delivers the queued broadcasts, so the lists are filled before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            printList("paired", picker.findViewById(R.id.listView_bond_bonded));
            printList("unpaired", picker.findViewById(R.id.listView_bond_none));
        } else if (ret == null) {
            // An async print: wait for its answer
            long end = System.currentTimeMillis() + 60000;
            // Callbacks can be posted to the main looper, so the loop drains it each round, then
            // sleeps 20 ms so background work can go on.
            while (callbacks.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        if (ret == null) {
            // available() counts only the bytes already in the pipe, so the dump shows whatever
            // has arrived by now.
            byte[] bytes = new byte[received.available()];
            received.read(bytes);
            System.out.println("the printer received " + bytes.length + " bytes:");
            System.out.println(show(bytes));
        }
    }

    /**
     * The cast assumes the list's adapter is a PrintAdapter and throws ClassCastException for any
     * other adapter.
     */
    static void printList(String name, android.widget.ListView listView) {
        System.out.println(name + " devices:");
        for (PrintBean bean : ((PrintAdapter) listView.getAdapter()).mBluetoothDevicesDatas) {
            System.out.println("  " + bean.name + " " + bean.address);
        }
    }

    /** GBK text, with control bytes as hex and line feeds kept. */
    static String show(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        // The loop runs up to bytes.length inclusive, so at i == length the final text run is
        // flushed.
        for (int i = 0; i <= bytes.length; i++) {
            // Bytes of 0x80 and above are negative in Java and stay inside text runs as GBK bytes;
            // only 0x00 to 0x1F split a run. For example, {0x41, 0x1B, 0x42} gives "A<1B>B".
            if (i == bytes.length || (bytes[i] >= 0 && bytes[i] < 0x20)) {
                out.append(new String(bytes, start, i - start, Charset.forName("GBK")));
                if (i < bytes.length) {
                    out.append(bytes[i] == '\n' ? "\n" : String.format("<%02X>", bytes[i]));
                }
                start = i + 1;
            }
        }
        return out.toString();
    }
}
