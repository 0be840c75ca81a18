/*
 * Exposes Bluetooth printing and device queries to a page running in a DCloud H5+ host, which
 * calls these methods with a JSON argument array. The two print methods parse print items and
 * options with Gson. They then either open PrintActivity so the user picks a printer, or run a
 * PrintTask straight away against a stored address. Results reach the page through JSUtil
 * callbacks keyed by the callback ID in slot 0. The two query methods answer synchronously with a
 * wrapped JS object holding a result flag plus data or an error string.
 */
package com.example.h5plusplugin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.h5plusplugin.print.PrintActivity;
import com.example.h5plusplugin.print.PrintBean;
import com.example.h5plusplugin.print.PrintData;
import com.example.h5plusplugin.print.PrintOption;
import com.example.h5plusplugin.print.PrintResult;
import com.example.h5plusplugin.print.PrintTask;
import com.example.h5plusplugin.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDHPlugin extends StandardFeature {
    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        LogUtil.getLogUtil_LXF().d("onStart:"+pContext.toString());
    }

    /**
     * 蓝牙打印
     * [0]callBack
     * [2]PrintOption
     */
    public void bluetoothPrint(IWebview webview, JSONArray array) {
        // Argument layout is slot 0 the callback ID, slot 1 a JSON array of PrintData, slot 2 a
        // PrintOption object.
        final String CallBackID = array.optString(0);
        final Gson gson = new Gson();
        LogUtil.getLogUtil_LXF().d("array.toString()"+array.toString());

        ArrayList<PrintData> list = gson.fromJson(array.optString(1), new TypeToken<ArrayList<PrintData>>() {
        }.getType());
        PrintOption option = gson.fromJson(array.optString(2), PrintOption.class);
        // The callback goes into a static field instead of travelling with the activity, so a
        // second call before the first finishes replaces the earlier page's callback.
        PrintTask.callback2=new PrintTask.Callback() {
            @Override
            public boolean result(PrintResult printResult) {
                if (printResult.result){
                    // The final true keeps the page callback registered, so further results can
                    // still be delivered to the same ID.
                    JSUtil.execCallback(webview, CallBackID, gson.toJson(printResult), JSUtil.OK, true);
                }else{
                    JSUtil.execCallback(webview, CallBackID, gson.toJson(printResult), JSUtil.ERROR, true);
                }
                return false;
            }
        };
        // The activity receives the parsed items and options and runs the device selection and
        // printing from there.
        PrintActivity.starUi(webview.getActivity(),list,option);
    }

    /**
     * 蓝牙打印,不弹出选择设备界面
     * [0]callBack
     * [2]PrintOption
     */
    public void bluetoothPrintAuto(IWebview webview, JSONArray array) {
        final Gson gson = new Gson();

        final String CallBackID = array.optString(0);
        try {
            LogUtil.getLogUtil_LXF().d("array.toString():"+array.toString());
            LogUtil.getLogUtil_LXF().d("array.optString(1):"+array.optString(1));
            ArrayList<PrintData> list = gson.fromJson(array.optString(1), new TypeToken<ArrayList<PrintData>>() {
            }.getType());

            PrintOption option = gson.fromJson(array.optString(2), PrintOption.class);
            // Without a default address this falls back to the picker flow, which parses the same
            // array again and shows the selection screen.
            if (option == null || TextUtils.isEmpty(option.defaultAddress)){
                bluetoothPrint(webview,array);
            }else{
                // getDefaultAdapter gives null on hardware without Bluetooth, and getRemoteDevice
                // rejects a malformed address with IllegalArgumentException; either failure lands
                // in the catch below.
                PrintTask task = new PrintTask(getDPluginContext(), BluetoothAdapter.getDefaultAdapter().getRemoteDevice(option.defaultAddress),list,  option);
                task.setShowWindos(false).
                        setCallback(new PrintTask.Callback(){
                            @Override
                            public boolean result(PrintResult printResult) {
                                if (printResult.result){
                                    // Here keepCallback is false, so the page callback is released
                                    // after this single result.
                                    JSUtil.execCallback(webview, CallBackID, gson.toJson(printResult), JSUtil.OK, false);
                                }else{
                                    JSUtil.execCallback(webview, CallBackID, gson.toJson(printResult), JSUtil.ERROR, false);
                                }
                                return false;
                            }
                        }).execute();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Parse or device lookup failures are reported through the same callback ID as a
            // failed PrintResult carrying the exception text.
            PrintResult result = new PrintResult();
            result.result = false;
            result.error = e.toString();
            JSUtil.execCallback(webview, CallBackID, gson.toJson(result), JSUtil.ERROR, false);
        }
    }


    /**
     * 获取已经配对的蓝牙设备
     */
    public String getBondBluetooth(IWebview webview, JSONArray array) {
        Gson gson = new Gson();
        try {
            LogUtil.getLogUtil_LXF().d("array.toString()" + array.toString());
            // A null adapter makes this throw, and the catch turns that into a result of false.
            Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            ArrayList<PrintBean> list = new ArrayList<>();
            for (BluetoothDevice device : bondedDevices) {
                LogUtil.getLogUtil_LXF().d("已配对设备名称" + device.getName() + "\n设备地址" + device.getAddress());
                list.add(new PrintBean(device));
            }


            // The list is serialized to a JSON string and stored as a string field, so the page
            // must parse data again; an empty bonded set yields "[]".
            String s = gson.toJson(list, new TypeToken<ArrayList<PrintBean>>() {
            }.getType());
            JSONObject retObject = new JSONObject();
            retObject.putOpt("result", true);
            retObject.putOpt("data", s);
            // wrapJsVar turns the object into a JS value that the host returns to the page
            // synchronously.
            return JSUtil.wrapJsVar(retObject);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject retObject = new JSONObject();
            // putOpt declares JSONException, so the error object is built in its own try and is
            // returned even if partly filled.
            try {
                retObject.putOpt("result", false);
                retObject.putOpt("error", e.toString());

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return JSUtil.wrapJsVar(retObject);
        }
    }


    /**
     * 是否是霍尼韦尔的PDA手持机
     */
    public String isHoneywell(IWebview webview, JSONArray array) {
        try {
            LogUtil.getLogUtil_LXF().d("array.toString()" + array.toString());
            JSONObject retObject = new JSONObject();
            // The comparison is exact and case-sensitive, so a brand reported as "honeywell"
            // yields false.
            retObject.putOpt("result", "Honeywell".equals(Build.BRAND));
            return JSUtil.wrapJsVar(retObject);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject retObject = new JSONObject();
            try {
                retObject.putOpt("result", false);
                retObject.putOpt("error", e.toString());

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return JSUtil.wrapJsVar(retObject);
        }
    }

}
