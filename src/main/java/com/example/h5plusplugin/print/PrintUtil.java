/*
 * Turns print requests into bytes for a receipt printer and writes them to the caller's stream.
 * The print methods lay text out in columns measured in single-byte widths, and appendShowText
 * pads or cuts the text to fit. Each line is then encoded as GB2312 or GBK and followed by the
 * "LF" command. printOption.type picks between two command sets (0 and 1) for font size and
 * alignment, and type 1 also gets pauses between lines. A table is printed as a top border, then
 * content rows alternating with middle borders, then a bottom border, all sized from one
 * columnWidthRatio array whose cells span numColumns entries. Layout results (columnWidth_English,
 * lines, start_lines) are written back onto the caller's PrintData, and I/O failures are caught
 * and printed inside each writing method rather than thrown.
 */
package com.example.h5plusplugin.print;

import android.annotation.SuppressLint;
import android.content.Context;

import com.example.h5plusplugin.util.LogUtil;
import com.example.h5plusplugin.util.ToastUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PrintUtil {

    public static final int top = 1;
    public static final int center_vertical = 2;
    public static final int bottom = 3;
    //打印机每行的字节数
    private int line_byte_size = 32;
    /**
     * Read on every call for its type, which picks the command set in getTextSize, setTextSize and
     * setAlign and adds pauses in printTextGroupLine and printTable.
     */
    private PrintOption printOption;
    /**
     * Used only to show a toast when group or table data fails validation.
     */
    private final Context mContext;


    /**
     * line_byte_size is copied once here, so a later change to printOption.line_byte_size is not
     * seen, while printOption.type is still read at each call.
     */
    public PrintUtil(Context context, PrintOption printOption) {
        mContext = context;
        this.printOption = printOption;
        line_byte_size = printOption.line_byte_size;
    }

    /**
     * 设置行间距
     */
    public static byte[] getCommand_setLineGap(int lineSpacing) {
        // The int is cast to a byte, so only its low 8 bits are sent: 300 goes out as 44, and 200
        // keeps its bit pattern even though it is negative as a Java byte.
        return new byte[]{0x1B, 0x33, (byte) lineSpacing};
    }

    /**
     * 设置打印文字大小（ESC !）
     */
    public static byte[] getCommand_setTextSize(int size) {
        return new byte[]{0x1B, 0x21, (byte) size};
    }

    /**
     * 设置打印文字大小（ESC X）
     */
    public static byte[] getCommand_setTextSize2(int size) {
        // The size byte is written twice, so both values that follow the command are equal.
        return new byte[]{0x1B, 0x58, (byte) size, (byte) size};
    }

    /**
     * Returns the width multiplier that appendShowText applies to each text byte and each pad
     * space, and it must agree with what setTextSize sends: for type 1, "big" maps to 2 because
     * setTextSize sends the same command as for "middle". An unknown size or type gives 1, and a
     * null fontSize throws NullPointerException from the String switch.
     */
    public int getTextSize(String fontSize) {
        int size = 1;
        switch (printOption.type) {
            case 0:
                switch (fontSize) {
                    case "small":
                        size = 1;
                        break;
                    case "middle":
                        size = 2;
                        break;
                    case "big":
                        size = 4;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (fontSize) {
                    case "small":
                        size = 1;
                        break;
                    case "middle":
                        size = 2;
                        break;
                    case "big":
                        size = 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * 设置打印文字大小
     */
    public void setTextSize(OutputStream stream, String fontSize) {
        // Writes nothing when the size name or type is unknown, so the printer keeps its last size
        // while getTextSize assumes 1 for layout.
        try {
            //设置字体大小
            switch (printOption.type) {
                case 0:
                    switch (fontSize) {
                        case "small":
                            stream.write(PrintUtilConstant.getInstance().getCommand("GS ! NUL", 1));
                            LogUtil.getLogUtil_LXF().d("设置一倍字体大小");
                            break;
                        case "middle":
                            stream.write(PrintUtilConstant.getInstance().getCommand("GS ! DC1", 1));
                            LogUtil.getLogUtil_LXF().d("设置两倍字体大小");
                            break;
                        case "big":
                            // Unlike the other sizes, the type 0 "big" command is written as
                            // literal bytes instead of being looked up in PrintUtilConstant.
                            stream.write(new byte[]{0x1D, 0x21, 0x33});
                            LogUtil.getLogUtil_LXF().d("设置四倍字体大小");
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (fontSize) {
                        case "small":
                            stream.write(PrintUtilConstant.getInstance().getCommand("FS W 0"));
                            LogUtil.getLogUtil_LXF().d("设置一倍字体大小");
                            break;
                        case "middle":
                            stream.write(PrintUtilConstant.getInstance().getCommand("FS W 1"));
                            LogUtil.getLogUtil_LXF().d("设置两倍字体大小");
                            break;
                        case "big":
                            stream.write(PrintUtilConstant.getInstance().getCommand("FS W 1"));
                            LogUtil.getLogUtil_LXF().d("设置两倍字体大小");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置打印对齐方式
     */
    public void setAlign(OutputStream stream, String fontAlign) {
        // For type 0 only the alignment command is sent, while type 1 sends a margin pair first
        // and then the alignment. An unknown alignment or type writes nothing.
        try {
            //设置对齐方式
            switch (printOption.type) {
                case 0:
                    switch (fontAlign) {
                        case "left":
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC a 0"));
                            LogUtil.getLogUtil_LXF().d("设置左对齐");
                            break;
                        case "center":
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC a 1"));
                            LogUtil.getLogUtil_LXF().d("设置居中对齐");
                            break;
                        case "right":
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC a 2"));
                            LogUtil.getLogUtil_LXF().d("设置右对齐");
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (fontAlign) {
                        case "left":
                            // The three type 1 cases send the same margins and differ only in the
                            // ESC a argument. Each margin value goes out through write(int), which
                            // keeps only the low 8 bits, so with 32 bytes per line the right value
                            // sent is 16.
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC I"));//设置左空
                            stream.write(0);
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC Q"));//设置行右空
                            stream.write(line_byte_size / 2);
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC a 0"));
                            LogUtil.getLogUtil_LXF().d("设置左对齐");
                            break;
                        case "center":
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC I"));//设置左空
                            stream.write(0);
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC Q"));//设置行右空
                            stream.write(line_byte_size / 2);
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC a 1"));
                            LogUtil.getLogUtil_LXF().d("设置居中对齐");
                            break;
                        case "right":
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC I"));//设置左空
                            stream.write(0);
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC Q"));//设置行右空
                            stream.write(line_byte_size / 2);
                            stream.write(PrintUtilConstant.getInstance().getCommand("ESC a 2"));
                            LogUtil.getLogUtil_LXF().d("设置右对齐");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 走纸
     */
    public static byte[] getCommand_newlines(int lineNum) {
        // lineNum is cast to one byte, so only its low 8 bits are sent.
        return new byte[]{0x1B, 0x64, (byte) lineNum};
    }


    /**
     * 打印填充的行
     */
    public boolean printFillLine(OutputStream stream, String contentpara) {

        // Returns false without writing anything when there is no pattern or no stream, and false
        // when the write below fails.
        if (contentpara == null || contentpara.length() <= 0 || stream == null) {
            return false;
        }

        // Small size keeps each pattern byte one column wide, matching the "small" multiplier that
        // the three-argument appendShowText uses below.
        setTextSize(stream, "small");

        int length = contentpara.length();
        // The copy count uses the pattern's char count, not its byte count. With 32 bytes per
        // line, "-=" repeats 16 times for 32 bytes, and "abc" repeats 10 times for 30 bytes,
        // centred with one space on each side. A pattern longer than the line gives 0 copies and a
        // line of 32 spaces.
        int linenum = line_byte_size / length;

        String temp = "";

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < linenum; i++) {
            temp += contentpara;
        }
        // The leftover text returned here is dropped, so copies that exceed the line are cut to
        // one line: for example, 32 copies of a two-byte char print only 16 of them.
        appendShowText(builder, temp, line_byte_size, "center");

        try {
            // This line is encoded as GB2312, while the other print methods use GBK.
            stream.write(builder.toString().getBytes("GB2312"));
            stream.write(PrintUtilConstant.getInstance().getCommand("LF"));
            LogUtil.getLogUtil_LXF().d("print:" + builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 打印单行文本
     */
    public void printTextSingleLine(OutputStream stream, PrintData printData) {
        // A null printData returns without writing anything.
        if (printData == null) return;
        setTextSize(stream, printData.fontSize);

        // Width 0 takes the whole line. Otherwise the column gets width/widths of the line, with
        // widths 0 counted as line_byte_size. With 32 bytes, width 1 of widths 2 gives 16, and
        // width 8 with widths 0 gives 8; integer division drops any fraction.
        if (printData.width == 0) {
            printData.columnWidth_English = this.line_byte_size;
        } else {
            printData.columnWidth_English = this.line_byte_size * printData.width / (printData.widths == 0 ? this.line_byte_size : printData.widths);
        }

        ArrayList<String> arrayList = new ArrayList<>();
        printData.lines = 0;
        String temp;
        String content = printData.content;
        String align = printData.align;

        // Each pass lays out one row and gets back the text that did not fit, ending when
        // appendShowText returns null. A null content prints nothing and leaves lines at 0. Unlike
        // printTextGroupLine, every wrapped row here keeps the caller's alignment.
        while (content != null) {
            StringBuilder builder = new StringBuilder();
            temp = appendShowText(builder, content, printData.columnWidth_English, align, printData.fontSize);
            arrayList.add(builder.toString());
            content = temp;
            printData.lines++;
        }

        try {
            for (String line : arrayList) {
                // Rows are written one at a time, each followed by LF. A failure skips the
                // remaining rows and is only printed.
                stream.write(line.getBytes("gbk"));
                stream.write(PrintUtilConstant.getInstance().getCommand("LF"));
                LogUtil.getLogUtil_LXF().d("printTextSingleLine " + line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印文字组的各行的各列
     */
    public void printTextGroupLine(OutputStream stream, ArrayList<PrintData> dataArrayList, int columnWidthSum) {

        //均分时，用于记录没有被均分完的物理字节数
        int surplus_columnWidth = this.line_byte_size % dataArrayList.size();

        //计算每列的英文字节宽度
        for (int number = 0; number < dataArrayList.size(); number++) {
            PrintData value = dataArrayList.get(number);

            // Width 0 columns share the line evenly, and the first line_byte_size % n columns get
            // one extra byte, so 32 bytes over 3 columns gives 11, 11 and 10. Other columns get
            // line_byte_size * width / columnWidthSum, for example 32 * 3 / 8 = 12.
            if (value.width == 0) {
                value.columnWidth_English = this.line_byte_size / dataArrayList.size();
                if (number < surplus_columnWidth) {
                    value.columnWidth_English += 1;
                }
            } else {
                value.columnWidth_English = this.line_byte_size * value.width / columnWidthSum;
            }
        }

        int totalLines = 0;
        ArrayList<ArrayList<String>> lines = new ArrayList<>();

        // Each column is wrapped into its own list of rows. Null content becomes "", so the column
        // still yields one blank row, and totalLines ends as the height of the tallest column.
        for (int number = 0; number < dataArrayList.size(); number++) {//每列转换成单行的类
            PrintData value = dataArrayList.get(number);
            value.lines = 0;
            String content = value.content;
            if (null == content) {
                content = "";
            }

            String temp;
            ArrayList<String> line = new ArrayList<>();

            String align = value.align;

            while (content != null) {
                StringBuilder builder = new StringBuilder();
                temp = appendShowText(builder, content, value.columnWidth_English, align, value.fontSize);
                line.add(builder.toString());
                content = temp;
                value.lines++;
                // Only a column's first row uses its own alignment; continuation rows of wrapped
                // text are left-aligned.
                align = "left";
            }

            lines.add(line);
            if (value.lines > totalLines) {
                totalLines = value.lines;
            }
        }

        try {
            // Each printed line gets a clone of every column's data with its content replaced by
            // that line's text. A column shows from row start_lines onward, a value read from the
            // data as it stands and not set here. Rows before that start or past its last wrapped
            // line get "".
            ArrayList<ArrayList<PrintData>> totalLine = new ArrayList<>();
            for (int i = 0; i < totalLines; i++) {
                ArrayList<PrintData> list = new ArrayList<>();
                for (int j = 0; j < dataArrayList.size(); j++) {
                    PrintData data = (PrintData) dataArrayList.get(j).clone();
                    if (i >= data.start_lines && i - data.start_lines < lines.get(j).size()) {
                        data.content = lines.get(j).get(i - data.start_lines);
                    } else {
                        data.content = "";
                    }
                    list.add(data);
                }
                totalLine.add(list);
            }

            StringBuilder stringBuilder;
            String content_log;

            for (ArrayList<PrintData> alignLines : totalLine) {
                content_log = "";
                for (PrintData data : alignLines) {
                    // Size is set before each column, so columns with different fontSize values
                    // can share one printed line.
                    setTextSize(stream, data.fontSize);
                    //打印一个列
                    stringBuilder = new StringBuilder();
                    // Re-padding here gives blank rows ("") their full column width, so later
                    // columns on the same line stay in place. Rows that already fill the width
                    // gain no extra spaces.
                    appendShowText(stringBuilder, data.content, data.columnWidth_English, "center", data.fontSize);
                    stream.write(stringBuilder.toString().getBytes("gbk"));

                    LogUtil.getLogUtil_LXF().d("printTextGroupLine column:" + stringBuilder.toString());

                    content_log += stringBuilder.toString();
                }
                //换行
                LogUtil.getLogUtil_LXF().d("content_log " + content_log);
                stream.write(PrintUtilConstant.getInstance().getCommand("LF"));
                // Type 1 waits 300 ms after each printed line. The sleep is inside the try, so an
                // interrupt lands in the catch and the remaining lines are not printed.
                switch (this.printOption.type) {
                    case 1:
                        Thread.sleep(300);
                        break;
                    case 0:
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打印字段组，每列一个文字，列的左右无边框
     */
    public void printTextGroup(OutputStream stream, PrintData printDataGroup) {
        // A null group returns silently. Group data that fails testDataGroup shows a toast and
        // logs instead of printing.
        if (printDataGroup == null) return;
        //对每一数据进行有效性检查
        if (!testDataGroup(printDataGroup)) {
            ToastUtil.makeText(mContext, "数据异常 请检查设置的模板是否与打印机相对应");
            LogUtil.getLogUtil_LXF().e("数据异常");
            return;
        }

        setTextSize(stream, printDataGroup.fontSize);
        // With widths 0 the line width itself is the ratio total, so each column's width reads
        // directly as bytes: width 8 on a 32-byte line gives 8.
        printTextGroupLine(stream, printDataGroup.data, printDataGroup.widths == 0 ? line_byte_size : printDataGroup.widths);
    }

    /**
     * 打印表格
     * columnWidthRatio:每列占的比例
     * data：每行的内容
     */
    public PrintData printTable(OutputStream stream, PrintData printDataTable) {
        // Returns null only for null input or failed validation. Any other case, including a
        // non-table type, empty data or a write failure, returns the same object it was given.
        if (printDataTable == null) return null;
        try {
            // Each element of data is one table row, whose own data list holds that row's cells.
            // Each cell spans numColumns entries of columnWidthRatio.
            if ("table".equals(printDataTable.type) && printDataTable.data != null && printDataTable.data.size() > 0) {
                //对每一数据进行有效性检查
                for (int i = 0; i < printDataTable.data.size(); i++) {
                    if (!testDataTable(printDataTable.columnWidthRatio, printDataTable.data.get(i).data)) {
                        LogUtil.getLogUtil_LXF().e("数据异常");
                        ToastUtil.makeText(mContext, "数据异常 请检查设置的模板是否与打印机相对应");
                        return null;
                    }
                }

                //发送 FS v 1 指令
                stream.write(new byte[]{0x1C, 0x76, 0x01});

                // Borders come from cell spans. The top border uses the first row, a middle border
                // uses each pair of adjacent rows, and the bottom border uses the last row. Each
                // row's text prints after the border above it.
                printTableBegin(stream, printDataTable.columnWidthRatio, printDataTable.data.get(0).data);
                printTableContentLine(stream, printDataTable.columnWidthRatio, printDataTable.data.get(0).data, 2);

                for (int i = 1; i < printDataTable.data.size(); i++) {
                    printTableMid(stream, printDataTable.columnWidthRatio, printDataTable.data.get(i - 1).data, printDataTable.data.get(i).data);
                    printTableContentLine(stream, printDataTable.columnWidthRatio, printDataTable.data.get(i).data, 2);

                    // Type 1 waits 600 ms after each row from the second on. As in
                    // printTextGroupLine, an interrupt ends printing through the catch.
                    switch (this.printOption.type) {
                        case 1:
                            Thread.sleep(600);
                            break;
                        case 0:
                        default:
                            break;
                    }
                }
                printTableEnd(stream, printDataTable.columnWidthRatio, printDataTable.data.get(printDataTable.data.size() - 1).data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.getLogUtil_LXF().d("printTable end");
        return printDataTable;
    }

    /**
     * 打印表格顶上的线
     */
    public void printTableBegin(OutputStream stream, int[] columnWidthRatio, ArrayList<PrintData> dataArrayList) {

        try {

            int sum_columnWidth = 0;
            StringBuilder stringBuilder = new StringBuilder();

            int index_col = -1;
            int index_data_cur = -1;
            int sum_columnWidth_data = 0;

            // sum_columnWidth is the left edge of column i, and sum_columnWidth_data is the right
            // edge of the cells used so far; a ┬ goes where the two meet. With ratios 8, 8, 16 and
            // cells spanning 2 and 1, column 0 takes the first cell to edge 16, column 1 at edge 8
            // gets a dash, column 2 at edge 16 gets ┬, and the line ends with ┐.
            for (int i = 0; i < columnWidthRatio.length; i++) {
                int columnWidth = columnWidthRatio[i];
                int width = columnWidth / 2;
                if (i == 0) {
                    stringBuilder.append('┌');
                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }
                } else if (i == columnWidthRatio.length - 1) {
                    if (sum_columnWidth_data == sum_columnWidth) {
                        stringBuilder.append('┬');
                    } else {
                        stringBuilder.append('─');
                    }
                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }
                    stringBuilder.append('┐');
                } else {
                    if (sum_columnWidth_data == sum_columnWidth) {
                        stringBuilder.append('┬');
                    } else {
                        stringBuilder.append('─');
                    }
                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }
                }
                sum_columnWidth += columnWidth;

                // Once column i reaches past the used cells, the next cell's spans are added. A
                // cell list too short for the columns only logs, and the later junctions stay as
                // dashes.
                if (sum_columnWidth_data < sum_columnWidth) {
                    index_data_cur++;
                    if (index_data_cur >= dataArrayList.size()) {
                        LogUtil.getLogUtil_LXF().e("数据异常 index_data_cur>=data_cur.size()");
                    } else {
                        for (int k = 0; k < dataArrayList.get(index_data_cur).numColumns; k++) {
                            if (index_col + 1 < columnWidthRatio.length) {
                                index_col++;
                                sum_columnWidth_data += columnWidthRatio[index_col];
                            } else {
                                LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                            }
                        }
                    }
                }
            }
            stream.write(stringBuilder.toString().getBytes("gbk"));

            stream.write(PrintUtilConstant.getInstance().getCommand("LF"));

            LogUtil.getLogUtil_LXF().d("printTableBegin:" + stringBuilder.toString());

        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    /**
     * 打印表格中间行的线
     */
    public void printTableMid(OutputStream stream, int[] columnWidthRatio, ArrayList<PrintData> dataArrayListUp, ArrayList<PrintData> dataArrayListDown) {
        // Follows the same walk as printTableBegin but tracks two edges, one for the row above and
        // one for the row below. It draws ┼ where both rows have a cell boundary, ┴ where only the
        // upper row does, ┬ where only the lower row does, and a dash where a cell spans across.
        try {
            int sum_columnWidth = 0;
            StringBuilder stringBuilder = new StringBuilder();

            int index_col = -1;
            int index_data_up = -1;
            int sum_columnWidth_data_up = 0;

            int index_col_down = -1;
            int index_data_down = -1;
            int sum_columnWidth_data_down = 0;

            for (int i = 0; i < columnWidthRatio.length; i++) {
                int columnWidth = columnWidthRatio[i];
                int width = columnWidth / 2;
                if (i == 0) {
                    stringBuilder.append('├');
                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }
                } else if (i == columnWidthRatio.length - 1) {

                    if (sum_columnWidth_data_up == sum_columnWidth && sum_columnWidth_data_down == sum_columnWidth) {
                        stringBuilder.append('┼');
                    } else if (sum_columnWidth_data_up == sum_columnWidth) {
                        stringBuilder.append('┴');
                    } else if (sum_columnWidth_data_down == sum_columnWidth) {
                        stringBuilder.append('┬');
                    } else {
                        stringBuilder.append('─');
                    }

                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }

                    stringBuilder.append('┤');
                } else {
                    if (sum_columnWidth_data_up == sum_columnWidth && sum_columnWidth_data_down == sum_columnWidth) {
                        stringBuilder.append('┼');
                    } else if (sum_columnWidth_data_up == sum_columnWidth) {
                        stringBuilder.append('┴');
                    } else if (sum_columnWidth_data_down == sum_columnWidth) {
                        stringBuilder.append('┬');
                    } else {
                        stringBuilder.append('─');
                    }

                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }
                }
                sum_columnWidth += columnWidth;

                if (sum_columnWidth_data_up < sum_columnWidth && index_data_up + 1 < dataArrayListUp.size()) {

                    index_data_up++;
                    // A row whose cells span fewer columns than the ratios gets no junctions past
                    // its last cell, as in printTableBegin.
                    for (int k = 0; k < dataArrayListUp.get(index_data_up).numColumns; k++) {
                        if (index_col + 1 < columnWidthRatio.length) {
                            index_col++;
                            sum_columnWidth_data_up += columnWidthRatio[index_col];
                        } else {
                            LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                        }
                    }
                }
                // The lower row keeps its own column index, so the spans of the two rows are
                // walked independently.
                if (sum_columnWidth_data_down < sum_columnWidth && index_data_down + 1 < dataArrayListDown.size()) {

                    index_data_down++;
                    for (int k = 0; k < dataArrayListDown.get(index_data_down).numColumns; k++) {
                        if (index_col_down + 1 < columnWidthRatio.length) {
                            index_col_down++;
                            sum_columnWidth_data_down += columnWidthRatio[index_col_down];
                        } else {
                            LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                        }
                    }
                }
            }
            stream.write(stringBuilder.toString().getBytes("gbk"));
            stream.write(PrintUtilConstant.getInstance().getCommand("LF"));

            LogUtil.getLogUtil_LXF().d("printTableMid " + stringBuilder.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印表格末端一行的线
     */
    public void printTableEnd(OutputStream stream, int[] columnWidthRatio, ArrayList<PrintData> dataArrayList) {
        // Bottom border: ┴ marks each boundary between cells of the last row, found the same way
        // as in printTableBegin.
        try {
            int sum_columnWidth = 0;
            StringBuilder stringBuilder = new StringBuilder();

            int index_col = -1;
            int index_data_cur = -1;
            int sum_columnWidth_data = 0;

            for (int i = 0; i < columnWidthRatio.length; i++) {
                int columnWidth = columnWidthRatio[i];
                int width = columnWidth / 2;
                if (i == 0) {
                    stringBuilder.append('└');
                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }
                } else if (i == columnWidthRatio.length - 1) {
                    if (sum_columnWidth_data == sum_columnWidth) {
                        stringBuilder.append('┴');
                    } else {
                        stringBuilder.append('─');
                    }

                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }

                    stringBuilder.append('┘');
                } else {
                    if (sum_columnWidth_data == sum_columnWidth) {
                        stringBuilder.append('┴');
                    } else {
                        stringBuilder.append('─');
                    }

                    for (int j = 0; j < width - 1; j++) {
                        stringBuilder.append('─');
                    }
                }
                sum_columnWidth += columnWidth;

                if (sum_columnWidth_data < sum_columnWidth && index_data_cur + 1 < dataArrayList.size()) {

                    index_data_cur++;
                    for (int k = 0; k < dataArrayList.get(index_data_cur).numColumns; k++) {
                        if (index_col + 1 < columnWidthRatio.length) {
                            index_col++;
                            sum_columnWidth_data += columnWidthRatio[index_col];
                        } else {
                            LogUtil.getLogUtil_LXF().e("数据异常 跨列超过最大列数");
                        }
                    }
                }
            }
            stream.write(stringBuilder.toString().getBytes("gbk"));
            stream.write(PrintUtilConstant.getInstance().getCommand("LF"));
            LogUtil.getLogUtil_LXF().d("printTableEnd " + stringBuilder.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印表格一行的内容
     */
    public void printTableContentLine(OutputStream stream, int[] columnWidthRatio, ArrayList<PrintData> dataArrayList, int type) {

        // Prints one table row, possibly several lines tall, as │-separated cells. It sets
        // columnWidth_English, lines and start_lines on the caller's cells, and replaces a null
        // content with "".
        try {
            int index_col = -1;
            //计算每一数据的英文字节宽度并检查
            for (int i = 0; i < dataArrayList.size(); i++) {
                PrintData value = dataArrayList.get(i);
                // A cell's byte width is the sum of the ratios of the columns it spans, counted
                // from 0 so that printing the same data again gives the same width.
                value.columnWidth_English = 0;
                for (int k = 0; k < dataArrayList.get(i).numColumns; k++) {
                    if (index_col + 1 < columnWidthRatio.length) {
                        index_col++;
                        value.columnWidth_English += columnWidthRatio[index_col];
                    } else {
                        LogUtil.getLogUtil_LXF().e("跨列超过最大列数");
                    }
                }
                // Two bytes go to the leading │, and an odd width drops one more so that a single
                // column matches its border. For ratio 9 this gives 7, then 6, and 6 + 2 = 8
                // bytes, the same as the 4 border characters drawn from 9 / 2.
                value.columnWidth_English -= 2;
                if (value.columnWidth_English % 2 == 1) {
                    value.columnWidth_English -= 1;
                }
                // A cell too narrow for its text logs and returns before any line of this row is
                // written.
                if (value.columnWidth_English <= 0 && dataArrayList.get(i).content.length() > 0) {
                    LogUtil.getLogUtil_LXF().e("计算异常：columnWidth_English<=0 content:" + value.content);
                    return;
                }
            }

            ArrayList<ArrayList<String>> lines = new ArrayList<>();
            int totalLines = 0;
            String temp;
            for (PrintData value : dataArrayList) {
                if (value.content == null) {
                    value.content = "";
                }

                value.lines = 0;
                String content = value.content;
                ArrayList<String> line = new ArrayList<>();

                while (content != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Cell text is wrapped at the "small" multiplier whatever the cell's fontSize,
                    // and each wrapped line is centred.
                    temp = appendShowText(stringBuilder, content, value.columnWidth_English, "center");
                    line.add(stringBuilder.toString());
                    content = temp;
                    value.lines++;
                }

                if (line.size() > 0) {
                    lines.add(line);
                    if (value.lines > totalLines) {
                        totalLines = value.lines;
                    }
                }
            }

            //内容垂直居中
            for (PrintData value : dataArrayList) {
                value.start_lines = (totalLines - value.lines) / 2;
            }

            ArrayList<ArrayList<PrintData>> totalLine = new ArrayList<>();
            for (int i = 0; i < totalLines; i++) {
                ArrayList<PrintData> list = new ArrayList<>();
                for (int j = 0; j < dataArrayList.size(); j++) {
                    PrintData data = (PrintData) dataArrayList.get(j).clone();
                    // Lines before a cell's start or past its end are blank, and they are padded
                    // to full width below so every │ stays in place.
                    if (i >= data.start_lines && i - data.start_lines < lines.get(j).size()) {
                        data.content = lines.get(j).get(i - data.start_lines);
                    } else {
                        data.content = "";
                    }
                    list.add(data);
                }
                totalLine.add(list);
            }

            StringBuilder stringBuilder;
            for (ArrayList<PrintData> alignLines : totalLine) {
                stringBuilder = new StringBuilder();
                for (PrintData data : alignLines) {
                    // Each cell is a 2-byte bar plus columnWidth_English bytes. The closing bar
                    // after the loop lines up with the corner that ends each border line.
                    stringBuilder.append('│');
                    appendShowText(stringBuilder, data.content, data.columnWidth_English, "center");
                }
                stringBuilder.append('│');
                stream.write(stringBuilder.toString().getBytes("gbk"));
                stream.write(PrintUtilConstant.getInstance().getCommand("LF"));
                LogUtil.getLogUtil_LXF().d("printTableContent " + stringBuilder.toString());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails when the ratios or the cell list are null or empty, or when the cells' spans use more
     * entries than columnWidthRatio has: with 3 ratios and cells spanning 2 and 2, the fourth step
     * fails. Cells that span fewer entries than there are pass.
     */
    public boolean testDataTable(int[] columnWidthRatio, ArrayList<PrintData> dataArrayList) {
        if (columnWidthRatio == null || columnWidthRatio.length == 0) {
            LogUtil.getLogUtil_LXF().d("columnWidthRatio==null||columnWidthRatio.length==0");
            return false;
        }

        if (dataArrayList == null || dataArrayList.size() == 0) {
            LogUtil.getLogUtil_LXF().d("dataArrayList==null||dataArrayList.size()==0");
            return false;
        }

        int sum_columnWidth = 0;
        for (int width : columnWidthRatio) {
            sum_columnWidth += width;
        }

        int sum_columnWidth_data = 0;
        int index_col = -1;

        for (int i = 0; i < dataArrayList.size(); i++) {
            for (int k = 0; k < dataArrayList.get(i).numColumns; k++) {
                index_col++;
                if ((index_col) < columnWidthRatio.length) {
                    sum_columnWidth_data += columnWidthRatio[index_col];
                } else {
                    LogUtil.getLogUtil_LXF().d("数据异常 跨列超过最大列数 dataArrayList 第" + i + "个数据 :" + dataArrayList.get(i).content);
                    return false;
                }
            }
        }
        if (sum_columnWidth_data > sum_columnWidth) {
            LogUtil.getLogUtil_LXF().e("sum_columnWidth_data>sum_columnWidth");
            return false;
        }
        return true;
    }

    /**
     * 对每字段组数据进行有效性检查
     */
    public boolean testDataGroup(PrintData printData) {

        // Only "group" data with a non-null list is checked. A null argument or any other type is
        // logged and still returns true.
        if (printData == null) {
            LogUtil.getLogUtil_LXF().d("printData==null");
        } else if ("group".equals(printData.type) && printData.data != null) {

            if (printData.data == null || printData.data.size() == 0) {
                LogUtil.getLogUtil_LXF().d("dataArrayList==null||dataArrayList.size()==0");
                return false;
            }

            //sum_columnWidth各列所占比例总和，其值不得大于总比例widths
            int sum_columnWidth = 0;
            for (PrintData data : printData.data) {
                sum_columnWidth += data.width;
            }

            // The column widths may not add up to more than widths, or to more than line_byte_size
            // when widths is 0. For example, widths 10 with columns of 4, 4 and 3 fails.
            if (printData.widths == 0) {
                if (sum_columnWidth > line_byte_size) {
                    LogUtil.getLogUtil_LXF().e("widths>line_byte_size");
                    return false;
                }
            } else {
                if (sum_columnWidth > printData.widths) {
                    LogUtil.getLogUtil_LXF().e("各列所占比例总和大于总比例 widths>printData.widths");
                    return false;
                }
            }

        } else {
            LogUtil.getLogUtil_LXF().d("!\"group\".equals(printData.type)||printData.data==null");
        }
        return true;
    }

    /**
     * @param strBuilder
     * @param content    要显示的内容
     * @param columnSize 列的字节宽度
     * @param alignCode  对齐样式(left靠左,center居中,right靠右)
     * @return 返回不能显示的内容
     */
    private String appendShowText(StringBuilder strBuilder, String content, int columnSize, String alignCode) {
        // Uses the "small" multiplier of 1, so columnSize is filled at one byte per column.
        return appendShowText(strBuilder, content, columnSize, alignCode, "small");
    }

    /**
     * @param strBuilder
     * @param content    要显示的内容
     * @param columnSize 列的字节宽度
     * @param alignCode  对齐样式(left靠左,center居中,right靠右)
     * @param fontSize   字体大小
     * @return 返回不能显示的内容
     */
    private String appendShowText(StringBuilder strBuilder, String content, int columnSize, String alignCode, String fontSize) {
        // A null builder appends nothing and hands the whole content back. Otherwise this returns
        // null when all of content fits, or the text left over for the next line. alignCode must
        // not be null, because a String switch on null throws.
        if (strBuilder == null) return content;
        String show_content = null;

        int length = getBytesLength(content);//获取文字的字节长度
        int size_font = getTextSize(fontSize);
        // Text and pad spaces both scale by size_font. A 16-byte column holding "ab中" (4 bytes) at
        // small leaves 12, which is 6 spaces on each side. At size 2 the text takes 8 and leaves
        // 8, which is 2 double-width spaces on each side.
        int surplus_columnWidth = columnSize - length * size_font;//计算剩余的字节宽度

        int number;
        int remainder;

        //1.剩余的字节宽度小于0，进行文字的裁减,把放不下的文字存为新的content
        if (surplus_columnWidth < 0) {
            // The cut point is columnSize / size_font bytes of text. For example, a 16-byte column
            // at size 2 keeps 8 bytes of text. The rest is returned for the next line. A column
            // narrower than the first char still takes that char, so each line uses some text.
            int end = Math.max(columnSize / size_font, content.length() > 0 && content.charAt(0) > 255 ? 2 : 1);//文字的截取长度=列宽/字体大小
            // The leftover is taken from the full content before content is cut. Both helpers stop
            // at the same char, so nothing is lost or repeated across lines.
            show_content = subStringEndByBytes(content, end);//获取截取后剩余的文字
            content = subStringByBytes(content, end);//重新获取截取后的文字，匹配所要求的截取长度
            length = getBytesLength(content);//重新计算文字的字节长度
            surplus_columnWidth = columnSize - length * size_font;//重新计算剩余的字节宽度

            number = surplus_columnWidth / (size_font * 2);
            remainder = surplus_columnWidth % (size_font * 2);

        } else {//2.剩余的字节宽度不小于0，重新计算左右需要填充的空格个数

            number = surplus_columnWidth / (size_font * 2);//剩余的字节宽度/(字体大小*2)，得到每侧需要填充的空格个数
            remainder = surplus_columnWidth % (size_font * 2);//剩余的字节宽度除以(字体大小*2)的余数

        }

        //3.按对齐样式填充空格
        switch (alignCode) {
            // Left and right put all the surplus on one side, one space per size_font bytes.
            case "left":
                strBuilder.append(content);
                for (int i = 0; i < surplus_columnWidth / size_font; i++) {
                    strBuilder.append(" ");
                }
                break;
            // Centring puts number spaces on each side. A 15-byte column with "ab" at small gives
            // 6 on each side, and since remainder 1 reaches one space width, one more follows: 6 +
            // 2 + 6 + 1 = 15.
            case "center":
                for (int i = 0; i < number; i++) {
                    strBuilder.append(" ");
                }
                strBuilder.append(content);
                for (int i = 0; i < number; i++) {
                    strBuilder.append(" ");
                }
                //余数够一个字宽时添加多一个空格
                if (remainder >= size_font) strBuilder.append(" ");
                break;
            case "right":
                for (int i = 0; i < surplus_columnWidth / size_font; i++) {
                    strBuilder.append(" ");
                }
                strBuilder.append(content);
                break;
            // Any other alignCode appends nothing, yet the leftover is still returned.
            default:
                break;
        }

        return show_content;
    }

    /**
     * 设置页长
     *
     * @param stream
     * @param length
     */
    public void setPageLength(OutputStream stream, int length) {
        // Sends the unit command with the byte 60, then the page length command followed by
        // page_len as two bytes, low byte first.
        try {
            stream.write(PrintUtilConstant.getInstance().getCommand("ESC ( U 1 0"));//设置基本单位
            stream.write(60);
            stream.write(PrintUtilConstant.getInstance().getCommand("ESC ( C 2 0"));//ESC ( C 0x02 0x00 dL dH 设置页长

            // The result is truncated: length 100 gives 16800 / 2540 = 6.61, which is sent as 6. A
            // length of 0 divides to Infinity, which the cast turns into Integer.MAX_VALUE.
            int page_len = (int) ((16800 / (25.4 * length)));

            // Splits page_len into a low and a high byte, so 300 gives 44 and 1. Values of 65536
            // or more lose bits in the high byte cast.
            byte pl1 = (byte) (page_len % 256);
            byte ph1 = (byte) (page_len / 256);

            stream.write(pl1);
            stream.write(ph1);

            LogUtil.getLogUtil_LXF().d("设定页长 pageLength:" + page_len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取字符串按GB2312编码的字节长度
     * */
    @SuppressLint("NewApi")
    private static int getBytesLength(String msg) {
        // A null string counts as 0 bytes.
        if (null == msg) {
            return 0;
        }
        // GB2312中汉字使用两个字节表示，ASCII字符为一个字节
        return msg.getBytes(Charset.forName("GB2312")).length;
    }

    /**
     * 按字节截取字符串
     * 英文字符和数字占一个字节，中文占两个字节。
     *
     * @param orignal 原始字符串
     * @param count   截取位数
     * @return 截取后的字符串
     */
    public static String subStringByBytes(String orignal, int count) {
        // 原始字符不为null，也不是空字符串
        if (orignal != null && !"".equals(orignal)) {
            // Returns the longest prefix whose weight stays within count, never splitting a
            // two-byte char. "ab中c" with count 3 gives "ab", and with count 4 gives "ab中". Null
            // and "" come back unchanged.
            int len = orignal.length();
            int byteCount = 0;
            for (int i = 0; i < len; i++) {
                int charCount = orignal.charAt(i) > 255 ? 2 : 1;
                byteCount += charCount;
                if (byteCount > count) {
                    return orignal.substring(0, i);
                }
            }
            return orignal;
        }
        return orignal;
    }

    /**
     * 按字节从第start位开始计数截取字符串
     * 英文字符和数字占一个字节，中文占两个字节。
     *
     * @param orignal 原始字符串
     * @param start   开始位置
     * @param count   截取位数
     * @return 截取后的字符串
     */
    public static String subStringByBytes(String orignal, int start, int count) {
        // 原始字符不为null，也不是空字符串
        if (orignal != null && !"".equals(orignal)) {
            int len = orignal.length();
            int byteCount = 0;
            for (int i = start; i < len; i++) {
                int charCount = orignal.charAt(i) > 255 ? 2 : 1;
                byteCount += charCount;
                if (byteCount > count) {
                    return orignal.substring(0, i);
                }
            }
            return orignal;
        }
        return orignal;
    }

    /**
     * 按字节截取末端字符串
     * 英文字符和数字占一个字节，中文占两个字节。
     *
     * @param orignal 原始字符串
     * @param count   截取位数
     * @return 截取位数之后剩余的字符串，全部能放下时返回null
     */
    public static String subStringEndByBytes(String orignal, int count) {
        // 原始字符不为null，也不是空字符串
        if (orignal != null && !"".equals(orignal)) {
            // Cuts at the same char as subStringByBytes and returns the rest, so "ab中c" with count
            // 3 gives "中c". A null or "" input comes back unchanged, so "" yields "" rather than
            // null.
            int len = orignal.length();
            int byteCount = 0;
            for (int i = 0; i < len; i++) {
                int charCount = orignal.charAt(i) > 255 ? 2 : 1;
                byteCount += charCount;
                if (byteCount > count) {
                    return orignal.substring(i);
                }
            }
            return null;
        }
        return orignal;
    }


}
