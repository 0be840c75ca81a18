/*
 * Robolectric tests of the device-picker screen that the plug-in opens. open() runs a call through
 * Page and builds the PrintActivity from the intent it started. broadcast() delivers Bluetooth
 * intents and drains the main looper. tap() clicks the first paired row and returns what the
 * printer received. The tests cover repeated prints from the same row, sorting found devices into
 * the paired and unpaired lists, rescans, the Bluetooth switch and the back button.
 */
package com.example.h5plusplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.h5plusplugin.print.PrintActivity;
import com.example.h5plusplugin.print.PrintAdapter;
import com.example.h5plusplugin.print.PrintTask;
import com.qiyego.ddhing.R;

import io.dcloud.common.util.JSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.PipedInputStream;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Field initialisers run for every test instance, so each test gets a fresh page and fresh
     * devices.
     */
    final Page page = new Page();
    /**
     * P1 is bonded and P2 is not, so each one is expected to land in a different list.
     */
    final BluetoothDevice paired = Page.device("P1", "00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);
    final BluetoothDevice unpaired = Page.device("P2", "00:11:22:33:44:66", BluetoothDevice.BOND_NONE);
    ActivityController<PrintActivity> controller;

    /** Starts, as Android would, the screen that the plug-in asked for. */
    PrintActivity open(String method, String data, String option) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        page.exec(method, data, option);
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // Fails with a NullPointerException if the call started nothing, or with an assertion
        // error if it started another class.
        assertEquals(PrintActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PrintActivity.class, intent).setup();
        return controller.get();
    }

    void broadcast(String action, BluetoothDevice device) {
        controller.get().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Idling delivers the broadcast to the activity's receivers before the caller reads the
        // lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PrintAdapter list(PrintActivity activity, int id) {
        return (PrintAdapter) ((ListView) activity.findViewById(id)).getAdapter();
    }

    String tap(PrintActivity activity) throws Exception {
        // Page.printer gives the next connection a fresh pipe, so the bytes of each tap are read
        // separately.
        PipedInputStream in = Page.printer(paired);
        ListView listView = activity.findViewById(R.id.listView_bond_bonded);
        // getView with a null convertView inflates a new row whose listener prints to the device
        // at position 0.
        listView.getAdapter().getView(0, null, listView).performClick();
        // Waits for exactly one more callback than has arrived so far.
        page.await(page.callbacks.size() + 1);
        return Page.bytes(in.readAllBytes());
    }

    @Test
    public void aTapOnAPrinterPrintsAndAnswersEachTime() throws Exception {
        PrintActivity activity = open("bluetoothPrint", PrintTest.RECEIPT, "{}");
        broadcast(BluetoothDevice.ACTION_FOUND, paired);

        String first = tap(activity);
        String second = tap(activity);

        // This is the receipt's last table row: "合计" spans two columns, followed by "9".
        assertTrue(first.contains(Page.gbk("│     合计     │     9      │\n")));
        assertEquals(first, second);
        for (Object[] callback : page.callbacks) {
            assertEquals(JSUtil.OK, callback[2]);
            // Every answer is OK with keepCallback true, which keeps the JS callback open so the
            // second tap can answer again.
            assertEquals(true, callback[3]);
        }
        controller.destroy();
        // Destroying the screen is expected to clear the static PrintTask.callback2.
        assertNull(PrintTask.callback2);
    }

    @Test
    public void discoverySortsTheDevices() throws Exception {
        PrintActivity activity = open("bluetoothPrintAuto", "[]", null);
        Button button = activity.findViewById(R.id.floatingActionButton);
        TextView notDataHint = activity.findViewById(R.id.notDataHint);
        // The button reads 停止 while discovery is running.
        assertEquals("停止", button.getText().toString());

        broadcast(BluetoothDevice.ACTION_FOUND, unpaired);
        broadcast(BluetoothDevice.ACTION_FOUND, paired);
        // Reporting P2 a second time still leaves one entry in the unpaired list.
        broadcast(BluetoothDevice.ACTION_FOUND, unpaired);
        assertEquals("00:11:22:33:44:55", list(activity, R.id.listView_bond_bonded).mBluetoothDevicesDatas.get(0).address);
        // The paired device is listed first under paired, and only one unpaired entry remains.
        assertEquals(1, list(activity, R.id.listView_bond_none).getCount());

        shadowOf(unpaired).setBondState(BluetoothDevice.BOND_BONDED);
        // After P2 bonds, it is expected to move from the unpaired list to the top of the paired
        // list.
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, unpaired);
        assertEquals("00:11:22:33:44:66", list(activity, R.id.listView_bond_bonded).mBluetoothDevicesDatas.get(0).address);
        assertEquals(0, list(activity, R.id.listView_bond_none).getCount());

        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        // When discovery ends, the button offers a rescan, and the hint stays hidden because
        // devices were found.
        assertEquals("重新搜索", button.getText().toString());
        assertEquals(View.GONE, notDataHint.getVisibility());

        // A rescan empties the paired list; if it finishes with nothing found, the empty hint is
        // shown.
        button.performClick();
        assertEquals(0, list(activity, R.id.listView_bond_bonded).getCount());
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals(View.VISIBLE, notDataHint.getVisibility());
    }

    @Test
    public void theSwitchOffEmptiesTheListsAndBackCloses() throws Exception {
        PrintActivity activity = open("bluetoothPrint", "[]", null);
        broadcast(BluetoothDevice.ACTION_FOUND, paired);
        broadcast(BluetoothDevice.ACTION_FOUND, unpaired);

        ((Switch) activity.findViewById(R.id.switch1)).setChecked(false);

        // Switching off turns the adapter off and empties both lists.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(0, list(activity, R.id.listView_bond_bonded).getCount());
        assertEquals(0, list(activity, R.id.listView_bond_none).getCount());
        // The back button is expected to finish the screen.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
