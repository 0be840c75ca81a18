/*
 * Converts bitmaps to and from Base64 text and frees bitmap memory. Encoding first compresses to
 * JPEG at quality 30, so decoding its output gives a lossy copy without transparency rather than
 * the original pixels.
 */
package com.example.h5plusplugin.print;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Util {
	/**
	 * 回收bitmap
	 */
	public static void gcBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			// Recycling releases the pixel memory right away, and the GC call is only a request to
			// collect what is left.
			System.gc();
		}
	}

	/**
	 * bitmap转base64
	 */
	@SuppressLint("NewApi")
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
	    ByteArrayOutputStream baos = null;  
	    try {  
	        baos = new ByteArrayOutputStream();
	        // Quality 30 on the 0 to 100 scale trades image detail for a much shorter Base64
	        // string.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos); // 将bitmap放入字节数组流中  
	  
	        baos.flush();  
	        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray below
	        // still returns the compressed bytes.
	        baos.close();

	        byte[] bitmapByteArray = baos.toByteArray(); // 取出压缩后的byte数组  
	        return Base64.encodeToString(bitmapByteArray, Base64.DEFAULT); // 利用Base64将图片byte数组变成一个String  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally {  
	        try {  
	            if (null != baos) {  
	                baos.close();  
	            }  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	    }  
	      
	    return null;
	}

	/**
	 * base64转bitmap
	 */
	public static Bitmap base64ToBitmap(String base64Data) {  
	    // Malformed Base64 makes decode throw IllegalArgumentException, and bytes that are not an
	    // image make decodeByteArray return null.
	    byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);  
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
	}
}
