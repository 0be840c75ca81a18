/*
 * One printable item, parsed from JSON by Gson: text, a line, a group of columns or a table of
 * rows, with nested items in data. It is Parcelable so that lists of items can travel in an
 * Intent. The Parcel constructor must read the fields in the same order that writeToParcel writes
 * them. clone copies the object shallowly.
 */
package com.example.h5plusplugin.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.h5plusplugin.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 打印数据
 */
public class PrintData implements Parcelable, Cloneable {
    /*数据类型:""或text文字,line,doubleLine,group,table*/
    public String type = "";
    /*文字的打印方式:0文字,1条形码,4 Base64图片*/
    public int typePrint;
    /**
     * Holds the text, the barcode contents or the Base64 image, depending on typePrint.
     */
    public String content;
    /*字体大小:small,middle,big*/
    public String fontSize = "small";
    /*对齐方式:left,center,right*/
    public String align = "left";
    /*列所占比例*/
    public int width;
    /*各列比例总和*/
    public int widths;
    /*列的英文字节宽度*/
    public int columnWidth_English;
    /*文字占的行数*/
    public int lines;
    /*文字开始的行*/
    public int start_lines;
    /*表格单元格跨的列数*/
    public int numColumns = 1;
    /*字段组的列或表格的行*/
    public ArrayList<PrintData> data;
    /*表格每列占的比例*/
    public int[] columnWidthRatio;
    /*字体格式指令的序号*/
    public int[] commandIndexs;

    public PrintData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same
     * position in both, or every later value shifts.
     */
    protected PrintData(Parcel in) {
        type = in.readString();
        typePrint = in.readInt();
        content = in.readString();
        fontSize = in.readString();
        align = in.readString();
        width = in.readInt();
        widths = in.readInt();
        columnWidth_English = in.readInt();
        lines = in.readInt();
        start_lines = in.readInt();
        numColumns = in.readInt();
        // Nested items reuse CREATOR, so groups and tables round-trip at any depth; a null list is
        // written as null and read back as null.
        data = in.createTypedArrayList(CREATOR);
        columnWidthRatio = in.createIntArray();
        commandIndexs = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(typePrint);
        dest.writeString(content);
        dest.writeString(fontSize);
        dest.writeString(align);
        dest.writeInt(width);
        dest.writeInt(widths);
        dest.writeInt(columnWidth_English);
        dest.writeInt(lines);
        dest.writeInt(start_lines);
        dest.writeInt(numColumns);
        dest.writeTypedList(data);
        dest.writeIntArray(columnWidthRatio);
        dest.writeIntArray(commandIndexs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintData> CREATOR = new Creator<PrintData>() {
        @Override
        public PrintData createFromParcel(Parcel in) {
            return new PrintData(in);
        }

        @Override
        public PrintData[] newArray(int size) {
            return new PrintData[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields only, so data, columnWidthRatio and commandIndexs stay shared
        // with the original.
        return super.clone();
    }

    public void prinString() {
        // Logs the item as Gson JSON through LogUtil, so it prints only while Config.LOG_DEBUG is
        // on.
        LogUtil.getLogUtil_LXF().d("PrintData:" + new Gson().toJson(this));
    }
}
