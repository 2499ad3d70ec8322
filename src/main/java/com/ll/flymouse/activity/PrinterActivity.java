/*
 * Lists nearby Bluetooth devices found by discovery and lets the user bind one as the default
 * printer. On create it takes the default adapter and, if Bluetooth is open, starts a search.
 * Found-device callbacks from BluetoothActivity then add each device to PrinterAdapter. Tapping a
 * row asks for confirmation. An already bonded device is connected at once; otherwise bonding is
 * started, and the later bond-state callback connects the device when it reaches BOND_BONDED.
 * Connecting stores the device's address and name through PrintUtil, and a failure during binding
 * clears them again.
 */
package com.ll.flymouse.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.PrinterAdapter;
import com.ll.flymouse.bt.BluetoothActivity;
import com.ll.flymouse.bt.BtUtil;
import com.ll.flymouse.print.PrintQueue;
import com.ll.flymouse.print.PrintUtil;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * BluetoothActivity delivers the state, discovery, found-device and bond-state broadcasts through
 * the bt* callbacks overridden below.
 */
public class PrinterActivity extends BluetoothActivity implements AdapterView.OnItemClickListener {

    @BoundView(R.id.printer_titleBar)
    private BaseTitleBar printerTitleBar;
    @BoundView(R.id.printer_lv)
    private AppAdaptList printerLv;

    /**
     * Holds the discovered devices and the address of the connected one; it is created empty and
     * grows only through addDevices in btFoundDevice.
     */
    private PrinterAdapter adapter;
    private List<String> list = new ArrayList<>();
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, so this may be null;
     * btFoundDevice checks for that before using the list.
     */
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        // initView must run before initData because discovery results are added to the adapter
        // that initView creates.
        initView();
        initData();
    }

    private void initView() {
        printerTitleBar.setBottomLineVisibility(View.GONE);
        printerTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        printerTitleBar.setTitleColor(getResources().getColor(R.color.white));
        printerTitleBar.setRightTextColor(getResources().getColor(R.color.white));
        printerTitleBar.setRightText("帮助");

        printerTitleBar.setLeftImageResource(R.mipmap.back_b,17,27);

        printerTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.finish();
            }
        });

        printerTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrinterActivity.this, BannerWebActivity.class);
                // The help page is opened in BannerWebActivity, which reads the page address and
                // title from these two extras.
                intent.putExtra("linkurl","http://203.0.113.10:8082/fspt/guanyuwomen.html");
                intent.putExtra("title","打印机帮助");
                PrinterActivity.this .startActivity(intent);
            }
        });

        adapter = new PrinterAdapter(this, null);
        printerLv.setAdapter(adapter);
        printerLv.setOnItemClickListener(this);
    }

    private void initData() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取本地蓝牙适配器，即蓝牙设备。

        init();

        // If Bluetooth is not open yet, no search is started here; it starts later from
        // btStatusChanged once the state reaches STATE_ON.
        searchDeviceOrOpenBluetooth();
    }

    private void init() {
        if (BtUtil.isOpen(bluetoothAdapter)) {//若蓝牙适配器不为空且已经打开

            if (PrintUtil.isBondPrinter(this, bluetoothAdapter)) {//是否已有配对的打印机

                String pstr = PrintUtil.getDefaultBluethoothDeviceAddress(this);//获取默认蓝牙设备的MAC
            }
        }
    }

    /**
     * btStatusChanged()回调时，已是最新的蓝牙状态...
     * 蓝牙为STATE_OFF时重新打开蓝牙
     * 蓝牙为STATE_ON时让适配器去搜索设备
     */
    @Override
    public void btStatusChanged(Intent data) {
        // enable() works asynchronously, so the state is still not STATE_ON right after it; the
        // second check only matches on a later notification, which then starts the search.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            bluetoothAdapter.enable();
        }
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            searchDeviceOrOpenBluetooth();
        }
    }

    /**
     * Discovery start and finish are ignored; the list is filled only from btFoundDevice.
     */
    @Override
    public void btStartDiscovery(Intent data) {
    }

    @Override
    public void btFinishDiscovery(Intent data) {
    }

    private String getPrinterName() {
        String result = PrintUtil.getDefaultBluetoothDeviceName(this);

        if (TextUtils.isEmpty(result)) {
            result = "未知设备";
        }

        return result;
    }

    /**
     * Used for the dialog title; a null or empty device name falls back to the "unknown device"
     * placeholder, so the title never shows "null".
     */
    private String getPrinterName(String name) {
        String result = name;

        if (TextUtils.isEmpty(result)) {
            result = "未知设备";
        }

        return result;
    }

    private void searchDeviceOrOpenBluetooth() {

        if (BtUtil.isOpen(bluetoothAdapter)) {
            BtUtil.searchDevices(bluetoothAdapter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Discovery otherwise keeps running after the screen is hidden, so it is cancelled on
        // every stop.
        BtUtil.cancelDiscovery(bluetoothAdapter);
    }

    @Override
    public void btFoundDevice(Intent data) {
        // The found device comes in the standard EXTRA_DEVICE extra of the discovery broadcast.
        BluetoothDevice device = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        Log.d("1", "!");

        if (bluetoothAdapter != null) {//若本地蓝牙适配器不为空

            if (device != null) {
                adapter.addDevices(device);

                Log.d("未知设备", device.getName() == null ? "未知设备" : device.getName());

                Log.d("1", "!");
            }
        }
    }

    @Override
    public void btBondStatusChange(Intent data) {
        super.btBondStatusChange(data);
        BluetoothDevice btd = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (btd.getBondState()) {
            case BluetoothDevice.BOND_NONE://取消配对
                Log.d("BlueToothTestActivity", "取消配对");
                break;
            // Only BOND_BONDED leads to a connection; BOND_NONE and BOND_BONDING are just logged,
            // so a refused pairing leaves the stored default unchanged.
            case BluetoothDevice.BOND_BONDED://完成配对
                Log.d("BlueToothTestActivity", "完成配对");
                connectBlt(btd);//配对完成后连接打印机
                break;
            case BluetoothDevice.BOND_BONDING://正在配对
                Log.d("BlueToothTestActivity", "正在配对......");
                break;
        }
    }

    /**
     * Marks the device as connected in the list, redraws it and saves its address and name as the
     * default printer in the application context. A device without a name is saved with a null
     * name.
     */
    private void connectBlt(BluetoothDevice btd) {
        if (adapter != null) {
            adapter.setConnectedDeviceAddress(btd.getAddress());
        }
        init();
        adapter.notifyDataSetChanged();

        PrintUtil.setDefaultBluetoothDeviceAddress(this.getApplicationContext(), btd.getAddress());
        PrintUtil.setDefaultBluetoothDeviceName(this.getApplicationContext(), btd.getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }

        // Rows hold BluetoothDevice objects, as added by btFoundDevice.
        final BluetoothDevice bluetoothDevice = (BluetoothDevice) adapter.getItem(position);

        if (bluetoothDevice == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("绑定" + getPrinterName(bluetoothDevice.getName()) + "?")
                .setMessage("点击确认绑定蓝牙设备")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Discovery is cancelled before pairing or connecting, because a
                            // running discovery slows Bluetooth connections.
                            BtUtil.cancelDiscovery(bluetoothAdapter);

                            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) { // 已经配对
                                connectBlt(bluetoothDevice);
                            } else {
                                // createBond is looked up by reflection; it starts pairing and
                                // returns at once, and the result arrives later in
                                // btBondStatusChange.
                                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                                createBondMethod.invoke(bluetoothDevice);
                            }

                            // Asks the shared PrintQueue to disconnect, so a later print job has
                            // to connect again instead of reusing the old link.
                            PrintQueue.getQueue(getApplicationContext()).disconnect();
                            String name = bluetoothDevice.getName();

                        } catch (Exception e) {
                            e.printStackTrace();

                            // Any exception, from reflection or from the calls before it, resets
                            // the stored default to empty strings, even if connectBlt already
                            // saved this device.
                            PrintUtil.setDefaultBluetoothDeviceAddress(PrinterActivity.this.getApplicationContext(), "");
                            PrintUtil.setDefaultBluetoothDeviceName(PrinterActivity.this.getApplicationContext(), "");

                            UtilToast.show("蓝牙绑定失败,请重试");
                        }
                    }
                })
                .create()
                .show();
    }
}
