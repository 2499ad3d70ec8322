/*
 * Lists Bluetooth printers for selection, keeping bonded devices ahead of unbonded ones and
 * marking the connected printer with a check icon. Every refresh goes through the overridden
 * notifyDataSetChanged, which reorders mDevices in place before the list redraws, so both
 * setDevices and addDevices leave the list sorted. The connected printer is recognised either by
 * the address given to setConnectedDeviceAddress or by a bonded device whose name equals
 * AppInfo.btName.
 */
package com.ll.flymouse.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.flymouse.AppInfo;
import com.ll.flymouse.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;

public class PrinterAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BluetoothDevice> mDevices;
    //连接成功的话，判断是否为同一个设备
    private String mConnectedDeviceAddress;

    public PrinterAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        this.context = context;
        // A null list becomes an empty one, so getCount and addDevices can work without null
        // checks. A non-null list is kept, not copied, so later sorting also reorders the caller's
        // list.
        mDevices = devices == null ? new ArrayList<>() : devices;
    }

    public ArrayList<BluetoothDevice> getDevices() {
        return mDevices;
    }

    public void setDevices(ArrayList<BluetoothDevice> devices) {
        mDevices = devices == null ? new ArrayList<>() : devices;
        notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting here rather than in each mutator means any caller of notifyDataSetChanged,
        // including outside code, keeps the bonded-first order.
        if (mDevices != null)
            mDevices = sortByBond(mDevices);
        super.notifyDataSetChanged();
    }

    /**
     * Performs a stable partition in place, so relative order inside each group is kept. For
     * example, [A unbonded, B bonded, C unbonded] becomes [B, A, C]. Lists of zero or one device
     * are returned unchanged, and null stays null.
     */
    private ArrayList<BluetoothDevice> sortByBond(ArrayList<BluetoothDevice> devices) {
        if (devices == null)
            return null;

        if (devices.size() < 2)
            return devices;

        ArrayList<BluetoothDevice> bondedDevices = new ArrayList<BluetoothDevice>();
        ArrayList<BluetoothDevice> unbondedDevices = new ArrayList<BluetoothDevice>();
        //拆分为配对和未配对的2个链表
        for (int i = 0, length = devices.size(); i < length; i++) {
            BluetoothDevice device = devices.get(i);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                bondedDevices.add(device);
            } else {
                unbondedDevices.add(device);
            }
        }
        // Refills the same list object rather than returning a new one, so the reference handed
        // out by getDevices stays current.
        devices.clear();
        devices.addAll(bondedDevices);
        devices.addAll(unbondedDevices);
        bondedDevices.clear();
        unbondedDevices.clear();
        return devices;
    }

    public void setConnectedDeviceAddress(String mConnectedDeviceAddress) {
        this.mConnectedDeviceAddress = mConnectedDeviceAddress;
    }

    public void addDevices(ArrayList<BluetoothDevice> devices) {
        if (devices == null)
            return;
        for (BluetoothDevice device : devices) {
            addDevices(device);
        }
    }

    public void addDevices(BluetoothDevice device) {
        if (device == null)
            return;
        // Duplicates are detected with contains, which uses BluetoothDevice.equals. A device that
        // is already listed causes no refresh.
        if (mDevices.contains(device)) {
        } else {
            mDevices.add(device);
            // Each new device triggers a full re-sort and redraw, so adding a batch of n new
            // devices sorts n times.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_printer, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            holder = new ViewHolder();
            holder.itemPrinterTitleTv = (TextView) view.findViewById(R.id.item_printer_title_tv);
            holder.itemPrinterIv = (ImageView) view.findViewById(R.id.item_printer_iv);
            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }


        BluetoothDevice device = mDevices.get(i);
        // Both a null and an empty name fall back to the unknown-device label, and that label is
        // what gets compared with AppInfo.btName below.
        String deviceName = (device.getName() == null ? "未知设备" : device.getName());
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "未知设备";
        }
        holder.itemPrinterTitleTv.setText(deviceName);
        // The address is normalised the same way, so the equals call below never runs on null.
        String deviceMac = device.getAddress() == null ? "未知地址" : device.getAddress();
        if (TextUtils.isEmpty(deviceMac)) {
            deviceMac = "未知地址";
        }

        int dp = 10;
        if (AppInfo.density != 0) {
            dp = (int) (10f * AppInfo.density + AppInfo.density);
        }

        // Shows the check mark for a bonded device whose address matches the one passed to
        // setConnectedDeviceAddress.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            if (deviceMac.equals(mConnectedDeviceAddress)) {
                holder.itemPrinterIv.setVisibility(View.VISIBLE);
            } else {
                holder.itemPrinterIv.setVisibility(View.GONE);
            }
        } else {
            holder.itemPrinterIv.setVisibility(View.GONE);
        }

        // AppInfo.btName must not be null here. A bonded device whose shown name equals it also
        // gets the check mark.
        if (AppInfo.btName.equals(deviceName) && device.getBondState() == BluetoothDevice.BOND_BONDED) {
            holder.itemPrinterIv.setVisibility(View.VISIBLE);
        }


        return view;
    }

    private class ViewHolder {
        private ImageView itemPrinterIv;
        private TextView itemPrinterTitleTv;

    }
}
