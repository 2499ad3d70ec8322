package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.track.AMapTrackClient;
import com.contrarywind.view.WheelView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.activity.BigIconActivity;
import com.ll.flymouse.activity.CancellationReasonActivity;
import com.ll.flymouse.activity.ChooseIdentityActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.NewAddressActivity;
import com.ll.flymouse.activity.PayActivity;
import com.ll.flymouse.activity.RemarksActivity;
import com.ll.flymouse.activity.RunOrderActivity;
import com.ll.flymouse.activity.RunOrderDetailActivity;
import com.ll.flymouse.activity.SelectAddressActivity;
import com.ll.flymouse.activity.SureOrderActivity;
import com.ll.flymouse.conn.GetRunOrderInsert;
import com.ll.flymouse.model.AddressItem;
import com.zcx.helper.http.AsyCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/** Errands: place an order, follow it, cancel it with a reason, delete it once finished. */
public class ErrandJobsTest extends AppTestCase {

    // ---- placing an order ----

    @Test
    public void placeAnErrandOrderFromTheHomeMap() {
        // User sign-in (identity type 1) with a fresh phone, so the address list holds only the
        // two addresses added next, as rows 0 and 1.
        signIn(1, newPhone());
        newAddress("张三", "13912340001", 0, "天府大道100号");
        newAddress("李四", "13912340002", 0, "人民南路8号");
        MainActivity main = home();
        AMap homeMap = ((MapView) main.findViewById(R.id.mapview)).getMap();
        waitFor(() -> homeMap.getMarkers().size() == 1);
        assertEquals(30.5728, homeMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(R.mipmap.dw_qu, homeMap.getMarkers().get(0).getIcon().getResId());
        assertEquals("30.5728,104.0668", text(main, R.id.main_up_address_tv));

        // Picking only the sender fills the upper panel and opens nothing further; pickAddress has
        // already taken its own select-screen start, so the queue is empty.
        pickAddress(main, R.id.main_up_rl, 0);
        assertEquals("张三 13912340001", text(main, R.id.main_up_user_tv));
        assertNull(nextStarted());
        pickAddress(main, R.id.main_down_rl, 1);
        assertEquals("天府大道100号", BaseApplication.upAddressItem.address);

        // Picking the recipient opens the order screen. The expected distance is recomputed here
        // from the two picked items and compared at one decimal, the same rounding the screen
        // shows.
        SureOrderActivity sure = follow(SureOrderActivity.class);
        double km = km(BaseApplication.upAddressItem, BaseApplication.downAddressItem);
        waitFor(() -> text(sure, R.id.distance_tv).endsWith("km"));
        assertEquals(String.format(Locale.ROOT, "%.1fkm", km), text(sure, R.id.distance_tv));
        assertEquals("人民南路8号", text(sure, R.id.down_address_tv));
        AMap map = ((MapView) sure.findViewById(R.id.run_mapview)).getMap();
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(2, map.getMarkers().size());
        assertEquals(R.mipmap.dw_shou, map.getMarkers().get(1).getIcon().getResId());
        // Expected distance surcharge: 2 per started kilometre beyond 3 km. Example: 4.2 km gives
        // ceil(1.2) = 2, times 2 = ￥4, so the hint reads ￥12 on top of the base ￥8. At or under 3
        // km, max(0, …) keeps it at 0.
        int extraKm = (int) Math.ceil(Math.max(0, km - 3)) * 2;
        assertEquals("￥" + (8 + extraKm), text(sure, R.id.place_an_order_hint_tv));

        // 物品类型与重量：预设 5kg，再加两次，超出首重 5kg 的部分每公斤 2 元
        View pop = goodsPopup(sure);
        // First goods type, then weight preset 0 (5 kg), then two taps on plus: 7 kg, which is 2
        // kg over the first 5 kg and costs ￥4.
        click(pop, R.id.item_pop_goods_title_tv, 0);
        click(pop, R.id.item_run_weight_ll, 0);
        click(pop, R.id.jia_tv, 0);
        click(pop, R.id.jia_tv, 0);
        assertEquals("7kg", ((TextView) pop.findViewById(R.id.weight_tv)).getText().toString());
        click(pop, R.id.pop_confirm_tv, 0);
        assertEquals("文件、7kg", text(sure, R.id.weight_tv));
        assertEquals("￥" + (8 + extraKm + 4), text(sure, R.id.place_an_order_hint_tv));

        // Opens the price breakdown popup; priceRows reads the latest popup, so this must come
        // right after the tap.
        click(sure, R.id.running_expenses_ll);
        assertEquals(List.of("基础跑腿费 ￥8", "距离加价 ￥" + extraKm, "重量加价 ￥4"), priceRows());

        RemarksActivity remarks = remarks(sure);
        // The first quick input is the five-character 请尽快送达, which is why the counter reads 5/100.
        quickInput(remarks);
        assertEquals("5/100个字", text(remarks, R.id.text_lenght_tv));
        submit(sure, remarks);
        assertEquals("请尽快送达", text(sure, R.id.remarks_tv));

        click(sure, R.id.place_an_order_tv);
        waitFor(sure::isFinishing);
        assertEquals("下单成功", toast());
        PayActivity pay = follow(PayActivity.class);
        String number = pay.getIntent().getStringExtra("ordernum");
        JsonObject order = server.store().runOrder(number);
        assertEquals(8 + extraKm + 4, Double.parseDouble(text(pay, R.id.pay_price_tv)), 1e-9);
        assertEquals(900000, pay.getIntent().getIntExtra("millisecond", 0));
        assertEquals(8 + extraKm + 4, order.get("money").getAsInt());
        assertEquals(4, order.get("kgMoney").getAsInt());
        assertEquals("文件", order.get("category").getAsString());
        assertEquals("7", order.get("freightWeight").getAsString());
        assertEquals("请尽快送达", order.get("remarks").getAsString());
        assertEquals("1", order.get("type").getAsString());
    }

    @Test
    public void homeGateAndTheFetchMode() {
        // 游客：从未请求过定位权限时先由系统询问，拒绝且不再询问后提示去设置；点击地址面板先去选身份
        MainActivity guest = start(MainActivity.class);
        // A guest who has never been asked gets the system location permission request first; the
        // denial is then delivered straight to the home fragment (tag main0) with that fragment's
        // request code.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        guest.getSupportFragmentManager().findFragmentByTag("main0").onRequestPermissionsResult(111,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // Only the dialog whose message points to the app permission settings gets its positive
        // button pressed; any other shown dialog is left alone.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("请前往应用权限设置")) {
                ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
        // With no sign-in, tapping the address panel goes to identity choice instead of the
        // address list. The guest screen is finished so it plays no part in the signed-in half.
        click(guest, R.id.main_up_rl);
        assertEquals(ChooseIdentityActivity.class.getName(), nextStarted().getComponent().getClassName());
        guest.finish();

        signIn(1, newPhone());
        newAddress("王五", "13912340003", 0, "春熙路1号");
        newAddress("赵六", "13912340004", 0, "宽窄巷子2号");
        MainActivity main = home();
        waitFor(() -> text(main, R.id.main_up_address_tv).contains(","));
        TabLayout tabs = main.findViewById(R.id.run_tbl);
        // Tab 1 is fetch mode: the panel roles swap, so the lower panel now asks for the sender
        // and the upper one for the recipient, and the home marker switches to the delivery icon.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写寄件人信息", text(main, R.id.main_down_user_tv));
        assertEquals("您要去哪里取？", text(main, R.id.main_down_address_tv));
        assertEquals("请填写收件人信息", text(main, R.id.main_up_user_tv));
        AMap map = ((MapView) main.findViewById(R.id.mapview)).getMap();
        assertEquals(R.mipmap.dw_shou, map.getMarkers().get(0).getIcon().getResId());

        // 帮我取：寄件人（请求 1001）显示在换到上方的下面板里
        pickAddress(main, R.id.main_up_rl, 0);
        // In fetch mode, the address picked through the upper panel shows in the lower panel's
        // views, and the other way round. The globals still come out with the sender as
        // upAddressItem and the recipient as downAddressItem.
        assertEquals("春熙路1号", text(main, R.id.main_down_address_tv));
        assertEquals("王五 13912340003", text(main, R.id.main_down_user_tv));
        pickAddress(main, R.id.main_down_rl, 1);
        assertEquals("宽窄巷子2号", text(main, R.id.main_up_address_tv));
        follow(SureOrderActivity.class);
        assertEquals("春熙路1号", BaseApplication.upAddressItem.address);
        assertEquals("宽窄巷子2号", BaseApplication.downAddressItem.address);
    }

    // ---- following, cancelling and deleting orders ----

    @Test
    public void followAnErrandOrderThroughTheRiderStages() {
        signIn(1, newPhone());
        String number = placeOrder("孙七", "13912340005", "机场路1号", "九眼桥2号");
        JsonObject order = server.store().runOrder(number);
        String id = order.get("id").getAsString();

        RunOrderActivity list = runOrders();
        // Waits for the first row, then for every pending request, so a late second load cannot
        // overwrite the status change made next.
        waitFor(() -> !rows(list, R.id.item_runOrder_orderType_tv).isEmpty());
        waitForAnswers(); // the list loads twice on opening (onCreate, onResume): both answers in before the order changes
        assertEquals("待支付", rowText(list, R.id.item_runOrder_orderType_tv, 0));
        assertEquals("帮我送", rowText(list, R.id.item_runOrder_type_tv, 0));
        assertEquals("总价 ￥" + order.get("money").getAsString(), rowText(list, R.id.item_runOrder_price_tv, 0));
        assertEquals("去支付", rowText(list, R.id.item_runOrder_green_tv, 0));
        // The pay button of an unpaid row starts a screen carrying the same order number that
        // placeOrder returned.
        click(list, R.id.item_runOrder_green_tv, 0);
        assertEquals(number, nextStarted().getStringExtra("ordernum"));

        // Marks the order paid in the store only. back() runs pause and resume so the list
        // reloads, and the row must then read 进行中 with no green button.
        assertTrue(server.store().markPaid(number));
        back(list);
        waitFor(() -> rowText(list, R.id.item_runOrder_orderType_tv, 0).equals("进行中"));
        assertEquals(View.GONE, rows(list, R.id.item_runOrder_green_tv).get(0).getVisibility());
        click(list, R.id.item_runOrder_ll, 0);
        RunOrderDetailActivity detail = follow(RunOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.runDetail_orderType_tv).equals("等待骑手接单"));
        waitForAnswers(); // the detail loads twice on opening (onCreate, onResume): both answers in before the rider stage changes
        // Before a rider takes the order the rider section is hidden. Copying the number puts it
        // on the clipboard and shows a toast.
        assertEquals("微信支付", text(detail, R.id.runDetail_paytype_tv));
        assertEquals("请尽快送达", text(detail, R.id.runDetail_remarks_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.qishou_rl).getVisibility());
        click(detail, R.id.runDetail_copy_ordernum_ll);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        // 骑手接单：骑手位置来自轨迹服务（终端名 = 骑手 id）
        server.store().setRunOrderStatus(number, 3);
        AMapTrackClient.reportLatestPoint("9001", 30.60, 104.05);
        back(detail);
        waitFor(() -> text(detail, R.id.runDetail_orderType_tv).equals("等待上门取货"));
        AMap map = ((MapView) detail.findViewById(R.id.mapView)).getMap();
        // Once the rider marker appears, the map holds exactly the pickup marker and the rider
        // marker, in that order, with the rider at the reported latitude.
        waitFor(() -> icons(map).contains(R.mipmap.qs));
        assertEquals(List.of(R.mipmap.dw_qu, R.mipmap.qs), icons(map));
        assertEquals(30.60, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals("李师傅", text(detail, R.id.qs_name_tv));
        // With the call permission granted and a dialer registered for the rider's number, tapping
        // call starts the dial intent directly, with no permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000001")), dialer);
        click(detail, R.id.qs_call_iv);
        assertEquals("tel:13800000001", nextStarted().getDataString());

        // 送达前：凭证照片可看大图
        server.store().setRunOrderStatus(number, 5);
        back(detail);
        waitFor(() -> text(detail, R.id.runDetail_orderType_tv).equals("等待送达"));
        // the rider marker is there since 等待上门取货: the sign is the delivery point next to it
        waitFor(() -> icons(map).equals(List.of(R.mipmap.dw_shou, R.mipmap.qs)));
        // 30 秒一次的刷新：骑手移动后仍标送达地点
        AMapTrackClient.reportLatestPoint("9001", 30.61, 104.06);
        // Stands in for the 30-second refresh. After the rider moves, there are still two markers,
        // the second at the new latitude and the first at the recipient's latitude.
        tick(detail);
        waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().get(1).getPosition().latitude == 30.61);
        assertEquals(List.of(R.mipmap.dw_shou, R.mipmap.qs), icons(map));
        assertEquals(Double.parseDouble(BaseApplication.downAddressItem.latitude), map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pingzheng_ll).getVisibility());
        // The proof photo opens the big-image screen. The shared image list's first entry ends
        // with the order id, which ties the photo to this order.
        click(detail, R.id.voucher_rl);
        BigIconActivity big = follow(BigIconActivity.class);
        assertEquals("1/1", text(big, R.id.big_icon_num_tv));
        assertTrue(BaseApplication.list.get(0).img.endsWith("proof_" + id + ".png"));

        // 完成：全程距离、骑行路线；删除后详情关闭、列表刷新
        server.store().setRunOrderStatus(number, 6);
        back(detail);
        waitFor(() -> text(detail, R.id.runDetail_orderType_tv).equals("订单已完成"));
        // When the order is finished, the screen shows the store's kilometre value and draws a
        // riding route. Deleting it closes the detail, and the list, reloaded, shows its empty
        // view.
        assertEquals("全程" + order.get("kilometre").getAsString(), text(detail, R.id.runDetail_distance_tv));
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals("删除订单", text(detail, R.id.runDetail_green_tv));
        click(detail, R.id.runDetail_green_tv);
        waitFor(detail::isFinishing);
        assertTrue(server.store().runOrder(number).get("deleted").getAsBoolean());
        waitFor(() -> list.findViewById(R.id.nodata_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cancelWithAReasonAndDeleteFinishedOrders() {
        signIn(1, newPhone());
        String unpaid = placeOrder("周八", "13912340006", "科华北路1号", "玉林路2号");
        // Calls with null skip adding addresses and reuse rows 0 and 1 of the same user's list, so
        // all three orders share the first order's addresses.
        String paid = placeOrder(null, null, null, null);
        String done = placeOrder(null, null, null, null);
        assertTrue(server.store().markPaid(paid));
        assertTrue(server.store().markPaid(done));
        // Status 6 is the value the other tests show as 订单已完成. Only the paid order's user id is
        // read, for the balance check further down.
        server.store().setRunOrderStatus(done, 6);
        String user = server.store().runOrder(paid).get("userId").getAsString();

        // 列表里待支付的订单：第一个原因已选，改选第二个
        RunOrderActivity list = runOrders();
        // The list puts the newest order first, so the unpaid order placed first is row 2 and the
        // finished one is row 0.
        waitFor(() -> rows(list, R.id.item_runOrder_ll).size() == 3);
        waitForAnswers(); // the list loads twice on opening: the second answer in before the order changes
        assertEquals("待支付", rowText(list, R.id.item_runOrder_orderType_tv, 2));
        click(list, R.id.item_runOrder_black_tv, 2);
        CancellationReasonActivity reasons = follow(CancellationReasonActivity.class);
        ListView reasonLv = reasons.findViewById(R.id.reason_lv);
        waitFor(() -> reasonLv.getAdapter().getCount() == 4);
        assertEquals("取消订单原因", text(reasons, R.id.title_tv));
        // Selects list position 1, changing the preselected first reason to the second one, which
        // the store then records as the cancel reason.
        reasonLv.performItemClick(null, 1, 1);
        click(reasons, R.id.submit_tv);
        waitFor(reasons::isFinishing);
        assertEquals("订单已取消", toast());
        assertEquals("2", server.store().runOrder(unpaid).get("runOrderStatus").getAsString());
        assertEquals("信息填写错误", server.store().runOrder(unpaid).get("cancel").getAsString());
        waitFor(() -> rowText(list, R.id.item_runOrder_orderType_tv, 2).equals("已取消"));

        // 详情里已支付待接单的订单：默认原因，详情关闭，钱退回余额
        click(list, R.id.item_runOrder_ll, 1);
        RunOrderDetailActivity detail = follow(RunOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.runDetail_orderType_tv).equals("等待骑手接单"));
        click(detail, R.id.runDetail_black_tv);
        CancellationReasonActivity reasons2 = follow(CancellationReasonActivity.class);
        waitFor(() -> ((ListView) reasons2.findViewById(R.id.reason_lv)).getAdapter().getCount() == 4);
        // Submitting without touching the list sends the preselected first reason. Cancelling from
        // the detail also finishes the detail screen.
        click(reasons2, R.id.submit_tv);
        waitFor(reasons2::isFinishing);
        assertTrue(detail.isFinishing());
        JsonObject cancelled = server.store().runOrder(paid);
        assertEquals("不想寄了", cancelled.get("cancel").getAsString());
        // For an order that was paid, cancelling puts money back in the user's balance, checked
        // here as equal to the order's money.
        assertEquals(cancelled.get("money").getAsDouble(), server.store().user(user).get("balance").getAsDouble(), 1e-9);

        // 列表里已完成的订单直接删除，不再确认（先等取消后的列表刷新）
        waitFor(() -> rowText(list, R.id.item_runOrder_orderType_tv, 1).equals("已取消"));
        assertEquals("已完成", rowText(list, R.id.item_runOrder_orderType_tv, 0));
        assertEquals("删除订单", rowText(list, R.id.item_runOrder_green_tv, 0));
        // Deleting a finished order from the list needs no confirmation dialog; only the tapped
        // order is flagged as deleted in the store.
        click(list, R.id.item_runOrder_green_tv, 0);
        waitFor(() -> rows(list, R.id.item_runOrder_ll).size() == 2);
        assertTrue(server.store().runOrder(done).get("deleted").getAsBoolean());
        assertFalse(server.store().runOrder(paid).get("deleted").getAsBoolean());
        // 已取消的订单：列表里的删除订单按钮同样删除
        assertEquals("删除订单", rowText(list, R.id.item_runOrder_green_tv, 1));
        click(list, R.id.item_runOrder_green_tv, 1);
        waitFor(() -> rows(list, R.id.item_runOrder_ll).size() == 1);
        assertTrue(server.store().runOrder(unpaid).get("deleted").getAsBoolean());
    }

    // ---- rules ----

    @Test
    public void sameAddressAndAnotherCityAreRefused() {
        // With both globals cleared, the order screen opened directly refuses to place an order
        // and asks for addresses.
        BaseApplication.upAddressItem = null;
        BaseApplication.downAddressItem = null;
        SureOrderActivity empty = start(SureOrderActivity.class);
        click(empty, R.id.place_an_order_tv);
        assertEquals("请选择地址", toast());

        signIn(1, newPhone());
        newAddress("钱九", "13912340007", 0, "天府三街1号");
        // City 1 of the picker is a different city from the sender's, so choosing it breaks the
        // same-city rule.
        newAddress("吴十", "13912340008", 1, "临园路3号");
        MainActivity main = home();
        pickAddress(main, R.id.main_up_rl, 0);
        // Choosing the sender's row as recipient is refused as the same address. Choosing the
        // other-city row is refused too, and the recipient panel falls back to its placeholder, so
        // no order screen opens.
        pickAddress(main, R.id.main_down_rl, 0);
        assertEquals("收件地址和发件地址相同", toast());
        pickAddress(main, R.id.main_down_rl, 1);
        assertEquals("仅支持同城配送", toast());
        assertEquals("您要送到哪里去？", text(main, R.id.main_down_address_tv));
        assertNull(nextStarted());

        // The same rules apply when the recipient is picked first and the sender second.
        MainActivity other = home();
        pickAddress(other, R.id.main_down_rl, 1);
        pickAddress(other, R.id.main_up_rl, 1);
        assertEquals("收件地址和发件地址相同", toast());
        pickAddress(other, R.id.main_up_rl, 0);
        assertEquals("仅支持同城配送", toast());
        assertNull(nextStarted());
    }

    @Test
    public void weightRemarksAndPriceRules() {
        signIn(1, newPhone());
        newAddress("郑一", "13912340009", 0, "天府二街9号");
        newAddress("郑二", "13912340010", 0, "盐市口3号");
        MainActivity main = home();
        pickAddress(main, R.id.main_up_rl, 0);
        pickAddress(main, R.id.main_down_rl, 1);
        SureOrderActivity sure = follow(SureOrderActivity.class);
        waitFor(() -> text(sure, R.id.place_an_order_hint_tv).startsWith("￥"));
        // The hint at the default weight, read without the ￥ sign, is the price with no weight
        // surcharge; later prices are checked against it.
        int base = Integer.parseInt(text(sure, R.id.place_an_order_hint_tv).substring(1));

        // 重量 1–20 公斤
        View pop = goodsPopup(sure);
        TextView weight = pop.findViewById(R.id.weight_tv);
        assertEquals("1kg", weight.getText().toString());
        // Weight is kept within 1–20 kg: minus at 1 kg stays at 1, preset 2 jumps to 20, and plus
        // at 20 shows a toast and leaves 20.
        click(pop, R.id.jian_tv, 0);
        assertEquals("1kg", weight.getText().toString());
        click(pop, R.id.item_run_weight_ll, 2);
        assertEquals("20kg", weight.getText().toString());
        click(pop, R.id.jia_tv, 0);
        assertEquals("重量不能超过20公斤", toast());
        assertEquals("20kg", weight.getText().toString());

        // 首重 5 公斤以内只收基础费和距离费
        click(pop, R.id.item_run_weight_ll, 0);
        click(pop, R.id.pop_confirm_tv, 0);
        assertEquals("￥" + base, text(sure, R.id.place_an_order_hint_tv));
        click(sure, R.id.running_expenses_ll);
        assertEquals(2, priceRows().size());
        click(sure, R.id.running_expenses_ll);

        // Reopening the popup keeps the last weight of 5 kg; goods type 3 and one plus give 6 kg,
        // costing ￥2 extra.
        pop = goodsPopup(sure);
        click(pop, R.id.item_pop_goods_title_tv, 3);
        click(pop, R.id.jia_tv, 0);
        click(pop, R.id.pop_confirm_tv, 0);
        assertEquals("蛋糕、6kg", text(sure, R.id.weight_tv));
        assertEquals("￥" + (base + 2), text(sure, R.id.place_an_order_hint_tv));
        click(sure, R.id.running_expenses_ll);
        assertEquals("重量加价 ￥2", priceRows().get(2));

        // 备注：不能为空，最多 100 字
        RemarksActivity remarks = remarks(sure);
        // Whitespace-only remarks are refused, and so is 101 characters; the screen stays open
        // after either refusal.
        type(remarks, R.id.remarks_et, "   ");
        click(remarks, R.id.renarks_submit_tv);
        assertEquals("请输入物品说明、取件要求等", toast());
        String hundred = new String(new char[100]).replace('\0', '字');
        type(remarks, R.id.remarks_et, hundred + "多");
        click(remarks, R.id.renarks_submit_tv);
        assertEquals("备注不能超过100字", toast());
        assertFalse(remarks.isFinishing());
        // Leading and trailing spaces are not counted (the counter shows 100/100), and the order
        // is saved with the trimmed text.
        type(remarks, R.id.remarks_et, " " + hundred + " ");
        assertEquals("100/100个字", text(remarks, R.id.text_lenght_tv));
        submit(sure, remarks);
        assertTrue(remarks.isFinishing());

        click(sure, R.id.place_an_order_tv);
        waitFor(sure::isFinishing);
        JsonObject order = server.store().runOrder(follow(PayActivity.class).getIntent().getStringExtra("ordernum"));
        assertEquals(base + 2, order.get("money").getAsInt());
        assertEquals(hundred, order.get("remarks").getAsString());
        assertEquals("蛋糕", order.get("category").getAsString());
    }

    @Test
    public void orderScreenAddressRowsPickAnotherAddressAndAFailedRouteKeepsTheMap() {
        signIn(1, newPhone());
        newAddress("冯一", "13912340011", 0, "红星路1号");
        newAddress("冯二", "13912340012", 0, "东大街2号");
        newAddress("冯三", "13912340013", 0, "建设路3号");
        MainActivity main = home();
        pickAddress(main, R.id.main_up_rl, 0);
        pickAddress(main, R.id.main_down_rl, 1);
        SureOrderActivity sure = follow(SureOrderActivity.class);
        AMap map = ((MapView) sure.findViewById(R.id.run_mapview)).getMap();
        waitFor(() -> text(sure, R.id.distance_tv).endsWith("km") && map.getPolylines().size() == 1);

        // 收件行：选另一个地址，重新计费、重画路线
        String before = text(sure, R.id.distance_tv);
        // The order screen's recipient row opens the same address list. Picking the third address
        // moves the recipient, updates the distance to the newly computed value, and moves the
        // second marker to that address.
        AddressItem to = pickAddress(sure, R.id.down_rl, 2);
        assertEquals("建设路3号", text(sure, R.id.down_address_tv));
        assertEquals("冯三 13912340013", text(sure, R.id.down_user_tv));
        String km = String.format(Locale.ROOT, "%.1fkm", km(BaseApplication.upAddressItem, to));
        assertFalse(km.equals(before));
        waitFor(() -> text(sure, R.id.distance_tv).equals(km));
        waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().get(1).getPosition().latitude == Double.parseDouble(to.latitude));
        // 发件行：选了收件地址时提示相同
        pickAddress(sure, R.id.up_rl, 2);
        assertEquals("收件地址和发件地址相同", toast());

        // 路线规划失败（网络错误）：没有结果，地图不变
        sure.onRideRouteSearched(null, 1806);
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void orderDetailKeepsOneTimerStopsItWhenClosedAndAFailedRouteKeepsTheMap() throws InterruptedException {
        signIn(1, newPhone());
        String number = placeOrder("陈一", "13912340014", "光华大道1号", "青羊大道2号");
        assertTrue(server.store().markPaid(number));
        server.store().setRunOrderStatus(number, 3);
        // Threads alive before the screen opens are recorded, so that the detail's timer threads
        // can be told apart afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The screen is built through a controller, so that it can be paused, stopped and
        // destroyed at the end.
        ActivityController<RunOrderDetailActivity> screen = Robolectric.buildActivity(RunOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunOrderDetailActivity.class)
                        .putExtra("id", server.store().runOrder(number).get("id").getAsString())).setup();
        RunOrderDetailActivity detail = screen.get();
        waitFor(() -> text(detail, R.id.runDetail_orderType_tv).equals("等待上门取货"));
        waitForAnswers(); // the detail loads twice on opening: each answer starts the 30-second timer
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Timer threads are matched by the detail screen's nested class name, counting only
            // those started since the snapshot.
            if (!before.contains(t) && t.getClass().getName().equals(RunOrderDetailActivity.class.getName() + "$MyThread")) {
                timers.add(t);
            }
        }
        assertFalse(timers.isEmpty());

        server.store().setRunOrderStatus(number, 6);
        back(detail);
        waitFor(() -> text(detail, R.id.runDetail_orderType_tv).equals("订单已完成"));
        AMap map = ((MapView) detail.findViewById(R.id.mapView)).getMap();
        waitFor(() -> map.getPolylines().size() == 1);
        // 路线规划失败（网络错误）：没有结果，地图不变
        detail.onRideRouteSearched(null, 1806);
        assertEquals(1, map.getPolylines().size());

        // After destroy, each timer found must end within two seconds.
        screen.pause().stop().destroy();
        for (Thread t : timers) {
            t.join(2000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedOrders() {
        signIn(1, newPhone());
        placeOrder("褚一", "13912340015", "双林路1号", "府青路2号");
        // Ten more orders are sent straight through the request object, sharing the addresses and
        // user of the first, for eleven in all; the list's first page then shows ten.
        for (int i = 0; i < 10; i++) {
            GetRunOrderInsert insert = new GetRunOrderInsert(new AsyCallBack<GetRunOrderInsert.Info>());
            insert.userId = BaseApplication.BasePreferences.readUID();
            insert.faAddressId = BaseApplication.upAddressItem.id;
            insert.shouAddressId = BaseApplication.downAddressItem.id;
            insert.freightWeight = "1";
            insert.category = "文件";
            insert.execute();
        }
        // Waits for all ten inserts to answer before the list opens, so it loads all of them.
        waitForAnswers();
        RunOrderActivity list = runOrders();
        waitFor(() -> rows(list, R.id.item_runOrder_ll).size() == 10);
        waitForAnswers(); // the list loads twice on opening
        XRecyclerView xr = list.findViewById(R.id.runOrder_xr);
        int shown = xr.getAdapter().getItemCount();
        String base = System.getProperty("flymouse.server");
        System.setProperty("flymouse.server", "http://127.0.0.1:9/fspt/"); // nothing listens there: the next page fails
        // The restore sits in finally, so a failure here cannot leave the server setting pointing
        // at a dead port for later tests.
        try {
            scrollToEnd(xr);
            waitForAnswers();
        } finally {
            System.setProperty("flymouse.server", base);
        }
        // The failed page neither shrinks the list nor brings up the empty view.
        assertEquals(shown, xr.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.nodata_ll).getVisibility());
        // 再次上拉：加载失败的那一页，即第 11 单
        scrollToEnd(xr);
        // A second scroll with the real server loads the page that failed, adding exactly the
        // eleventh order.
        waitFor(() -> xr.getAdapter().getItemCount() == shown + 1);
    }

    // ---- helpers ----

    /** Adds an address of the signed-in user through NewAddressActivity; city 0 = 成都市, 1 = 绵阳市 (四川省). */
    private static void newAddress(String name, String tel, int city, String detail) {
        // Extras type 0 and an empty id make the screen add a new address rather than edit one.
        NewAddressActivity page = start(NewAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class).putExtra("type", 0).putExtra("id", ""));
        type(page, R.id.contacts_et, name);
        type(page, R.id.phone_number_et, tel);
        type(page, R.id.detailed_address_et, detail);
        Dialog before = ShadowDialog.getLatestDialog();
        // Tapping the region row does nothing until the region data has loaded, so the tap is
        // repeated until a dialog newer than the one seen before appears.
        waitFor(() -> {
            click(page, R.id.adress_suozaiqu_rl);
            return ShadowDialog.getLatestDialog() != before;
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(picker, v -> v instanceof WheelView).get(1)).setCurrentItem(city);
        // The second wheel of the picker is the city. The confirm button is found by its text, as
        // the picker has no id to look it up by.
        find(picker, v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())).get(0).performClick();
        click(page, R.id.save_tv);
        waitFor(page::isFinishing);
    }

    /** The main screen on its errand tab, with the location permission granted. */
    private static MainActivity home() {
        // Grants location so the home screen skips the permission prompt. Draining the start queue
        // makes later nextStarted and follow calls see only starts from this screen on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        while (nextStarted() != null) {
            // 之前的页面跳转都已处理
        }
        return start(MainActivity.class);
    }

    /** Taps a panel of the home tab (or an address row of the order screen) and picks row {@code row} of the address list it opens. */
    private static AddressItem pickAddress(Activity main, int panel, int row) {
        click(main, panel);
        // The panel starts the address list for a result. That start is also popped from the plain
        // queue, so follow and nextStarted do not see it later.
        var request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        nextStarted();
        SelectAddressActivity select = start(SelectAddressActivity.class, request.intent);
        waitFor(() -> rows(select, R.id.item_common_address_ll).size() > row);
        click(select, R.id.item_common_address_ll, row);
        // The result set by the list screen is handed back to the caller as a real host would. The
        // picked AddressItem is also returned, so callers can compute distances from it.
        shadowOf(main).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return (AddressItem) shadowOf(select).getResultIntent().getSerializableExtra("addressData");
    }

    /**
     * Places an unpaid order (goods 文件, 1 kg, quick remark) from the home tab; with a name, first adds its sender
     * and recipient addresses (成都市).
     */
    private static String placeOrder(String name, String tel, String from, String to) {
        if (name != null) {
            newAddress(name, tel, 0, from);
            newAddress(name, tel, 0, to);
        }
        MainActivity main = home();
        pickAddress(main, R.id.main_up_rl, 0);
        pickAddress(main, R.id.main_down_rl, 1);
        SureOrderActivity sure = follow(SureOrderActivity.class);
        waitFor(() -> text(sure, R.id.distance_tv).endsWith("km"));
        View pop = goodsPopup(sure);
        click(pop, R.id.item_pop_goods_title_tv, 0);
        click(pop, R.id.pop_confirm_tv, 0);
        RemarksActivity remarks = remarks(sure);
        quickInput(remarks);
        submit(sure, remarks);
        click(sure, R.id.place_an_order_tv);
        waitFor(sure::isFinishing);
        PayActivity pay = follow(PayActivity.class);
        // The pay and home screens are finished so the next helper call starts from a fresh home
        // screen.
        pay.finish();
        main.finish();
        return pay.getIntent().getStringExtra("ordernum");
    }

    /** Orders tab of the main screen, sub-tab 0 (errands), which opens the errand order list. */
    private static RunOrderActivity runOrders() {
        MainActivity main = start(MainActivity.class);
        // Switches the main screen's bottom navigation to index 2 through its static instance,
        // then taps order sub-tab 0, which starts the errand list.
        MainActivity.main.setBottom(2);
        TabLayout orderTabs = main.findViewById(R.id.order_tbl);
        orderTabs.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return follow(RunOrderActivity.class);
    }

    /** The user leaves the screen and comes back to it (pause, resume). */
    private static void back(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume, the lifecycle path on which the list and detail screens reload their
        // data.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RemarksActivity remarks(SureOrderActivity sure) {
        click(sure, R.id.remarks_rl);
        // The remarks screen is opened with the intent the order screen sent for a result, so
        // submit can hand the result back against that intent.
        return start(RemarksActivity.class, shadowOf(sure).getNextStartedActivityForResult().intent);
    }

    /** Taps the first quick input once they have loaded. */
    private static void quickInput(RemarksActivity remarks) {
        ViewGroup quick = remarks.findViewById(R.id.inputView);
        waitFor(() -> quick.getChildCount() == 4);
        quick.getChildAt(0).performClick();
    }

    /** Submits the remarks and hands their result back to the order screen. */
    private static void submit(SureOrderActivity sure, RemarksActivity remarks) {
        click(remarks, R.id.renarks_submit_tv);
        // Delivers the remarks screen's result code and intent to the order screen the way the
        // host would on return.
        shadowOf(sure).receiveResult(remarks.getIntent(), shadowOf(remarks).getResultCode(), shadowOf(remarks).getResultIntent());
    }

    /** What the detail screen's 30-second timer sends to its handler. */
    private static void tick(RunOrderDetailActivity detail) {
        try {
            // Reads the detail's private handler and posts message 1, the same message the
            // screen's timer sends, then runs the looper so the refresh runs now.
            Field handler = RunOrderDetailActivity.class.getDeclaredField("handler");
            handler.setAccessible(true);
            ((Handler) handler.get(detail)).sendEmptyMessage(1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View goodsPopup(SureOrderActivity sure) {
        // 物品类型加载完之前点击无反应
        waitFor(() -> {
            // Taps do nothing until the goods types have loaded, so the row is tapped again until
            // a showing popup holding the confirm button appears.
            click(sure, R.id.weight_rl);
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest.isShowing() && latest.getContentView().findViewById(R.id.pop_confirm_tv) != null;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> priceRows() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView lv = content.findViewById(R.id.detail_listview);
        ListAdapter adapter = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built through the adapter's getView and read as title plus price, e.g.
            // 重量加价 ￥2, so the check does not depend on the list being laid out.
            View row = adapter.getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.item_price_detail_title_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_price_detail_price_tv)).getText());
        }
        return rows;
    }

    /** Great-circle distance in km between two picked addresses. */
    private static double km(AddressItem a, AddressItem b) {
        // Haversine distance on a 6371 km sphere. min(1, …) keeps the value inside asin's domain
        // when rounding pushes the square root just above 1.
        double r = Math.PI / 180, lat1 = Double.parseDouble(a.latitude), lat2 = Double.parseDouble(b.latitude);
        double h = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r)
                * Math.pow(Math.sin((Double.parseDouble(b.longitude) - Double.parseDouble(a.longitude)) * r / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static List<Integer> icons(AMap map) {
        List<Integer> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            out.add(m.getIcon().getResId());
        }
        return out;
    }

    /** Views with the id under the activity's (or popup's) root, after laying it out on a phone-sized screen. */
    private static List<View> rows(Activity activity, int id) {
        // Accepts both activities and popups through the root view overload below.
        return rows(activity.getWindow().getDecorView(), id);
    }

    private static List<View> rows(View root, int id) {
        // Measures and lays out the root at 1080×4000 so that list views bind and attach their
        // rows before the search runs; otherwise rows would not be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        // The matches come back in depth-first tree order, which for a list is row order.
        return find(root, v -> v.getId() == id);
    }

    private static String rowText(Activity activity, int id, int index) {
        List<View> views = rows(activity, id);
        // Returns an empty string instead of failing when a row is not there yet, so waitFor
        // conditions built on it keep polling.
        return views.size() > index ? ((TextView) views.get(index)).getText().toString() : "";
    }

    private static void click(Activity activity, int id, int index) {
        click(activity.getWindow().getDecorView(), id, index);
    }

    private static void click(View root, int id, int index) {
        // Lays out the tree through rows, taps the index-th match and runs the main looper so its
        // effects are visible; an index beyond the matches throws.
        rows(root, id).get(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> find(View view, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        // Checks the node before its children (pre-order), so a parent matching the test comes
        // ahead of its descendants in the list.
        if (match.test(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) view).getChildAt(i), match));
        }
        return out;
    }
}
