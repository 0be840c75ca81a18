/*
 * Runs a Bluetooth device picker for printing: discovered devices are split into a paired list and
 * an unpaired list, each shown through its own PrintAdapter. Both adapters also receive the print
 * content and option that starUi puts into the launching intent. onCreate registers the broadcast
 * receiver, wires the views and adapters, and then checks whether Bluetooth is on. The receiver
 * passes found and bond-changed devices to addBluetoothDevice, which moves entries between the two
 * lists, while discovery start and finish drive updateUIStatus. searchState is written by
 * updateUIStatus and read by the refresh button to choose between stopping and searching, and the
 * switch together with onActivityResult turns the adapter on and off.
 */
package com.example.h5plusplugin.print;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dcloud.android.v4.view.ViewCompat;
import com.example.h5plusplugin.util.LogUtil;
import com.google.gson.Gson;
import com.qiyego.ddhing.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙设备列表
 */
public class PrintActivity extends Activity {

    /**
     * Request code passed by openBluetooth to startActivityForResult; onActivityResult reacts only
     * to results that carry this code.
     */
    public static final int REQUEST_ENABLE_BT = 0x01;

    //蓝牙适配器
    private BluetoothAdapter mBluetoothAdapter;

    //开关
    private Switch mSwitch;

    //刷新按钮
    private Button mFloatingActionButton;

    //进度条
    private ProgressBar mProgressBar;

    //提示信息
    private TextView searchHint;

    /**
     * Holds bonded devices with the newest at the top. addBluetoothDevice removes a device from
     * the other list before adding it here.
     */
    private PrintAdapter adapter_bond_bonded;//蓝牙设备列表
    /**
     * Holds devices that are not bonded, appended in the order the broadcasts arrive.
     */
    private PrintAdapter adapter_bond_none;

    //ListView
    private ListView listView_bond_bonded;
    private ListView listView_bond_none;

    //没有数据提示
    private TextView notDataHint;

    private ImageButton back;

    private TextView tvTitle;

    /**
     * Entries 0 to 3 hold the hint text and button label for searchState 1 to 4, so updateUIStatus
     * reads entry state minus one.
     */
    private SearchStateInfo[] searchStateInfos;

    /**
     * 搜索蓝牙设备状态
     * state=1:状态枚举搜索中
     * state=2:搜索终止
     * state=3:搜索结束
     * state=4:蓝牙被关闭了
     */
    private int searchState = 1;

    private ImageView img;

    /**
     * printContent is always put into the intent, even when null. printOption is added only when
     * non-null, so getParcelableExtra returns null in onCreate when it was left out.
     */
    public static void starUi(Context mContext, ArrayList<PrintData> printContent, PrintOption printOption) {
        Intent intent = new Intent(mContext, PrintActivity.class);
        intent.putExtra("printContent", printContent);
        if (printOption != null) {
            intent.putExtra("printOption", printOption);
        }
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because the window rejects
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_print);
        //设置状态栏和导航栏为完全透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This runs after setContentView because both helpers look up the first child of
            // android.R.id.content, which exists only once the layout is inflated.
            translucentStatusBar(this, true);
        } else {
            translucentStatusBar(this);
        }
        //动态请求权限
        requestPermission();

        //设置搜索下边自定媒体呈现
        searchStateInfos = new SearchStateInfo[4];
        // Each entry holds the state number, the text shown in searchHint and the label for the
        // refresh button. The fourth entry has no hint because state 4 hides searchHint.
        searchStateInfos[0] = new SearchStateInfo(1, "正在搜索请稍候...", "停止");
        searchStateInfos[1] = new SearchStateInfo(2, "已停止搜索", "搜索");
        searchStateInfos[2] = new SearchStateInfo(3, "搜索完毕", "重新搜索");
        searchStateInfos[3] = new SearchStateInfo(4, "", "搜索");

        //注册接收器
        IntentFilter filter = new IntentFilter();
        /*注册广播接收器，接收并处理搜索结果*/
        filter.addAction(BluetoothDevice.ACTION_FOUND);//发现设备的广播
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//绑定设备状态改变
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);//行动扫描模式改变了
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//表示蓝牙开始搜索
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//表示蓝牙搜索结束
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//本地蓝牙适配器的连接状态发生了变化
        // The priority matters only for ordered broadcasts; for normal broadcasts every registered
        // receiver gets the intent either way.
        filter.setPriority(Integer.MAX_VALUE);
        // The receiver runs on the main thread, so it cannot fire before onCreate returns, and by
        // then the adapters and views it uses are assigned.
        registerReceiver(mReceiver, filter);


        // getDefaultAdapter returns null on hardware without Bluetooth. In that case
        // chechBluetooth does nothing and the switch stays unchecked.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mSwitch = findViewById(R.id.switch1);
        mFloatingActionButton = findViewById(R.id.floatingActionButton);
        mProgressBar = findViewById(R.id.progressBar3);
        searchHint = findViewById(R.id.searchHint);
        listView_bond_bonded = findViewById(R.id.listView_bond_bonded);
        listView_bond_none = findViewById(R.id.listView_bond_none);
        notDataHint = findViewById(R.id.notDataHint);
        back = findViewById(io.dcloud.R.id.back);
        tvTitle = findViewById(R.id.tvTitle);

        // The same printContent list and printOption object are handed to both adapters, so a
        // device picked from either list prints the same data.
        ArrayList<PrintData> printContent = getIntent().getParcelableArrayListExtra("printContent");
        PrintOption printOption = getIntent().getParcelableExtra("printOption");

        ArrayList<PrintBean> bluetoothDevicesDatas_bonded = new ArrayList<>();
        adapter_bond_bonded = new PrintAdapter(this, bluetoothDevicesDatas_bonded, printContent, printOption);
        listView_bond_bonded.setAdapter(adapter_bond_bonded);

        ArrayList<PrintBean> bluetoothDevicesDatas_none = new ArrayList<>();
        adapter_bond_none = new PrintAdapter(this, bluetoothDevicesDatas_none, printContent, printOption);
        listView_bond_none.setAdapter(adapter_bond_none);


        //判断是否打开蓝牙设备
        chechBluetooth();
        //注册监听
        addViewListener();

        img = findViewById(R.id.img);
    }

    /**
     * 使状态栏透明
     */
    static void translucentStatusBar(Activity activity) {
        // Used below Lollipop: it only asks for a translucent status bar and stops the root view
        // from padding itself for system windows, so the layout extends under the bar.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View contentChild = contentView.getChildAt(0);
        if (contentChild != null) {
            ViewCompat.setFitsSystemWindows(contentChild, false);
        }
    }

    /*
     * 使状态栏透明
     * hideStatusBarBackground 为 true 时状态栏全透明
     */
    static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {

        // Drawing system bar backgrounds has to be on for setStatusBarColor to have any effect.
        Window window = activity.getWindow();
        //添加 Flag 把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // When true, the translucent flag is cleared, because that flag puts its own tinted status
        // bar over the color set below, and the bar is then painted transparent.
        if (hideStatusBarBackground) {
            //如果为全透明模式，取消设置 Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //设置状态栏颜色为透明
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content draw behind the
            // status bar without the layout shifting when the bar shows or hides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //设置 Flag 标识 正常的布局 不会挡在statuBar上面
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // When false, the status bar returns to translucent mode and the layout shows normally
            // again.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //布局内容需根据 StatusBar 高度,设置paddingTop
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //去掉Flag 标识 会正常显示 Activity
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        ViewGroup contentView = window.findViewById(android.R.id.content);
        View contentChild = contentView.getChildAt(0);
        if (contentChild != null) {
            ViewCompat.setFitsSystemWindows(contentChild, false);
            // Asks for window insets to be sent again, so that the fitsSystemWindows change takes
            // effect on a view that is already attached.
            ViewCompat.requestApplyInsets(contentChild);
        }
    }

    public static final int MY_PERMISSION_REQUEST_CONSTANT = 10001;       //自定义权限请求码
    public static final int MY_PERMISSION_REQUEST_ACCESS_COARSE_LOCATION = 10002;       //自定义权限请求码

    /**
     * 动态请求定位权限
     */
    private void requestPermission() {
        // Runtime permissions apply from API 23. Coarse location is requested only inside the
        // branch where fine location is missing, and both requests go out one after the other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back later through onRequestPermissionsResult, matched by this
                // request code.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_REQUEST_CONSTANT);

                Log.d(getClass().getName(), "没有权限，请求权限");
                if (checkSelfPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_REQUEST_ACCESS_COARSE_LOCATION);
                }
            } else {
                Log.d(getClass().getName(), "已有定位权限");
            }
        }

    }

    //蓝牙开关广播接收器
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Log.d("PrintActivity", "onReceive action:" + action);

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED://本地蓝牙适配器的连接状态发生了变化
                    // The state is read from the adapter rather than from the intent extras.
                    // STATE_ON restarts the search with a delay of 1000 ms; STATE_OFF is only
                    // logged, and the turning-on and turning-off states fall through to the break.
                    if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                        System.out.println("--------打开蓝牙-----------");
                        // 获取配对设备列表
                        searchDevices(1000);
                    } else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                        System.out.println("--------关闭蓝牙-----------");

                    }
                    break;
                //发现设备
                case BluetoothDevice.ACTION_FOUND:
                    // There is no break after this case, so a found device runs through the same
                    // code as a bond state change.
                    System.out.println("搜索发现设备");
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:    //绑定设备状态改变
                    // Get the BluetoothDevice object from the Intent
                    System.out.println("绑定状态改变");
                    // Both ACTION_FOUND and ACTION_BOND_STATE_CHANGED carry the device in
                    // EXTRA_DEVICE.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    addBluetoothDevice(device);
                    // Both adapters are notified because addBluetoothDevice may have removed the
                    // device from one list and added it to the other.
                    adapter_bond_bonded.notifyDataSetChanged();
                    adapter_bond_none.notifyDataSetChanged();

                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:     //表示蓝牙开始搜索
                    Log.d("PrintActivity", "开始搜索蓝牙设备");
                    break;
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:     // 行动扫描模式改变了
                    Log.d("PrintActivity", "行动扫描模式改变了");
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:    // 表示蓝牙搜索结束
                    System.out.println("设备搜索完毕");
                    // The empty hint is shown only when both lists are empty. updateUIStatus(1)
                    // hides it again when the next search starts.
                    if (adapter_bond_bonded.mBluetoothDevicesDatas.size() == 0 && adapter_bond_none.mBluetoothDevicesDatas.size() == 0) {
                        Log.d("PrintActivity", "没有检查到蓝牙设备，请确认是否已开启蓝牙设备");
                        notDataHint.setVisibility(View.VISIBLE);
                    }
                    Log.d("PrintActivity", "搜索到:" + adapter_bond_bonded.mBluetoothDevicesDatas.size() + "个已配对蓝牙设备，" + adapter_bond_none.mBluetoothDevicesDatas.size() + "个已配对蓝牙设备");

                    // State 3 changes the refresh button to its re-search label, so the next tap
                    // starts a new search.
                    updateUIStatus(3);
                    break;
            }

        }
    };


    /**
     * A plain holder for one row of the state table; as an inner class, each instance keeps a
     * reference to the activity.
     */
    class SearchStateInfo {

        SearchStateInfo(int state, String showMsg, String btnTxt) {
            this.state = state;
            this.showMsg = showMsg;
            this.btnTxt = btnTxt;
        }

        int state;
        String showMsg;
        String btnTxt;

    }


    /**
     * 获取已经配对的蓝牙设备
     */
    private void getBondBluetooth() {
        // Each bonded device is wrapped in a PrintBean and turned into JSON with Gson. The strings
        // go only to the log, and the list stays local to this method.
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        Gson gson = new Gson();
        List<String> list = new ArrayList();
        for (BluetoothDevice d : devices) {

            Log.i("getBondBluetooth", "已配对设备名称" + d.getName() +
                    "\n设备地址" + d.getAddress()
            );
            list.add(gson.toJson(new PrintBean(d)));
        }

        for (String deviceStr : list) {
            Log.i("getBondBluetooth", "已配对设备信息" + deviceStr);
        }

    }

    /**
     * 已经连接的蓝牙设备
     */
    private void getConnectionStateBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try {
            // getConnectionState is not part of the public SDK, so it is found and called by
            // reflection. Any failure, whether the method is missing or access is refused, ends up
            // in the catch block and is only printed.
            Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            getConnectionState.setAccessible(true);
            int state = (int) getConnectionState.invoke(bluetoothAdapter, (Object[]) null);

            // Bonded devices are checked one by one with the hidden isConnected only when the
            // adapter itself reports STATE_CONNECTED.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("getConnection", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();

                Log.i("getConnection", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {

                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    getConnectionState.setAccessible(true);
                    boolean isConnect = (boolean) isConnected.invoke(device, (Object[]) null);
                    if (isConnect) {
                        Log.i("getConnection", "connected:" + device.getName());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    //动态请求权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CONSTANT: {
                if (grantResults.length > 0) {
                    int check = grantResults[0];
                }
                break;
            }
            case MY_PERMISSION_REQUEST_ACCESS_COARSE_LOCATION: {
                if (grantResults.length > 0) {
                    int check = grantResults[0];
                }
                break;
            }
        }
    }


    /**
     * 检测蓝牙设备是否已打开
     * 打开了会自动搜索设备，没有打开则请求打开
     */
    private void chechBluetooth() {

        // Check if mBluetoothAdapter is not null
        // 检查是所有蓝牙适配器不为空哈
        if (mBluetoothAdapter != null) {
            // When Bluetooth is off, the system enable prompt is shown and the UI goes to state 4.
            // The search then starts from onActivityResult or from the STATE_ON broadcast.
            if (!mBluetoothAdapter.isEnabled()) {
                // Bluetooth is not enabled :-/
                //蓝牙被关闭了
                openBluetooth();
                updateUIStatus(4);
            } else {
                // Bluetooth is enabled
                // 蓝牙被打开了
                searchDevices(0);
                // The switch listener only asks to enable Bluetooth while it is off.
                mSwitch.setChecked(true);
            }
        }

    }

    /**
     * searchState = 1; //正在搜索状态
     * searchState = 2; //已停止搜索
     * searchState = 3; //搜索完毕可以进行重新搜索了
     * searchState = 4; //没搜索到可以开始搜索
     */

    private void updateUIStatus(int status) {
        // The new state is stored before the views change, because the refresh button's click
        // handler chooses its action from searchState. For example, updateUIStatus(3) hides the
        // progress bar and shows the third entry's button label.
        LogUtil.getLogUtil_LXF().d("updateUIStatus searchState:" + status);
        searchState = status;
        switch (searchState) {
            case 1:
                searchHint.setVisibility(View.VISIBLE);
                searchHint.setText(searchStateInfos[0].showMsg);
                mProgressBar.setVisibility(View.VISIBLE);
                mFloatingActionButton.setText(searchStateInfos[0].btnTxt);
                // Only state 1 hides the empty hint, so a hint from a previous empty search stays
                // visible through states 2 to 4 until a new search begins.
                notDataHint.setVisibility(View.GONE);
                break;
            case 2:
                searchHint.setVisibility(View.VISIBLE);
                searchHint.setText(searchStateInfos[1].showMsg);
                mProgressBar.setVisibility(View.GONE);
                mFloatingActionButton.setText(searchStateInfos[1].btnTxt);
                searchHint.setVisibility(View.GONE);
                break;
            case 3:
                searchHint.setVisibility(View.VISIBLE);
                searchHint.setText(searchStateInfos[2].showMsg);
                mProgressBar.setVisibility(View.GONE);
                mFloatingActionButton.setText(searchStateInfos[2].btnTxt);
                searchHint.setVisibility(View.GONE);
                break;
            case 4:
                // State 4 hides searchHint and the progress bar and leaves notDataHint as it is.
                searchHint.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mFloatingActionButton.setText(searchStateInfos[3].btnTxt);
                break;
        }

    }

    /**
     * 注册监听
     */
    private void addViewListener() {
        // OnCheckedChangeListener also fires when setChecked changes the state from code. It does
        // not fire when the value stays the same, so setChecked(false) on an already unchecked
        // switch does nothing.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking the switch while Bluetooth is already on asks for nothing; unchecking
                // it always calls closeBluetooth, which turns the adapter off.
                if (isChecked) {
                    //蓝牙未开启时请求开启
                    if (!mBluetoothAdapter.isEnabled()) openBluetooth();
                } else {
                    //关闭蓝牙
                    closeBluetooth();
                }
            }
        });
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch off, every tap asks to enable Bluetooth. With the switch on,
                // state 1 stops the search and the other states start a fresh search at once.
                if (mSwitch.isChecked()) {
                    //打开状态
                    switch (searchState) {
                        case 1: //正在搜索状态
                            // Stopping moves the UI to state 2, and the next tap then searches
                            // again.
                            mBluetoothAdapter.cancelDiscovery();
                            updateUIStatus(2);
                            break;
                        case 2: //已停止搜索
                            searchDevices(0);
                            break;
                        case 3: //搜索完毕可以进行重新搜索了
                            searchDevices(0);
                            break;
                        case 4: //没搜索到可以开始搜索
                            searchDevices(0);
                            break;
                    }
                } else {
                    //关闭状态
                    openBluetooth();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen runs onDestroy, which cancels discovery and unregisters the
                // receiver.
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getLogUtil_LXF().d("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // REQUEST_ENABLE_BT is sent by openBluetooth(). A result code other than RESULT_OK or
        // RESULT_CANCELED leaves the switch unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            LogUtil.getLogUtil_LXF().d("开启蓝牙");
            //已经开启蓝牙
            //搜索附近蓝牙设备
            searchDevices(1000);

            // If the switch was unchecked, this runs its listener, which only calls openBluetooth
            // when the adapter still reports that it is off.
            mSwitch.setChecked(true);
        } else if (resultCode == RESULT_CANCELED && requestCode == REQUEST_ENABLE_BT) {
            LogUtil.getLogUtil_LXF().d("没有开启蓝牙");
            //用户没有开启蓝牙
            mSwitch.setChecked(false);
        }

    }

    /**
     * 请求打开蓝牙
     */
    private void openBluetooth() {
        // The system prompts the user to enable Bluetooth. The extra carries a duration of 20
        // seconds, and the result is routed back under REQUEST_ENABLE_BT.
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 20);
        startActivityForResult(discoverableIntent, REQUEST_ENABLE_BT);
    }


    /**
     * Discovery is cancelled before the adapter is disabled. Both lists are then cleared and the
     * UI goes to state 4, so no devices from before the shutdown stay on screen.
     */
    public void closeBluetooth() {
        //关闭搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        //关闭蓝牙
        mBluetoothAdapter.disable();
        updateUIStatus(4);
        adapter_bond_bonded.mBluetoothDevicesDatas.clear();
        adapter_bond_bonded.notifyDataSetChanged();
        adapter_bond_none.mBluetoothDevicesDatas.clear();
        adapter_bond_none.notifyDataSetChanged();
    }

    /**
     * 清空列表并搜索蓝牙设备
     *
     * @param dalayTime 延时搜索的毫秒数，不大于0时直接搜索
     */
    public void searchDevices(int dalayTime) {


        // Both lists are emptied before each search, so bonded devices reappear only when
        // discovery or a bond change broadcasts them again.
        adapter_bond_bonded.mBluetoothDevicesDatas.clear();
        adapter_bond_bonded.notifyDataSetChanged();

        adapter_bond_none.mBluetoothDevicesDatas.clear();
        adapter_bond_none.notifyDataSetChanged();

        //开始搜索
        updateUIStatus(1);
        // With dalayTime 1000, startDiscovery is posted to a Handler on the calling thread's
        // looper and runs about one second later. With 0 or a negative value it starts at once,
        // and the UI is already in state 1 in both cases.
        if (dalayTime > 0) {
            //延时搜索
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            // use BluetoothAdapter.getDefaultAdapter().isDiscovering() to check discovery in progress
                            mBluetoothAdapter.startDiscovery();
                        }
                    }
                    , dalayTime);
        } else {
            //直接搜索
            mBluetoothAdapter.startDiscovery();
        }

    }

    /**
     * 添加蓝牙设备数据
     */
    private void addBluetoothDevice(BluetoothDevice device) {

        //检查设备是否已经绑定
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            //从adapter_bond_none移除device
            for (int i = 0; i < adapter_bond_none.mBluetoothDevicesDatas.size(); i++) {
                // The device is matched by address, and the loop stops after the first match in
                // the unpaired list.
                if (device.getAddress().equals(adapter_bond_none.mBluetoothDevicesDatas.get(i).getAddress())) {
                    adapter_bond_none.mBluetoothDevicesDatas.remove(i);
                    break;
                }
            }
            //添加到adapter_bond_bonded
            boolean notExist = true;
            // This loop has no break, so every bonded entry with the same address is replaced by a
            // fresh PrintBean and not duplicated.
            for (int i = 0; i < adapter_bond_bonded.mBluetoothDevicesDatas.size(); i++) {
                if (device.getAddress().equals(adapter_bond_bonded.mBluetoothDevicesDatas.get(i).getAddress())) {
                    //如果存在设备则更新设备数据
                    adapter_bond_bonded.mBluetoothDevicesDatas.set(i, new PrintBean(device));
                    Log.d("addBluetoothDevice", "更新 device.getBluetoothClass().getDeviceClass():" + device.getBluetoothClass().getDeviceClass());
                    notExist = false;
                }
            }
            if (notExist) {
                //将数据添加到第一个
                Log.d("addBluetoothDevice", "device.getBluetoothClass().getDeviceClass():" + device.getBluetoothClass().getDeviceClass());
                // New bonded devices go to index 0; if A is bonded and then B, the list reads B,
                // A.
                adapter_bond_bonded.mBluetoothDevicesDatas.add(0, new PrintBean(device));
            }
            Log.d("addBluetoothDevice", "已匹配的数据： device.getAddress():" + device.getAddress());
        } else {

            //从adapter_bond_bonded移除device
            for (int i = 0; i < adapter_bond_bonded.mBluetoothDevicesDatas.size(); i++) {
                // Only the first bonded entry with the address is removed before the device is
                // treated as unpaired.
                if (device.getAddress().equals(adapter_bond_bonded.mBluetoothDevicesDatas.get(i).getAddress())) {
                    adapter_bond_bonded.mBluetoothDevicesDatas.remove(i);
                    break;
                }
            }
            //添加到adapter_bond_none
            boolean notExist = true;
            for (int i = 0; i < adapter_bond_none.mBluetoothDevicesDatas.size(); i++) {
                if (device.getAddress().equals(adapter_bond_none.mBluetoothDevicesDatas.get(i).getAddress())) {
                    //如果存在设备则更新设备数据
                    adapter_bond_none.mBluetoothDevicesDatas.set(i, new PrintBean(device));
                    Log.d("addBluetoothDevice", "更新 device.getBluetoothClass().getDeviceClass():" + device.getBluetoothClass().getDeviceClass());
                    notExist = false;
                }
            }
            if (notExist) {
                //将数据添加到最后一位
                Log.d("addBluetoothDevice", "device.getBluetoothClass().getDeviceClass():" + device.getBluetoothClass().getDeviceClass());
                // New unpaired devices are appended, so the list keeps the order in which they
                // were found.
                adapter_bond_none.mBluetoothDevicesDatas.add(new PrintBean(device));
            }
        }
    }

    /**
     * 销毁断开连接
     */
    @Override
    protected void onDestroy() {
        // Clearing PrintTask.callback2 here stops PrintTask from calling into this activity once
        // it is destroyed.
        Log.d("PrintActivity", "disconnect()");
        // The static callback is cleared so that PrintTask does not keep calling into this
        // activity once it is destroyed.
        PrintTask.callback2 = null;
        // The null check covers hardware without Bluetooth. Discovery is cancelled so that a
        // search started here does not keep running after the screen closes.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        //注销广播接收者
        unregisterReceiver(mReceiver);
        // The receiver has to be unregistered before super.onDestroy, because a receiver still
        // registered when the activity is destroyed is reported as leaked.
        super.onDestroy();
    }


}
