/*
 * Formats receipt text for a thermal printer and writes it to an OutputStream as GB2312 bytes,
 * together with ESC/POS-style command sequences for reset, alignment, emphasis, size and cutting.
 * Row width is counted in bytes and set from the paper width: 48 bytes for 80, otherwise 32.
 * printPrintDatas walks a PrintData tree. A group prints each child as a column on one line,
 * padding each column to its share of the row. Each child hands back a copy holding whatever text
 * did not fit, and the group reprints those leftovers on further lines until none remain.
 */
package com.example.h5plusplugin.print;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PrintUtil_back2 {

    private int line_byte_size = 32; //每一行字节数

    public int width;

    public PrintUtil_back2(int width) {

        this.width = width;

        // Only 58 and 80 change the row size; any other width keeps the default of 32 bytes.
        switch (this.width){

            case 58:
                line_byte_size = 32;
                break;

            case 80:
                line_byte_size = 48;
                break;

        }
    }

    /**
     * 命令数组
     */
    public static final byte[][] byteCommands = {
            // 复位打印机
            {0x1B, 0x40},
            // 左对齐
            {0x1B, 0x61, 0x00},
            // 中间对齐
            {0x1B, 0x61, 0x01},
            // 右对齐
            {0x1B, 0x61, 0x02},
            // 取消加粗模式
            {0x1B, 0x4D, 0x00},
            // 选择加粗模式
            {0x1B, 0x4D, 0x01},
            // 取消倍高倍宽
            {0x1D, 0x21, 0x00},
            // 设置倍高倍宽
            {0x1D, 0x21, 0x11},
            // 设置倍高
            {0x1D, 0x21, 0x10},
            // 设置倍宽
            {0x1D, 0x21, 0x01},
            // 设置默认行间距
            {0x1B, 0x32},
            // 取消黑体字
            {0x1B, 0x45, 0x0},
            // 选择黑体字
            {0x1B, 0x45, 0x1},
            // 取消下划线
            {0x1B, 0x7B, 0x0},
            // 选择下划线
            {0x1B, 0x7B, 0x1},
            // 取消倒置打印
            {0x1D, 0x42, 0x0},
            // 选择倒置打印
            {0x1D, 0x42, 0x1},
            // 取消顺时针旋转90°
            {0x1B, 0x56, 0x0},
            // 选择顺时针旋转90°
            {0x1B, 0x56, 0x1},
            // 切纸
            {0x1B, 0x69},
            // 切纸(半切，留下一点连接)
            {0x1B, 0x6D},
    };

    /**
     * 设置行间距，值域0-255
     */
    public static byte[] getCommand_setLineGap(int mGap) {
        // The cast keeps only the low 8 bits, so 256 sends 0 and 300 sends 44.
        return new byte[]{0x1B, 0x33, (byte) mGap};
    }

    /**
     * 设置字体大小
     */
    public static byte[] getCommand_setTextSize(int fontSize) {
        // fontSize goes out as a single parameter byte, truncated the same way.
        return new byte[]{0x1B, 0x21, (byte) fontSize};
    }


    public static byte[] getCommand_setTextSize2(int fontSize) {
        return new byte[]{0x1B, 0x58, (byte) fontSize, (byte) fontSize};
    }

    /**
     * 设置空行
     */
    public static byte[] getCommand_newlines(int mLines) {
        return new byte[]{0x1B, 0x64, (byte) mLines};
    }

    /**
     * 打印填充的线
     */
    public boolean printFillLine(OutputStream out, String appendStr) {
        // Returns false when the write below fails.
        if (appendStr == null || appendStr.length() <= 0 || out == null)
            return false;

        int length = getBytesLength(appendStr);
        // For example, with 32 bytes and "-=" the pattern repeats 16 times with no remainder; with
        // "abc" it repeats 10 times and the 2 leftover bytes become centering spaces; "＝" takes two
        // bytes and repeats 16 times.
        int count = line_byte_size / length;
        int other = line_byte_size % length;
        StringBuilder mBuilder = new StringBuilder();
        String showMiddleStr = "";
        for (int i = 0; i < count; i++) showMiddleStr += appendStr;
        // Leftover bytes become padding, with the extra space on the left when the count is odd.
        appendShowString(mBuilder, showMiddleStr, other, "center");
        mBuilder.append("\n");
        try {
            out.write(mBuilder.toString().getBytes("GB2312"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 打印 printDatas 中的数据
     *
     * 为了保证最后一个没有自动换行 其他的都自动换行
     */
    public PrintData printPrintDatas(OutputStream out, PrintData data, PrintData parentData) {

        if (data == null) return null;

        // Size and style commands are sent before any text. A group sends its own commands, and
        // then each child sends its own.
        try {
            //设置字体大小
            switch (data.fontSize) {
                case "small":
                    break;
                case "middle":
                    // Indexes into byteCommands are positional, and 7 is double height and width.
                    // Reordering the array changes what every index sends, including commandIndexs
                    // taken from the data.
                    out.write(byteCommands[7]);
                    break;
                case "big":
                    // The same command as middle, with a larger size byte in place of 0x11.
                    out.write(new byte[]{0x1D, 0x21, 0x22});
                    break;
            }
            //设置字体格式
            if (data.commandIndexs != null) {
                // Each index must lie inside byteCommands. Otherwise the lookup throws
                // ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
                for (int index : data.commandIndexs) {
                    out.write(byteCommands[index]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 多个列
        if ("group".equals(data.type) && data.data != null) {

            // Each child returns one of three things, collected in order: a copy holding its
            // leftover text, a copy with null content when it is finished, or null.
            ArrayList<PrintData> returnDatas = new ArrayList<>();
            for (int i = 0; i < data.data.size(); i++) {
                returnDatas.add(printPrintDatas(out, data.data.get(i), data));
            }

            try {
                System.out.println("");
                // A single newline closes the row after every column has written its segment, so
                // all the columns share one printed line.
                out.write("\n".getBytes("GB2312"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A continuation row is needed only if some column still has text. Null returns and
            // finished columns do not count.
            boolean isContinue = false;
            for (PrintData data1 : returnDatas) {
                if (data1 != null && data1.content != null) {
                    isContinue = true; //说明还有要进行打印的 数据为分割后未打的
                    break;
                }
            }

            if (isContinue) {
                try {
                    // The copy keeps the group's own settings, so its commands are sent again, but
                    // its children are the returned copies. Finished columns print as blank
                    // padding. Recursion stops once every column is finished, because each column
                    // with text uses at least one character per row.
                    PrintData continueData = (PrintData) data.clone();
                    continueData.data = returnDatas;
                    printPrintDatas(out, continueData, null);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

        } else { //单个列

            StringBuilder mBuilder = new StringBuilder();

            // align also selects the padding mode. appendShowString writes nothing at all for any
            // value other than center, left or right.
            String showStr = data.align;

            if (parentData != null) {

                int bytesLength = 0;
                int otherBytesLength = 0;

                //计算每一列的宽度 其中width优先
                if (data.width == 0) {
                    bytesLength = line_byte_size / parentData.data.size();
                    otherBytesLength = line_byte_size % parentData.data.size();
                } else {
                    // Weighted share: with 32 bytes, width 1 and widths 3, the column gets 32*1/3
                    // = 10 bytes with a remainder of 2. When widths is 0, 32 is the divisor, so
                    // width counts bytes directly.
                    bytesLength = line_byte_size * data.width / (parentData.widths == 0 ? line_byte_size : parentData.widths);
                    otherBytesLength = (line_byte_size * data.width) % (parentData.widths == 0 ? line_byte_size : parentData.widths);
                }

                //加上余数 为了最后一列永远为空
                if ((parentData.data.size() - otherBytesLength) == 1 && data != parentData.data.get(0)) {
                    mBuilder.append(" ");
                } else if (data == parentData.data.get(parentData.data.size() - 1)) {
                    for (int i = 0; i < otherBytesLength; i++) {
                        mBuilder.append(" ");
                    }
                }

                // 补空格
                if (data.content != null && !"".equals(data.content)) {
                    int length = getBytesLength(data.content);
                    // A column narrower than the first character still takes that character, so
                    // each continuation row uses some text.
                    bytesLength = Math.max(bytesLength, data.content.charAt(0) > 0xFF ? 2 : 1);

                    // Too long: the part that fits is written now. The returned copy carries the
                    // rest, left-aligned, for the next row.
                    if (length > bytesLength) {

                        // 截取字节数
                        String hasPrintData = subStringByBytes(data.content, bytesLength);

                        // 剩下的空格打印
                        appendShowString(mBuilder, hasPrintData, bytesLength - getBytesLength(hasPrintData), "left");

                        try {
                            System.out.print(mBuilder.toString());
                            out.write(mBuilder.toString().getBytes("GB2312"));
                            PrintData returnData = (PrintData)data.clone();
                            returnData.content = subStringEndByBytes(returnData.content, bytesLength);
                            returnData.align = "left";
                            return returnData;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Fits: the text is padded by its own alignment, and the copy with null
                        // content marks the column finished.
                        appendShowString(mBuilder, data.content, bytesLength - length, showStr);
                        try {
                            System.out.print(mBuilder.toString());
                            out.write(mBuilder.toString().getBytes("GB2312"));
                            PrintData returnData = (PrintData)data.clone();
                            returnData.content = null;
                            returnData.align = "left";
                            return returnData; //说明打完了 不需要再打了
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A column with empty content is still padded to full width so the next
                    // columns stay aligned, and is returned as printed so that continuation rows
                    // pad it too.
                    for (int i = 0; i < bytesLength; i++) {
                        mBuilder.append(" ");
                    }
                    try {
                        System.out.print(mBuilder.toString());
                        out.write(mBuilder.toString().getBytes("GB2312"));
                        PrintData returnData = (PrintData)data.clone();
                        returnData.content = null;
                        return returnData;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                //给除数补空格

                //计算补空格个数
                int maxLength = 0;
                int otherLength = 0;
                // Width 0 uses the full row. Otherwise this is the same weighted share as for a
                // column, with its remainder added to the padding.
                if (data.width == 0) {
                    maxLength = line_byte_size;
                } else {
                    maxLength = line_byte_size * data.width / (data.widths == 0 ? line_byte_size : data.widths);
                    otherLength = (line_byte_size * data.width) % (data.widths == 0 ? line_byte_size : data.widths);
                }

                int bytesLength = getBytesLength(data.content);
                int needAppendLength = maxLength - bytesLength;

                try {
                    // Small text is padded in software to the byte width. With middle and big, the
                    // enlarged glyphs no longer match the byte count, so alignment is left to the
                    // printer command and the text is sent unpadded.
                    switch (data.fontSize) {
                        case "small":
                            appendShowString(mBuilder, data.content, needAppendLength + otherLength, showStr);
                            break;
                        case "middle":
                        case "big":
                            //设置左右
                            switch (showStr) {
                                case "center":
                                    out.write(byteCommands[2]);
                                    break;
                                case "left":
                                    out.write(byteCommands[1]);
                                    break;
                                case "right":
                                    out.write(byteCommands[3]);
                                    break;
                            }
                            mBuilder.append(data.content);
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mBuilder.append("\n");
            }

            // In normal flow only rows without a parent reach this write; the column branches
            // write and return on their own.
            try {
                System.out.print(mBuilder.toString());
                out.write(mBuilder.toString().getBytes("GB2312"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Groups and rows without a parent return null, and the group loop treats such nulls as
        // finished.
        return null;
    }

    // 向StringBuilder中添加字符串
    private StringBuilder appendShowString(StringBuilder builder, String appendStr, int allCount, String alightType) {

        int count = 0;

        // Center puts the larger half of the padding on the left: allCount 5 gives 3 spaces, the
        // text, then 2. A zero or negative count adds no padding.
        switch (alightType) {
            case "center":
                count = (allCount - allCount / 2);
                for (int i = 0; i < count; i++) {
                    builder.append(" ");
                }
                builder.append(appendStr);
                count = allCount / 2;
                for (int i = 0; i < count; i++) {
                    builder.append(" ");
                }
                break;
            case "left":
                builder.append(appendStr);
                for (int i = 0; i < allCount; i++) {
                    builder.append(" ");
                }
                break;
            case "right":
                count = allCount;
                for (int i = 0; i < count; i++) {
                    builder.append(" ");
                }
                builder.append(appendStr);
                break;
        }
        return builder;
    }


    // 获取字符串字节长度
    @SuppressLint("NewApi")
    private static int getBytesLength(String msg) {
        // Counts bytes in GB2312, the encoding every write uses, so a Chinese character counts 2
        // and ASCII counts 1.
        return msg.getBytes(Charset.forName("GB2312")).length;
    }


    // 获取指定字节长度的字符串
    public static String subStringByBytes(String s, int bytesLength) {
        // Keeps whole characters only, counting any char above 0xFF as 2 bytes. With bytesLength
        // 5, "苹果汁" counts 2, 4, then 6, so it stops before the third character and gives "苹果".
        // Null and empty input come back unchanged, and bytesLength 0 gives "".
        if (s == null || s.length() == 0) return s;
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += s.charAt(i) > 0xFF ? 2 : 1;
            if (count > bytesLength) {
                return s.substring(0, i);
            }
        }
        return s;
    }

    // 截取从bytesLength字节开始到字符串末尾的字符串
    public static String subStringEndByBytes(String s, int bytesLength) {
        // Mirrors subStringByBytes: it returns from the first character that does not fit, so the
        // two halves join back into the original. If everything fits, the whole string is
        // returned, and the caller uses it only when the text is longer than the column.
        if (s == null || s.length() == 0) return s;
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += s.charAt(i) > 0xFF ? 2 : 1;
            if (count > bytesLength) {
                return s.substring(i);
            }
        }
        return s;
    }



}
