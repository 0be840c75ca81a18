/*
 * Printer settings from the JS option: the default address, the printer type, the paper division
 * and the bytes per line. Gson builds it through the no-argument constructor, so missing keys keep
 * the defaults 0, 1 and 32. It is Parcelable, so it can travel in an Intent together with the
 * data.
 */
package com.example.h5plusplugin.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印设置
 */
public class PrintOption implements Parcelable {
    /*默认打印机的蓝牙地址,有则不弹出选择设备界面*/
    public String defaultAddress;
    /*打印机类型:0 POS打印机,1 点阵打印机*/
    public int type = 0;
    /*纸张类型:1整页,2二等分,3三等分*/
    public int paperType = 1;
    /*打印机每行的字节数*/
    public int line_byte_size = 32;

    public PrintOption() {
    }

    /**
     * The read order must match writeToParcel; a mismatch would shift every later value.
     */
    protected PrintOption(Parcel in) {
        defaultAddress = in.readString();
        type = in.readInt();
        paperType = in.readInt();
        line_byte_size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultAddress);
        dest.writeInt(type);
        dest.writeInt(paperType);
        dest.writeInt(line_byte_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintOption> CREATOR = new Creator<PrintOption>() {
        @Override
        public PrintOption createFromParcel(Parcel in) {
            return new PrintOption(in);
        }

        @Override
        public PrintOption[] newArray(int size) {
            return new PrintOption[size];
        }
    };
}
