package com.example.h5plusplugin;

import static com.example.h5plusplugin.Page.bytes;
import static com.example.h5plusplugin.Page.gbk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import com.example.h5plusplugin.print.Base64Util;
import com.example.h5plusplugin.print.PrintData;
import com.example.h5plusplugin.print.PrintUtil_back2;
import com.google.gson.Gson;

import io.dcloud.common.util.JSUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    static final String ADDRESS = "00:11:22:33:44:55";
    static final String RECEIPT = "[{'type':'text','content':'ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789'},{'type':'line'},"
            + "{'type':'group','widths':2,'data':[{'content':'品名','width':1},{'content':'数量','width':1}]},"
            + "{'type':'table','columnWidthRatio':[8,8,14],'data':[{'data':[{'content':'A'},{'content':'B'},{'content':'C'}]},"
            + "{'data':[{'content':'合计','numColumns':2},{'content':'9'}]}]}]";

    final Page page = new Page();
    final BluetoothDevice printer = Page.device("P1", ADDRESS, BluetoothDevice.BOND_BONDED);

    /** Prints through bluetoothPrintAuto to the paired printer; returns what it received. */
    String printAuto(String data, String option) throws Exception {
        PipedInputStream in = Page.printer(printer);
        page.exec("bluetoothPrintAuto", data, option);
        page.await(page.callbacks.size() + 1);
        return bytes(in.readAllBytes());
    }

    JSONObject result(int index) throws Exception {
        return new JSONObject((String) page.callbacks.get(index)[1]);
    }

    @Test
    public void receiptPrintsEachItem() throws Exception {
        String out = printAuto(RECEIPT, "{'defaultAddress':'" + ADDRESS + "'}");

        assertTrue(out.contains("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345\n6789" + " ".repeat(28) + "\n"));
        assertTrue(out.contains("\u001d!\u0000" + "-".repeat(32) + "\n"));
        assertTrue(out.contains(gbk("品名" + " ".repeat(12)) + "\u001d!\u0000" + gbk("数量" + " ".repeat(12)) + "\n"));
        assertTrue(out.contains(gbk("├───┴───┼──────┤\n│     合计     │     9      │\n└───────┴──────┘\n")));
        assertTrue(out.endsWith("\u001bd\u0004"));
        assertEquals(1, page.callbacks.size());
        assertEquals(JSUtil.OK, page.callbacks.get(0)[2]);
        assertEquals(false, page.callbacks.get(0)[3]);
        assertTrue(result(0).getBoolean("result"));
    }

    @Test
    public void dotMatrixSetsThePageLengthAndFeedsTheForm() throws Exception {
        String out = printAuto("[{'content':'Hi'}]", "{'defaultAddress':'" + ADDRESS + "','type':1,'paperType':2}");

        // 280 mm / 2 in 1/60 inch: 330 = 0x014A
        assertTrue(out.startsWith("\u001b(U\u0001\u0000<\u001b(C\u0002\u0000\u004a\u0001"));
        assertTrue(out.contains("\u001cW\u0000Hi" + " ".repeat(30) + "\n"));
        assertTrue(out.endsWith("\u000c"));
        assertTrue(result(0).getBoolean("result"));
    }

    @Test
    public void barcodeAndImagePrintAsBitImageBands() throws Exception {
        BufferedImage image = new BufferedImage(8, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String data = "[{'typePrint':1,'content':'12345'},{'typePrint':4,'content':'"
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "'}]";

        String out = printAuto(data, "{'defaultAddress':'" + ADDRESS + "'}");

        assertTrue(out.contains("\u001b*!\u0034\u0002"));
        assertTrue(out.contains("\u001b*!\u0008\u0000" + "\u00ff".repeat(24) + "\n\u001b*!\u0008\u0000" + "\u00fc\u0000\u0000".repeat(8)));
        assertTrue(result(0).getBoolean("result"));
    }

    @Test
    public void enlargedTextPadsAtTheFontWidth() throws Exception {
        String out = printAuto("[{'content':'Total','fontSize':'middle'},{'content':'Total','fontSize':'middle','align':'right'},"
                + "{'type':'group','widths':2,'data':[{'content':'Qty','width':1,'fontSize':'middle'},"
                + "{'content':'12','width':1,'fontSize':'middle','align':'right'}]},"
                + "{'content':'Qty','fontSize':'middle','align':'center'},{'content':'Hi','fontSize':'big'}]", "{'defaultAddress':'" + ADDRESS + "'}");

        assertTrue(out.contains("\u001d!\u0011Total" + " ".repeat(11) + "\n"));
        assertTrue(out.contains("\u001d!\u0011" + " ".repeat(11) + "Total\n"));
        assertTrue(out.contains("\u001d!\u0000\u001d!\u0011Qty     \u001d!\u0011      12\n"));
        assertTrue(out.contains("\u001d!\u0011" + " ".repeat(6) + "Qty" + " ".repeat(7) + "\n"));
        // big is four times as wide: 2 * 4 bytes of text and 6 spaces of 4 bytes
        assertTrue(out.contains("\u001d!\u0033Hi" + " ".repeat(6) + "\n"));
    }

    @Test
    public void narrowColumnsAndShortRowsStillPrint() throws Exception {
        String out = printAuto("[{'type':'group','widths':32,'data':[{'content':'中a','width':1},{'content':'b','width':31}]},"
                + "{'type':'table','columnWidthRatio':[8,8,14],'data':[{'data':[{'content':'A'},{'content':'B'},{'content':'C'}]},"
                + "{'data':[{'content':'D'},{'content':'E'}]}]}]", "{'defaultAddress':'" + ADDRESS + "'}");

        assertTrue(out.contains(gbk("\u001d!\u0000中\u001d!\u0000b" + " ".repeat(30) + "\n\u001d!\u0000a\u001d!\u0000" + " ".repeat(31) + "\n")));
        assertTrue(out.contains(gbk("├───┼───┼──────┤\n│  D   │  E   │\n└───┴───┴──────┘\n")));
        assertTrue(result(0).getBoolean("result"));
    }

    @Test
    public void twoPrintsInARowEachReachTheirPrinter() throws Exception {
        String option = "{'defaultAddress':'" + ADDRESS + "'}";
        PipedInputStream first = Page.printer(printer);
        page.exec("bluetoothPrintAuto", "[{'content':'One'}]", option);
        PipedInputStream second = Page.printer(printer);
        page.exec("bluetoothPrintAuto", "[{'content':'Two'}]", option);
        page.await(2);

        assertTrue(result(0).getBoolean("result"));
        assertTrue(result(1).getBoolean("result"));
        assertTrue(bytes(first.readAllBytes()).contains("One"));
        assertTrue(bytes(second.readAllBytes()).contains("Two"));
    }

    @Test
    public void mistakesEndInAResult() throws Exception {
        page.exec("bluetoothPrintAuto", RECEIPT, "{'defaultAddress':'nonsense'}");
        assertEquals(JSUtil.ERROR, page.callbacks.get(0)[2]);
        assertTrue(result(0).getString("error").contains("IllegalArgumentException"));

        Page.printer(printer);
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        socket.close();
        shadowOf(socket).setConnectException(new IOException("refused"));
        page.exec("bluetoothPrintAuto", RECEIPT, "{'defaultAddress':'" + ADDRESS + "'}");
        page.await(2);
        assertEquals(JSUtil.ERROR, page.callbacks.get(1)[2]);
        assertFalse(result(1).getBoolean("result"));

        String out = printAuto("[{'type':'group','widths':2,'data':[{'content':'a','width':2},{'content':'b','width':1}]}]",
                "{'defaultAddress':'" + ADDRESS + "'}");
        assertEquals("数据异常 请检查设置的模板是否与打印机相对应", ShadowToast.getTextOfLatestToast());
        assertFalse(out.contains("a"));
        assertTrue(result(2).getBoolean("result"));

        out = printAuto("[{'typePrint':1,'content':'12中'},{'content':'Hi'}]", "{'defaultAddress':'" + ADDRESS + "'}");
        assertTrue(out.contains("Hi"));
        assertTrue(result(3).getBoolean("result"));
    }

    @Test
    public void back2WrapsALongColumnOntoTheNextRow() throws Exception {
        Gson gson = new Gson();
        PrintData group = gson.fromJson("{'type':'group','data':[{'content':'ABCDEFGHIJKLMNOPQRST','width':16},"
                + "{'content':'xy','width':16}]}", PrintData.class);
        PrintUtil_back2 util = new PrintUtil_back2(58);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        util.printFillLine(out, "-");
        util.printPrintDatas(out, group, null);
        util.printFillLine(out, "＝");
        util.printPrintDatas(out, gson.fromJson("{'type':'group','data':[{'content':'','width':16},"
                + "{'content':'ABCDEFGHIJKLMNOPQ','width':16}]}", PrintData.class), null);
        util.printPrintDatas(out, gson.fromJson("{'type':'group','widths':32,'data':[{'content':'中a','width':1},"
                + "{'content':'b','width':31}]}", PrintData.class), null);

        assertEquals("-".repeat(32) + "\nABCDEFGHIJKLMNOPxy" + " ".repeat(14) + "\nQRST" + " ".repeat(28) + "\n"
                + "＝".repeat(16) + "\n" + " ".repeat(16) + "ABCDEFGHIJKLMNOP\n" + " ".repeat(16) + "Q" + " ".repeat(15) + "\n"
                + "中b" + " ".repeat(30) + "\na" + " ".repeat(31) + "\n", out.toString("GB2312"));
    }

    @Test
    public void base64KeepsTheBitmapSize() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Bitmap back = Base64Util.base64ToBitmap(Base64Util.bitmapToBase64(bitmap));
        assertEquals(20, back.getWidth());
        assertEquals(10, back.getHeight());
    }
}
