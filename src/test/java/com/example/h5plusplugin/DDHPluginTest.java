/*
 * Robolectric tests of the plug-in's direct answers and of the Parcel round trip. They check
 * getBondBluetooth with paired devices and without an adapter, isHoneywell against Build.BRAND,
 * and whether nested PrintData and PrintOption survive a Parcel. Each test builds its own Page,
 * which starts the plug-in on a fresh activity.
 */
package com.example.h5plusplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Parcel;

import com.example.h5plusplugin.print.PrintData;
import com.example.h5plusplugin.print.PrintOption;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class DDHPluginTest {

    @Test
    public void getBondBluetoothListsThePairedDevices() throws Exception {
        // The LinkedHashSet keeps P1 before P2, and the index checks below rely on that order.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(
                Page.device("P1", "00:11:22:33:44:55", BluetoothDevice.BOND_BONDED),
                Page.device("P2", "00:11:22:33:44:66", BluetoothDevice.BOND_BONDED))));

        // The webview is null; the answer is read from the returned JSON string.
        JSONObject ret = new JSONObject(new Page().plugin.getBondBluetooth(null, new JSONArray().put("cb")));

        assertTrue(ret.getBoolean("result"));
        // data is a JSON string inside the result, so it is parsed a second time.
        JSONArray data = new JSONArray(ret.getString("data"));
        assertEquals(2, data.length());
        assertEquals("P1", data.getJSONObject(0).getString("name"));
        assertEquals("00:11:22:33:44:66", data.getJSONObject(1).getString("address"));
    }

    @Test
    public void getBondBluetoothWithoutAdapterAnswersAnError() throws Exception {
        Page page = new Page();
        // With Bluetooth marked as unsupported, the test expects the failure to come back as an
        // error text that names NullPointerException.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);

        JSONObject ret = new JSONObject(page.plugin.getBondBluetooth(null, new JSONArray().put("cb")));

        assertFalse(ret.getBoolean("result"));
        assertTrue(ret.getString("error").contains("NullPointerException"));
    }

    @Test
    public void isHoneywellComparesTheBrand() throws Exception {
        Page page = new Page();
        // The first check runs with the default brand and expects false; the static BRAND field is
        // then replaced by reflection.
        assertFalse(new JSONObject(page.plugin.isHoneywell(null, new JSONArray())).getBoolean("result"));
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Honeywell");
        assertTrue(new JSONObject(page.plugin.isHoneywell(null, new JSONArray())).getBoolean("result"));
    }

    @Test
    public void printDataAndOptionSurviveAParcel() {
        Gson gson = new Gson();
        // Gson reads these single-quoted strings leniently. The group covers nested data,
        // commandIndexs and align; the table below covers columnWidthRatio and rows nested in
        // rows.
        PrintData group = gson.fromJson("{'type':'group','widths':3,'data':[{'content':'a','width':1,'commandIndexs':[5]},"
                + "{'content':'b','width':2,'align':'right'}]}", PrintData.class);
        PrintData table = gson.fromJson("{'type':'table','columnWidthRatio':[8,8],'data':[{'data':[{'content':'c','numColumns':2}]}]}", PrintData.class);
        PrintOption option = gson.fromJson("{'defaultAddress':'00:11:22:33:44:55','type':1,'paperType':2,'line_byte_size':48}", PrintOption.class);

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(Arrays.asList(group, table));
        parcel.writeParcelable(option, 0);
        // Rewinds to the start so the list and the option are read back in the order they were
        // written.
        parcel.setDataPosition(0);

        // Compares the objects through Gson JSON, so every field, nested lists included, must
        // match without relying on equals.
        assertEquals(gson.toJson(Arrays.asList(group, table)), gson.toJson(parcel.createTypedArrayList(PrintData.CREATOR)));
        assertEquals(gson.toJson(option), gson.toJson((PrintOption) parcel.readParcelable(PrintOption.class.getClassLoader())));
    }
}
