/*
 * Bluetooth printing runs as a serial task queue. add() and disconnect() only post tasks to a
 * single daemon worker, so tickets go out in the order they were queued and socket state changes
 * in one thread. Each write reads the default printer address from PrintUtil's preferences,
 * reconnects when it differs from the cached one, then writes and flushes the bytes. A failure in
 * a task closes the connection so the next ticket reconnects, and a toast posted to the main
 * thread tells the user.
 */
package com.ll.flymouse.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ll.flymouse.bt.BtUtil;
import com.zcx.helper.util.UtilToast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 打印队列：在一个后台线程里按顺序连接默认打印机并写入小票。
 * The connection is an RFCOMM socket on the serial-port profile, which Bluetooth receipt printers
 * offer. It stays open between tickets and is reopened when the default printer changes, after
 * disconnect() or after a failed write. Only the queue thread touches the socket.
 */
public class PrintQueue {

    /**
     * 串口服务(SPP)的UUID
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Process-wide instance, created lazily under the class lock in getQueue().
     */
    private static PrintQueue queue;

    private Context context;
    /**
     * One worker thread runs tasks strictly in submission order; it is marked daemon so it does
     * not hold the JVM open.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PrintQueue");
            thread.setDaemon(true);
            return thread;
        }
    });
    private BluetoothSocket socket;
    /**
     * Address the open socket belongs to, compared on every write to detect a changed default
     * printer; close() resets it together with the socket.
     */
    private String socketAddress = "";

    private PrintQueue(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context rather than the caller's, so an Activity passed in is not
     * held by the singleton.
     */
    public static synchronized PrintQueue getQueue(Context context) {
        if (queue == null) {
            queue = new PrintQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * 加入一张小票；连不上打印机或写入失败时提示用户
     */
    public void add(final byte[] data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Drops a possibly half-open socket so the next ticket starts with a fresh
                    // connection.
                    close();
                    toast("打印失败,请检查打印机是否打开");
                }
            }
        });
    }

    /**
     * 断开当前打印机，下次打印时连接新的默认打印机；没有连接时什么也不做
     */
    public void disconnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private void write(byte[] data) throws IOException {
        String address = PrintUtil.getDefaultBluethoothDeviceAddress(context);
        // Reconnects when nothing is open or the stored printer changed, e.g. another printer was
        // chosen after the last ticket. An empty or malformed address makes getRemoteDevice throw
        // IllegalArgumentException, which add() turns into the failure toast.
        if (socket == null || !address.equals(socketAddress)) {
            close();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // 搜索会拖慢连接
            BtUtil.cancelDiscovery(adapter);
            BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks the queue thread until connected or failed; the fields are assigned only
            // after success, so a failed connect leaves socket null.
            newSocket.connect();
            socket = newSocket;
            socketAddress = address;
        }
        // An IOException while writing propagates to add(), which closes the socket so the next
        // ticket reconnects.
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();
    }

    /**
     * Closes quietly and resets both fields every time, so it is harmless when nothing is open.
     */
    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
        socketAddress = "";
    }

    /**
     * Toasts must be shown on the main thread, so the message is posted to the main looper from
     * the queue thread.
     */
    private void toast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UtilToast.show(text);
            }
        });
    }
}
