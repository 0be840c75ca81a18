/*
 * Sends a list of print entries to a Bluetooth printer over an RFCOMM socket, as an AsyncTask. The
 * constructor prepares the socket and a PrintUtil bound to the options. onPreExecute may show a
 * progress dialog on the UI thread. doInBackground connects, writes a start sequence, renders each
 * PrintData by its type and ends with a closing sequence that depends on the printer type.
 * onPostExecute closes the stream and socket, dismisses the dialog and hands the PrintResult to
 * the instance callback or else the static one. The socket and stream are fields so the UI-thread
 * step can close what the background step opened, and command bytes come from the
 * PrintUtilConstant singleton.
 */
package com.example.h5plusplugin.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.h5plusplugin.util.LogUtil;
import com.example.h5plusplugin.util.ToastUtil;
import com.example.h5plusplugin.zxingUtil.EncodingHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 打印任务
 */
public class PrintTask extends AsyncTask<Integer, Integer, PrintResult> {
    /**
     * Receives the outcome on the UI thread from onPostExecute; the boolean it returns is never
     * read there.
     */
    public interface Callback {
        boolean result(PrintResult result);
    }

    /**
     * Static fallback shared by every PrintTask; onPostExecute uses it only when no instance
     * callback was set, so assigning it affects every later task that lacks its own.
     */
    public static Callback callback2;
    private Callback callback;

    private BluetoothAdapter mBluetoothAdapter;
    ProgressDialog progressDialog = null;
    Context mContext;
    public  ArrayList<PrintData> mprintDataArrayList;
    /**
     * Never null after the constructor, which substitutes a default PrintOption; its type field (0
     * or 1) selects page setup, the delay between entries and the closing sequence in
     * doInBackground.
     */
    private PrintOption printOption;
    private PrintUtil printUtil;
    /**
     * Created in the constructor, connected in doInBackground, then closed and nulled in
     * onPostExecute; stays null if creating it threw.
     */
    private BluetoothSocket mmSocket;
    private OutputStream outputStream = null;

    /**
     * A null bluetoothDevice makes this constructor throw, because the try below catches only
     * IOException.
     */
    public PrintTask(Context context, BluetoothDevice bluetoothDevice, ArrayList<PrintData> printDataArrayList, PrintOption printOption) {
        mContext = context;
        this.printOption = printOption;
        mprintDataArrayList = printDataArrayList;


        // The default is substituted before PrintUtil is built, so this task and PrintUtil share
        // the same non-null options object.
        if (this.printOption == null) {
            this.printOption = new PrintOption();
        }
        printUtil = new PrintUtil(context,this.printOption);
        // Uses the standard Serial Port Profile UUID; if creation throws, mmSocket stays null and
        // the later connect call fails into the connection-error path of doInBackground.
        try {
            mmSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns this for chaining; it must run before the task finishes, since onPostExecute reads
     * the field at that point.
     */
    public PrintTask setCallback(Callback callback){
        this.callback = callback;
        return this;
    }
    /**
     * Chainable; it only has an effect if called before execute, since onPreExecute reads the
     * flag.
     */
    public PrintTask setShowWindos(boolean showWindos){
        this.showWindos = showWindos;
        return this;
    }

    public boolean  showWindos=true;
    @Override
    protected void onPreExecute() {
        LogUtil.getLogUtil_LXF().d("onPreExecute begin");
        if(showWindos){
            // Indeterminate dialog with no cancel listener attached, so backing out closes the
            // dialog but does not stop the background work.
            progressDialog = ProgressDialog.show(mContext, "", "", true);
            progressDialog.setCancelable(true);
        }
        LogUtil.getLogUtil_LXF().d("onPreExecute end");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(PrintResult printResult) {
        LogUtil.getLogUtil_LXF().d( "onPostExecute printResult"+printResult);
        try {
            // The stream is closed before its socket and both are nulled; any exception is
            // swallowed so the dialog is still dismissed and the callback still runs.
            if(outputStream!=null){
                outputStream.close();
                outputStream = null;
                LogUtil.getLogUtil_LXF().d( "关闭 outputStream");
            }
            if(mmSocket!=null){
                mmSocket.close();
                mmSocket = null;
                LogUtil.getLogUtil_LXF().d( "关闭 mmSocket");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        if (progressDialog != null)
            progressDialog.dismiss();
        // The instance callback takes priority; callback2 is tried only when none was set.
        if(callback!=null){
            callback.result(printResult);
        }else
            if(callback2!=null){
                callback2.result(printResult);
            }
        super.onPostExecute(printResult);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        LogUtil.getLogUtil_LXF().d( "onProgressUpdate values[0]"+values[0]);
        // Comparing with an int literal unboxes the Integer, so this is a value comparison; 99999
        // is what doInBackground publishes when connecting fails, and the toast is shown here
        // because onProgressUpdate runs on the UI thread.
        if (values[0] != null && values[0] == 99999) {
            Toast.makeText(mContext, "",
                    Toast.LENGTH_LONG).show();
        }

        super.onProgressUpdate(values);
    }

    /*连接打印机并发送打印数据*/
    @Override
    protected PrintResult doInBackground(Integer... integers) {
        LogUtil.getLogUtil_LXF().d( "doInBackground integers" + integers);
        PrintResult printResult = new PrintResult();
        // 关键:停止扫描
        mBluetoothAdapter.cancelDiscovery();

        // connect blocks until it connects or throws; any failure, including a null socket left by
        // the constructor, publishes 99999 and returns result false.
        try {
            mmSocket.connect();
            outputStream = mmSocket.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getLogUtil_LXF().d("");
            publishProgress(99999);
            printResult.error="";
            printResult.result = false;
            return printResult;
        }
        // The null-list check comes after connecting, so the socket is already open here and
        // onPostExecute still closes it.
        if (mprintDataArrayList == null) {
            printResult.result = false;
            printResult.error="";
            return printResult;
        }
        try {
            LogUtil.getLogUtil_LXF().d("printOption" + printOption);
            //初始化
            outputStream.write(PrintUtilConstant.getInstance().getCommand(""));
            outputStream.write(PrintUtilConstant.getInstance().getCommand(""));
            /*设置打印的页面长度类型*/
            switch (printOption.type) {
                // Only type 1 sets the page length from paperType; type 0 and any other value skip
                // page setup.
                case 1:
                    printUtil.setPageLength(outputStream, printOption.paperType);
                    break;
                case 0:
                    break;
            }
            // The label lets the barcode check jump straight to the next entry; such a skip also
            // bypasses prinString and the per-entry wait below.
            items:
            for (PrintData printData : mprintDataArrayList) {
                LogUtil.getLogUtil_LXF().d("printData:" + printData);
                // A null type throws from the String switch and the outer catch fails the whole
                // job; an unknown type writes nothing but is still logged and waited on.
                switch (printData.type) {
                    case "line":
                        printUtil.printFillLine(outputStream, "-");
                        break;
                    case "doubleLine":
                        printUtil.printFillLine(outputStream, "=");
                        break;
                    case "text":
                    case "":
                        // typePrint 0 prints text, 1 a barcode and 4 a Base64 image; any other
                        // value writes nothing.
                        switch (printData.typePrint) {
                            case 0:
                                /*打印文字*/
                                if (printData.content!=null){
                                    printUtil.printTextSingleLine(outputStream, printData);
                                }
                            break;
                            case 1:
                            /*打印条形码*/
                                String content = printData.content;
                                // A null content throws here, and the outer catch ends the whole
                                // job with result false.
                                int contentLength = printData.content.length();
                                for (int i = 0; i < contentLength; ++i) {
                                    char c = content.charAt(i);
                                    // char is unsigned, so only c >= 128 can trigger this: any
                                    // non-ASCII character skips this barcode and the job goes on
                                    // with the next entry.
                                    if (c < 0 || c >= 128) {
                                        //提示后跳过这个条形码，接着打印后面的数据
                                        ToastUtil.makeText(mContext,
                                                "",
                                                Toast.LENGTH_SHORT);
                                        continue items;
                                    }
                                }
                                Bitmap bitmap = new EncodingHandler().creatBarcode(mContext, content, 564, -1, true);
                                if (bitmap!=null){
                                    Log.d("PrintAdapter", "bitmap:"+bitmap);
                                }
                                // These sleeps pace the writes; with printer type 0 one barcode
                                // entry blocks this thread for at least 1000 + 3000 + 50 = 4050
                                // ms.
                                Thread.sleep(1000);
                                byte[] b = PicFromPrintUtils.draw2PxPoint_test(bitmap);
                                outputStream.write(b);
                                Thread.sleep(3000);

                                break;
                            case 4:
                                // Decodes content from Base64 to a bitmap, converts it to printer
                                // bytes and waits 3000 ms after writing.
                                Bitmap bitmap1 = Base64Util.base64ToBitmap(printData.content);
                                if (bitmap1!=null){
                                    Log.d("PrintAdapter", "bitmap1:"+bitmap1);
                                }

                                byte[] b1 = PicFromPrintUtils.draw2PxPoint_test(bitmap1);
                                outputStream.write(b1);
                                Thread.sleep(3000);

                                break;
                        }

                        break;
                    case "group":
                        printUtil.printTextGroup(outputStream, printData);
                        break;
                    case "table":
                        printUtil.printTable(outputStream, printData);
                        break;

                }


                printData.prinString();

                /*每条数据之间按打印机类型等待*/
                switch (printOption.type) {
                    // Per-entry pause of 400 ms for type 1 and 50 ms for type 0, none for other
                    // values; ten entries on type 1 add 4000 ms.
                    case 1:
                        Thread.sleep(400);
                        break;
                    case 0:
                        Thread.sleep(50);
                        break;
                }
            }
            /*发送停止打印指令*/
            switch (printOption.type) {
                // Type 1 ends with three commands, the middle one "FF" read from the pin table by
                // the one-argument getCommand, then waits 500 ms.
                case 1:
                    outputStream.write(PrintUtilConstant.getInstance().getCommand(""));
                    LogUtil.getLogUtil_LXF().d("");
                    outputStream.write(PrintUtilConstant.getInstance().getCommand("FF"));
                    LogUtil.getLogUtil_LXF().d("");
                    outputStream.write(PrintUtilConstant.getInstance().getCommand(""));
                    Thread.sleep(500);
                    break;
                case 0:
                    // Type 0 feeds four newlines and sends a command from the POS table (printer
                    // type 1); only this branch flushes explicitly, and any other type sends no
                    // closing sequence.
                    outputStream.write(PrintUtil.getCommand_newlines(4));
                    outputStream.write(PrintUtilConstant.getInstance().getCommand("", 1));
                    outputStream.flush();
                    Thread.sleep(200);
                    break;
            }
            // Reached only when every write succeeded; the stream and socket stay open for
            // onPostExecute to close.
            printResult.result = true;
            LogUtil.getLogUtil_LXF().d("");
            return printResult;
        } catch (Exception e) {
            // Catches write failures and InterruptedException from the sleeps; the error text is
            // the exception's toString.
            Log.e("test", "");
            printResult.result = false;
            printResult.error = e.toString();
            e.printStackTrace();
        }
        // Reached only through the catch above.
        return printResult;
    }

}
