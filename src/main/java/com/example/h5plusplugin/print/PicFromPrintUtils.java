/*
 * Turns a bitmap into ESC/POS bit-image bytes. It first sets the line spacing to 24 dots. Then,
 * for every 24 rows, it writes one ESC * band with three bytes per column, followed by a line
 * feed, and finally restores the default spacing. isDark decides which pixels become dots.
 */
package com.example.h5plusplugin.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * 图片转打印机位图指令
 */
public class PicFromPrintUtils {

    /**
     * 把图片转成ESC *位图指令:每24行一段,每列3个字节,暗的像素打点
     */
    public static byte[] draw2PxPoint_test(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //行间距设为24点
        out.write(0x1B);
        out.write(0x33);
        out.write(24);
        for (int top = 0; top < height; top += 24) {
            //ESC * 33 nL nH
            out.write(0x1B);
            out.write(0x2A);
            out.write(33);
            // The width goes out low byte first: a width of 300 gives 44 then 1.
            out.write(width % 256);
            out.write(width / 256);
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = top + k * 8 + bit;
                        if (y < height && isDark(bitmap.getPixel(x, y))) {
                            // The top pixel of each 8-row group sets the high bit. Rows past the
                            // bitmap's height stay 0, so the last band is padded with blank dots.
                            b |= 0x80 >> bit;
                        }
                    }
                    out.write(b);
                }
            }
            out.write(0x0A);
        }
        //恢复默认行间距
        out.write(0x1B);
        out.write(0x32);
        return out.toByteArray();
    }

    private static boolean isDark(int pixel) {
        // Gray uses the weights 0.299, 0.587 and 0.114 scaled by 1000. A pixel prints only when it
        // is at least half opaque and its gray is below 128, so transparent pixels never print.
        int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) >= 128 && gray < 128;
    }
}
