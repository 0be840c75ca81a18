/*
 * Draws a CODE_128 barcode with ZXing into a white ARGB bitmap that is desiredWidth wide. When
 * asked, it also draws the contents as centred text in a strip below the bars.
 */
package com.example.h5plusplugin.zxingUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * 生成条形码
 */
public class EncodingHandler {
    private static final int DEFAULT_HEIGHT = 120;
    private static final int CODE_HEIGHT = 32;

    /**
     * 生成CODE_128条形码,desiredHeight不大于0时取默认高度,displayCode为true时在条码下方显示内容
     */
    public Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        // A zero or negative height falls back to 120 pixels.
        int barHeight = desiredHeight > 0 ? desiredHeight : DEFAULT_HEIGHT;
        // The encoder fits the code to desiredWidth by barHeight; contents that Code 128 cannot
        // hold make encode throw.
        BitMatrix matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, desiredWidth, barHeight);
        // The text strip adds 32 pixels: a bar height of 120 with text gives a bitmap 152 pixels
        // high.
        int height = barHeight + (displayCode ? CODE_HEIGHT : 0);
        Bitmap bitmap = Bitmap.createBitmap(desiredWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Only the bar rows are read from the matrix, so the text strip stays white.
        for (int y = 0; y < barHeight; y++) {
            for (int x = 0; x < desiredWidth; x++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // The text is 24 pixels high, and its baseline sits 8 pixels above the bottom edge.
            paint.setTextSize(CODE_HEIGHT - 8);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(contents, desiredWidth / 2f, height - 8, paint);
        }
        return bitmap;
    }
}
