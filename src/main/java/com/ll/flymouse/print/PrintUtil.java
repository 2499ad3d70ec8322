/*
 * Remembers the chosen printer in a private preferences file and turns an order into the ESC/POS
 * bytes that PrintQueue sends. orderItem() copies fetched order details into a BusinessOrderItem,
 * and orderTicket() lays that out as a ticket. The private helpers measure column widths, pad
 * two-sided rows and encode text as GBK. Setting the printer name also updates AppInfo.btName, so
 * the in-memory value matches the stored one.
 */
package com.ll.flymouse.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ll.flymouse.AppInfo;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.conn.GetCartOrderSelectById;
import com.ll.flymouse.model.BusinessGoodsItem;
import com.ll.flymouse.model.BusinessOrderItem;
import com.ll.flymouse.model.ShopGoodsItem;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Set;

/**
 * 打印工具：默认打印机的地址和名称存在偏好设置里，订单排成ESC/POS小票。
 * The ticket is GBK text for a 58 mm printer, 32 columns wide, a Chinese character taking two.
 */
public class PrintUtil {

    private static final String PREFERENCES = "bt_printer";
    private static final String ADDRESS = "address";
    private static final String NAME = "name";

    /**
     * Columns per printed line; row() subtracts measured widths from it to get the padding.
     */
    private static final int WIDTH = 32;
    /**
     * Full-width separator printed between the ticket's sections.
     */
    private static final String LINE = "--------------------------------";
    private static final Charset GBK = Charset.forName("GBK");

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 是否已有配对的打印机：默认地址在已配对设备中
     */
    public static boolean isBondPrinter(Context context, BluetoothAdapter adapter) {
        // The stored address is checked first, so no bonded-device query is made when no printer
        // was ever chosen.
        String address = getDefaultBluethoothDeviceAddress(context);
        if (adapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    if (address.equals(device.getAddress())) {
                        return true;
                    }
                }
            }
        } catch (SecurityException e) {
            // Android 12+ without BLUETOOTH_CONNECT: the bonded list cannot be read yet.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 默认打印机的MAC地址，没有时为""
     */
    public static String getDefaultBluethoothDeviceAddress(Context context) {
        return preferences(context).getString(ADDRESS, "");
    }

    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        // A null address is stored as an empty string, the same value the getter returns when
        // nothing is stored.
        preferences(context).edit().putString(ADDRESS, address == null ? "" : address).apply();
    }

    /**
     * 默认打印机的名称，没有时为""
     */
    public static String getDefaultBluetoothDeviceName(Context context) {
        return preferences(context).getString(NAME, "");
    }

    /**
     * The name may be null when the device reports none; it is stored as "". AppInfo.btName
     * follows it, since the printer list marks the device whose name equals btName.
     */
    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        String value = name == null ? "" : name;
        preferences(context).edit().putString(NAME, value).apply();
        AppInfo.btName = value;
    }

    /**
     * 订单详情转成打印用的订单，详情还没加载时为null
     */
    public static BusinessOrderItem orderItem(GetCartOrderSelectById.Info info) {
        // Callers must check for null before orderTicket(), which dereferences the item without a
        // check.
        if (info == null) {
            return null;
        }
        BusinessOrderItem item = new BusinessOrderItem();
        item.businessName = info.businessName;
        item.orderNumber = info.orderNumber;
        item.cartOrderId = info.cartOrderId;
        item.createTime = info.createTime;
        item.number = info.number;
        item.money = info.money;
        item.remarks = info.remarks;
        item.name = info.name;
        item.tel = info.tel;
        item.address = info.address;
        // Only name, price and count are copied per item; info.list must be non-null for this loop
        // to run.
        for (ShopGoodsItem goods : info.list) {
            BusinessGoodsItem goodsItem = new BusinessGoodsItem();
            goodsItem.goodsName = goods.goodsName;
            goodsItem.goodsPrice = goods.goodsPrice;
            goodsItem.count = goods.count;
            item.list.add(goodsItem);
        }
        return item;
    }

    /**
     * 小票：店名，订单号，下单时间，商品×数量和金额，备注，合计，收货人姓名电话地址
     */
    public static byte[] orderTicket(BusinessOrderItem item) {
        // ByteArrayOutputStream writes declare no IOException, so building the ticket needs no try
        // block.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ESC @ 初始化打印机
        out.write(0x1B);
        out.write(0x40);
        // 店名居中、倍宽倍高
        align(out, 1);
        size(out, 0x11);
        // text(String) turns null fields into empty strings here and on every later line.
        text(out, text(item.businessName) + "\n");
        size(out, 0x00);
        align(out, 0);
        text(out, LINE + "\n");
        text(out, "订单号:" + text(item.orderNumber) + "\n");
        text(out, "订单编号:" + text(item.cartOrderId) + "\n");
        text(out, "下单时间:" + text(item.createTime) + "\n");
        text(out, LINE + "\n");
        for (BusinessGoodsItem goods : item.list) {
            // Each goods row shows the line total, price times count, formatted by
            // BaseApplication.changeMoneydouble and right-aligned by row().
            text(out, row(text(goods.goodsName), "x" + goods.count + "  ￥"
                    + BaseApplication.changeMoneydouble(goods.goodsPrice * goods.count)));
        }
        text(out, LINE + "\n");
        // The remarks line is skipped when remarks are null or empty; it is neither padded nor
        // measured.
        if (!TextUtils.isEmpty(item.remarks)) {
            text(out, "备注:" + item.remarks + "\n");
        }
        // Item count on the left and the order total on the right of one row.
        text(out, row("共" + item.number + "件", "合计:￥" + text(item.money)));
        text(out, LINE + "\n");
        text(out, text(item.name) + "  " + text(item.tel) + "\n");
        text(out, text(item.address) + "\n");
        // ESC d 4 走纸4行，方便撕下
        out.write(0x1B);
        out.write(0x64);
        out.write(4);
        // Bytes go out unchanged through PrintQueue.add().
        return out.toByteArray();
    }

    /**
     * Left text and right text on one line, padded to the paper width; when both do not fit, the
     * right text goes on a line of its own, right-aligned.
     */
    private static String row(String left, String right) {
        // Gap left after both texts. For example, left "米饭" is 4 columns and right "x2  ￥12" is 8
        // (x, 2 and two spaces count 1 each, ￥ counts 2, each digit 1), leaving 32-4-8=20 spaces.
        int space = WIDTH - width(left) - width(right);
        if (space < 1) {
            // If the right text alone is wider than WIDTH, pad() gets a negative count and adds
            // nothing, so that text runs past one line.
            return left + "\n" + pad(WIDTH - width(right)) + right + "\n";
        }
        return left + pad(space) + right + "\n";
    }

    private static String pad(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }

    /**
     * 打印宽度：ASCII字符占1列，其余（中文、全角符号）占2列
     */
    private static int width(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            // Measures per UTF-16 unit, so a character stored as a surrogate pair counts as 4
            // columns.
            width += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static void text(ByteArrayOutputStream out, String s) {
        // String.getBytes(Charset) substitutes replacement bytes for characters GBK cannot encode
        // instead of throwing.
        byte[] bytes = s.getBytes(GBK);
        out.write(bytes, 0, bytes.length);
    }

    // ESC a n 对齐：0左 1中
    private static void align(ByteArrayOutputStream out, int n) {
        // write(int) keeps only the low 8 bits of n, here and in size().
        out.write(0x1B);
        out.write(0x61);
        out.write(n);
    }

    // GS ! n 字号：0x00正常 0x11倍宽倍高
    private static void size(ByteArrayOutputStream out, int n) {
        out.write(0x1D);
        out.write(0x21);
        out.write(n);
    }
}
