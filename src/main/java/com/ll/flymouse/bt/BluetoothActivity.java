/*
 * Routes system Bluetooth broadcasts to the BtInterface hooks, which do nothing here and are
 * overridden by subclasses, and asks for the runtime permissions that scanning and connecting
 * need. onCreate registers one receiver for six actions and then checks permissions, and onDestroy
 * unregisters it. When a permission request made here comes back fully granted and a Bluetooth
 * adapter exists, the state hook is called again with an intent built locally.
 */
package com.ll.flymouse.bt;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ll.flymouse.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙页面基类：接收系统蓝牙广播并转给BtInterface的各个回调，并申请蓝牙所需的权限。
 * The receiver is registered in onCreate, before a subclass starts discovery, and unregistered in
 * onDestroy. Each callback receives the raw broadcast intent.
 */
public abstract class BluetoothActivity extends BaseActivity implements BtInterface {

    /**
     * Tags the permission request so that onRequestPermissionsResult can ignore results from other
     * requests.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 1100;

    /**
     * Each branch passes the whole intent on, so the hooks read extras such as the device or the
     * new state themselves. Actions not in the filter never arrive.
     */
    private BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                btStatusChanged(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                btBondStatusChange(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                btFoundDevice(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                btStartDiscovery(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                btFinishDiscovery(intent);
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                btPairingRequest(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver, while the system
        // Bluetooth broadcasts still reach it.
        ContextCompat.registerReceiver(this, btReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Asked after registering, so the receiver is already in place when a granted result calls
        // the state hook.
        requestBluetoothPermissions();
    }

    /**
     * 蓝牙权限：Android 12及以上为扫描和连接，之前的版本搜索设备需要定位权限
     */
    private void requestBluetoothPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // Only the missing permissions are requested. When all are held, no dialog appears and no
        // result comes back, so the state hook is not sent again.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.size() > 0) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_BLUETOOTH_PERMISSION);
        }
    }

    /**
     * Once the permissions are granted, the state callback runs again so that the subclass can
     * switch Bluetooth on or start the scan it could not start before.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_BLUETOOTH_PERMISSION) {
            return;
        }
        // A single denial ends here with no callback. An empty result array passes the loop, and
        // the hook still runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            // The built intent carries only the action and no extras, so a hook that reads the new
            // state gets that extra's default value.
            btStatusChanged(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. Skipping it would leak the receiver along with
        // the destroyed activity.
        unregisterReceiver(btReceiver);
        super.onDestroy();
    }

    @Override
    public void btStatusChanged(Intent intent) {
    }

    @Override
    public void btBondStatusChange(Intent intent) {
    }

    @Override
    public void btFoundDevice(Intent intent) {
    }

    @Override
    public void btStartDiscovery(Intent intent) {
    }

    @Override
    public void btFinishDiscovery(Intent intent) {
    }

    @Override
    public void btPairingRequest(Intent intent) {
    }
}
