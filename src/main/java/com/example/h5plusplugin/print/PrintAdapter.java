/*
 * Backs a ListView of Bluetooth devices: each row shows one PrintBean's name and address. A tap on
 * a row starts a new PrintTask that sends the shared print content and option to that device. The
 * adapter keeps the list it was given rather than a copy, so changes to that list show only after
 * notifyDataSetChanged.
 */
package com.example.h5plusplugin.print;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qiyego.ddhing.R;

import java.util.ArrayList;

/**
 * 蓝牙设备列表的适配器,点击设备即在该设备上打印
 */
public class PrintAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public so that callers such as the tests can read the entries directly; it is the same list
     * object passed to the constructor.
     */
    public ArrayList<PrintBean> mBluetoothDevicesDatas;
    private ArrayList<PrintData> mPrintContent;
    private PrintOption mPrintOption;

    public PrintAdapter(Context context, ArrayList<PrintBean> bluetoothDevicesDatas, ArrayList<PrintData> printContent, PrintOption printOption) {
        mContext = context;
        mBluetoothDevicesDatas = bluetoothDevicesDatas;
        mPrintContent = printContent;
        mPrintOption = printOption;
    }

    @Override
    public int getCount() {
        return mBluetoothDevicesDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mBluetoothDevicesDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but the texts and the click listener are set again each time,
        // so a reused row prints to its current device.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_print, parent, false);
        }
        final PrintBean printBean = mBluetoothDevicesDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(printBean.name);
        ((TextView) convertView.findViewById(R.id.tvAddress)).setText(printBean.address);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在点击的设备上打印
                new PrintTask(mContext, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printBean.getAddress()), mPrintContent, mPrintOption).execute();
            }
        });
        return convertView;
    }
}
