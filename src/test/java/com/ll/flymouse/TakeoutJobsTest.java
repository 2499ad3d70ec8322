/*
 * Robolectric tests drive the takeout side of the app as a guest or a signed-in user, against the
 * test server that AppTestCase provides as server. The @Before method grants location and, only
 * while shopId is still null, builds one shop through the merchant onboarding screens, gives it a
 * category, two goods and a starting fee, then clears the shop id and uid so each test begins
 * signed out. Tests then reach views by their shown text: find walks a view tree, row scrolls and
 * lays out a RecyclerView until a row binds, and near climbs to the row around a found view. Most
 * steps are followed by waitFor or an idle of the main looper, because server answers and click
 * handlers complete asynchronously.
 */
package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ll.flymouse.activity.AddGoodsActivity;
import com.ll.flymouse.activity.AddProductCategoryActivity;
import com.ll.flymouse.activity.BusinessQualificationActivity;
import com.ll.flymouse.activity.ChooseIdentityActivity;
import com.ll.flymouse.activity.ClassifyShopListActivity;
import com.ll.flymouse.activity.ConfirmOrderActivity;
import com.ll.flymouse.activity.DeliverySettingsActivity;
import com.ll.flymouse.activity.GoodDetailActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.MessageActivity;
import com.ll.flymouse.activity.MessageInfoActivity;
import com.ll.flymouse.activity.PerfectInformationActivity;
import com.ll.flymouse.activity.SearchActivity;
import com.ll.flymouse.activity.SelectAddressActivity;
import com.ll.flymouse.activity.ShopInfoActivity;
import com.ll.flymouse.dialog.UpdateDialog;
import com.module.selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Takeout browsing, shop pages and the cart, on a shop made once through the shop's own screens. */
public class TakeoutJobsTest extends AppTestCase {

    /**
     * These names are typed into the onboarding and goods forms, and later searched for as text in
     * lists, menus and the cart.
     */
    private static final String SHOP = "鼠来宝小馆", DISH = "宫保鸡丁", RICE = "白米饭";
    /**
     * These are static because JUnit builds a new instance for each test while the shop is made
     * only once; shopId comes from preferences after the shop signs in, and shopPhone is checked
     * by the dial test.
     */
    private static String shopId, shopPhone;

    /**
     * This runs before every test, so the permission is granted again each time, because
     * firstStartAsksForTheLocation denies it.
     */
    @Before
    public void shopOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (shopId != null) {
            return;
        }
        // A fresh phone means a new account, so after signIn with identity 2 the onboarding screen
        // is the one that opens.
        String phone = shopPhone = newPhone();
        signIn(2, phone);
        PerfectInformationActivity perfect = follow(PerfectInformationActivity.class);
        type(perfect, R.id.merchant_name_et, SHOP);
        type(perfect, R.id.contact_information_et, phone);
        type(perfect, R.id.full_name_et, "王老板");
        type(perfect, R.id.detailed_address_et, "春熙路1号");
        type(perfect, R.id.notice_et, "欢迎光临");
        // pickRegion retries until the picker is ready; the wait that follows holds until the
        // screen's options1Items list has data.
        pickRegion(perfect, R.id.store_address_rl);
        waitForList(perfect, "options1Items");
        // This opens the category dialog and confirms its preselected choice, which the shop page
        // later shows as 超市便利/水果生鲜.
        click(perfect, R.id.business_category_rl);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        // The hours picker is confirmed through two presses of tv_done on the latest dialog.
        click(perfect, R.id.business_hours_rl);
        clickDialog(R.id.tv_done);
        clickDialog(R.id.tv_done);
        // slots and views are parallel arrays: index i pairs a photo view with the private field
        // that pickPicture watches, so both must keep the same length, five here.
        String[] slots = {"picOne", "picTwo", "picThree", "picFour", "picFive"};
        int[] views = {R.id.id_card_zheng_iv, R.id.id_card_fan_iv, R.id.business_license_iv,
                R.id.relevant_business_license_iv, R.id.upload_front_door_photo_iv};
        for (int i = 0; i < views.length; i++) {
            click(perfect, views[i]);
            pickPicture(perfect, slots[i]);
        }
        // A fresh item view for position 0 is built from the adapter and clicked, instead of one
        // laid out in the grid; its upload image still opens the picture dialog that pickPicture
        // expects.
        ViewGroup grid = perfect.findViewById(R.id.environment_gv);
        ((AdapterView<?>) grid).getAdapter().getView(0, null, grid).findViewById(R.id.item_up_pic_post_image).performClick();
        pickPicture(perfect, "picSix");
        // The agreement row is ticked before submitting, and the screen finishing is taken as the
        // sign that the shop was accepted.
        click(perfect, R.id.perfect_xieyi_ll);
        click(perfect, R.id.submit_complete_tv);
        waitFor(perfect::isFinishing);

        // Signing in again now reaches an existing shop, so the shop id can be read from
        // preferences.
        signIn(2, phone);
        shopId = BaseApplication.BasePreferences.readShopId();
        AddProductCategoryActivity category = start(AddProductCategoryActivity.class);
        type(category, R.id.classification_name_et, "招牌菜");
        click(category, R.id.confirm_add_tv);
        // The list must hold the new category before goods are added, because addGoods picks item
        // 0 of the classification dialog.
        waitFor(() -> ((ListView) category.findViewById(R.id.category_listview)).getCount() == 1);
        addGoods(DISH, "15", "鲜香微辣");
        addGoods(RICE, "2", "东北大米");
        // A starting price of 20 is the basis for the 起送￥20 and ￥20.00起送 texts and for the 差￥2.00
        // case, where nine rice at 2 make 18.
        DeliverySettingsActivity delivery = start(DeliverySettingsActivity.class);
        type(delivery, R.id.starting_price_et, "20");
        click(delivery, R.id.determine_tv);
        waitFor(delivery::isFinishing);
        // Clearing both ids leaves every test signed out unless it signs in, which
        // guestsAreSentToChooseAnIdentity relies on.
        BaseApplication.BasePreferences.saveShopId("");
        BaseApplication.BasePreferences.saveUID("");
    }

    /**
     * This opens the goods form with an empty id extra, fills in a picture, name, price, stock of
     * 100 and description, files the goods under the first category, and waits until the form
     * closes after the release click.
     */
    private static void addGoods(String name, String price, String describe) throws Exception {
        AddGoodsActivity goods = start(AddGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class).putExtra("id", ""));
        click(goods, R.id.add_goods_iv);
        pickPicture(goods, "img");
        type(goods, R.id.trade_name_et, name);
        type(goods, R.id.commodity_price_et, price);
        type(goods, R.id.merchandise_inventory_et, "100");
        type(goods, R.id.product_description_et, describe);
        // goods.list has to be filled first, otherwise the classification dialog opens without the
        // category to pick.
        waitFor(() -> !goods.list.isEmpty());
        click(goods, R.id.commodity_classification_rl);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // A fresh view for position 0 serves as the clicked row, with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        clickDialog(R.id.dialog_determine_tv);
        click(goods, R.id.release_tv);
        waitFor(goods::isFinishing);
    }

    /** Chooses 从相册里选择 in the open CheckDialog and hands the screen a picture the gallery returned. */
    private static void pickPicture(Activity screen, String slot) throws Exception {
        // The pick is answered with an 8 by 8 PNG written to a temp file, passed back under
        // select_result as the only path, and the method returns once the screen's field for that
        // slot has changed.
        clickDialog(R.id.dialog_bottom_layout);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        File file = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath()))));
        // getDeclaredField searches only the runtime class itself, so the slot must be declared
        // there; an unknown name throws NoSuchFieldException out of the method.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(slot);
        field.setAccessible(true);
        waitFor(() -> {
            try {
                // The wait ends once the field no longer holds the empty string, so a null value
                // also counts as set.
                return !"".equals(field.get(screen));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Opens a region picker once its lists have arrived and takes the first region. */
    private static void pickRegion(Activity screen, int row) {
        // The row is clicked again on each retry, because a click made before the region lists
        // arrive shows no usable picker; the loop stops only when a showing dialog contains a 确定
        // view.
        waitFor(() -> {
            click(screen, row);
            Dialog picker = ShadowDialog.getLatestDialog();
            return picker != null && picker.isShowing() && find(picker.getWindow().getDecorView(), "确定") != null;
        });
        clickText(ShadowDialog.getLatestDialog(), "确定");
    }

    /**
     * An assertion fails when no view in the dialog shows the text; after the click, idling the
     * main looper lets the work it posted run before the caller checks results.
     */
    private static void clickText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text (a TextView, or the nearest view holding it). */
    private static View find(View root, String text) {
        // The search is depth-first in child order and returns the first view whose entire text
        // equals the argument, so partial matches are ignored; it returns null when nothing
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list until a row shows the text and returns that row's text view. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView only has views for bound rows, so each position is scrolled to and the
        // list laid out at 480 by 800 before searching; the first hit wins, and null comes back
        // after the last item, or at once for an empty adapter.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View found = find(list, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View up(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A fresh phone with identity 1 signs in as a new user, and the main screen that opens
     * afterwards is returned.
     */
    private static MainActivity mainAsUser() {
        signIn(1, newPhone());
        return follow(MainActivity.class);
    }

    /**
     * Idling after the selection lets the fragment switch commit before the fragment is looked up
     * by tag main plus the index; the result is null when no fragment has that tag.
     */
    private static Fragment tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.main_tbl)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("main" + index);
    }

    /**
     * This throws ClassCastException when the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing this text, or its nearest ancestor that handles clicks. */
    private static void tap(View view) {
        // The walk climbs parents until one has a click listener, because the text view itself
        // often has none and the row's container does.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the same row as the given view. */
    private static <T extends View> T near(View view, int id) {
        // The first ancestor that contains the id is taken as the row, for example a dish title
        // climbing to its menu item, which holds the count view; the walk goes on past the root
        // only by failing.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /**
     * Popup content is never laid out by a window in these tests, so a 480 by 800 pass is needed
     * before its lists bind rows that find can see.
     */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /**
     * The returned intent is reused to start that screen, so the test sees exactly what the app
     * passed.
     */
    private static Intent started(Class<?> type) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The takeout tab of a main screen, once located and showing our shop and the header's categories. */
    private static View takeoutHome(MainActivity main) {
        // Tab 1 is the takeout tab; the wait holds until both the shop list and the header's
        // category strip have been filled by their own answers.
        View home = tab(main, 1).getView();
        RecyclerView list = home.findViewById(R.id.takeout_xr);
        // The header row is found by its 每日特价 text, and its category RecyclerView is reached
        // through near.
        waitFor(() -> row(list, SHOP) != null && row(near(row(list, "每日特价"), R.id.takeout_classfiy_rv), "超市便利") != null);
        return home;
    }

    /** A shop page opened from the takeout home the way a user does. */
    private static ShopInfoActivity shopPage(MainActivity main) {
        // The shop row on the takeout home is tapped, and the wait holds until the page shows the
        // shop name and the dish in its menu.
        tap(row(takeoutHome(main).findViewById(R.id.takeout_xr), SHOP));
        ShopInfoActivity shop = follow(ShopInfoActivity.class);
        waitFor(() -> text(shop, R.id.shopName_tv).equals(SHOP) && row(shop.findViewById(R.id.right_rv), DISH) != null);
        // the opening cart answer shows what the shop answer already drew, and a late one would hide the next add
        waitForAnswers();
        return shop;
    }

    /**
     * sign is the id of the add or the minus icon in the goods row; the wait compares the bar's
     * total item count with the expected text.
     */
    private static void addOnMenu(ShopInfoActivity shop, String goods, int sign, String expectedCount) {
        tap(near(row(shop.findViewById(R.id.right_rv), goods), sign));
        waitFor(() -> text(shop, R.id.total_count_tv).equals(expectedCount));
    }

    @Test
    public void takeoutHomeShowsTheLocationHeaderAndNearbyShops() {
        MainActivity main = start(MainActivity.class);
        View home = tab(main, 1).getView();
        // This is the same pair that aFailedLocationIsNotTakenForThePlace puts back into the
        // flymouse.location property.
        waitFor(() -> text(home, R.id.address_tv).equals("30.5728,104.0668"));
        assertEquals("30.5728", BaseApplication.BasePreferences.readLat());
        assertEquals("104.0668", BaseApplication.BasePreferences.readLng());
        RecyclerView list = home.findViewById(R.id.takeout_xr);
        waitFor(() -> row(list, SHOP) != null);
        View shopRow = row(list, SHOP);
        // The starting fee of 20 comes from the delivery settings saved in the @Before method.
        assertEquals("起送￥20", text(near(shopRow, R.id.item_starting_fee_tv)));
        // header: banner pages, parent categories, entrances, the daily cards
        View header = row(list, "每日特价");
        // the categories and the entrances come with answers of their own
        waitFor(() -> row(near(header, R.id.takeout_classfiy_rv), "超市便利") != null
                && find(near(header, R.id.takeout_pagemenu), "水果生鲜") != null);
        // The banner's first child is its ViewPager, whose adapter holds 3 pages.
        assertEquals(3, ((ViewPager) ((ViewGroup) near(header, R.id.takeout_banner)).getChildAt(0)).getAdapter().getCount());
        TextView special = near(header, R.id.daily_special_title_tv);
        assertFalse(special.getText().toString().isEmpty());
        tap(special);
        // The tap must open a page for a shop that exists in the server's store.
        assertNotNull(server.store().shop(started(ShopInfoActivity.class).getStringExtra("id")));
        // the type bar floats once the list is scrolled past it (first shop at the top), and filters the shops by type
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        // With a list only 150 pixels high the header is out of view, so the floating type bar
        // shows; later row calls lay the list out at 800 again.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 150);
        View bar = home.findViewById(R.id.suspension_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The shop was filed under 水果生鲜 within 超市便利, so the 便利店 filter drops it and 水果生鲜 brings it
        // back.
        tap(row(bar.findViewById(R.id.item_takeout_type_rv), "便利店"));
        waitFor(() -> row(list, SHOP) == null);
        tap(row(bar.findViewById(R.id.item_takeout_type_rv), "水果生鲜"));
        waitFor(() -> row(list, SHOP) != null);
        tap(shopRow = row(list, SHOP));
        assertEquals(shopId, started(ShopInfoActivity.class).getStringExtra("id"));
    }

    /**
     * This signs in as a user, because guests are sent to choose an identity rather than to the
     * address picker.
     */
    @Test
    public void chosenAddressReplacesTheLocatedOne() {
        MainActivity main = mainAsUser();
        View home = takeoutHome(main);
        RecyclerView list = home.findViewById(R.id.takeout_xr);
        String located = text(near(row(list, SHOP), R.id.item_distance_tv));
        tap(home.findViewById(R.id.takeout_address_ll));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The default of -1 makes a missing type extra fail, rather than read as 0.
        assertEquals(0, pick.getIntExtra("type", -1));
        SelectAddressActivity select = start(SelectAddressActivity.class, pick);
        type(select, R.id.contacts_et, "小李");
        type(select, R.id.contacts_tel_et, newPhone());
        type(select, R.id.select_detail_address_et, "天府广场");
        pickRegion(select, R.id.add_address_rl);
        click(select, R.id.select_address_save_tv);
        waitFor(select::isFinishing);
        // The picker's own result intent is fed back to the main screen, as the system would do
        // when the picker finishes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(text(home, R.id.address_tv).contains("天府广场"));
        // The distance changes once the list is reloaded around the chosen address.
        waitFor(() -> !text(near(row(list, SHOP), R.id.item_distance_tv)).equals(located));
    }

    @Test
    public void categoriesAndEntrancesListTheirShops() {
        MainActivity main = start(MainActivity.class);
        RecyclerView list = takeoutHome(main).findViewById(R.id.takeout_xr);
        tap(row(near(row(list, "每日特价"), R.id.takeout_classfiy_rv), "超市便利"));
        Intent parent = started(ClassifyShopListActivity.class);
        // 超市便利 opens the category list with twoId "2".
        assertEquals("2", parent.getStringExtra("twoId"));
        ClassifyShopListActivity classify = start(ClassifyShopListActivity.class, parent);
        assertEquals("超市便利", text(classify, R.id.title_tv));
        waitFor(() -> row(classify.findViewById(R.id.classfily_shop_rv), SHOP) != null);
        assertShopRow(row(classify.findViewById(R.id.classfily_shop_rv), SHOP));
        tap(row(classify.findViewById(R.id.classfily_shop_rv), SHOP));
        assertEquals(shopId, started(ShopInfoActivity.class).getStringExtra("id"));
        click(classify, R.id.search_ll);
        started(SearchActivity.class);

        // The list still belongs to the takeout home, so its page menu entrance is tapped there,
        // and the screen it starts is then run.
        tap(find(near(row(list, "每日特价"), R.id.takeout_pagemenu), "水果生鲜"));
        ClassifyShopListActivity entrance = start(ClassifyShopListActivity.class, started(ClassifyShopListActivity.class));
        assertEquals("水果生鲜", text(entrance, R.id.title_tv));
        waitFor(() -> row(entrance.findViewById(R.id.classfily_shop_rv), SHOP) != null);
    }

    @Test
    public void searchFindsShopsByKeywordOrRecommendedTerm() {
        MainActivity main = start(MainActivity.class);
        tap(takeoutHome(main).findViewById(R.id.takeout_search_ll));
        SearchActivity search = start(SearchActivity.class, started(SearchActivity.class));
        GridView terms = search.findViewById(R.id.recommended_gridview);
        // The five recommended terms come from a server answer, so the wait holds until the grid
        // has all five.
        waitFor(() -> terms.getAdapter().getCount() == 5);
        View term = terms.getAdapter().getView(0, null, terms);
        assertEquals("奶茶", text(term.findViewById(R.id.item_recommended_search_tv)));
        // Clicking a term fills the keyword and runs a search; either the result list or the empty
        // image becomes visible, and this shop does not match 奶茶.
        terms.performItemClick(term, 0, 0);
        assertEquals("奶茶", text(search, R.id.search_et));
        RecyclerView results = search.findViewById(R.id.search_rv);
        waitFor(() -> results.getVisibility() == View.VISIBLE || search.findViewById(R.id.sousuo_no_iv).getVisibility() == View.VISIBLE);
        assertNull(row(results, SHOP));

        // Only the first two characters of the dish name are typed, so the shop is found through a
        // partial match on its goods.
        type(search, R.id.search_et, DISH.substring(0, 2));
        click(search, R.id.right_tv);
        waitFor(() -> results.getVisibility() == View.VISIBLE && row(results, SHOP) != null);
        assertShopRow(row(results, SHOP));
        tap(row(results, SHOP));
        assertEquals(shopId, started(ShopInfoActivity.class).getStringExtra("id"));
    }

    /** A shop row of a category or search list: its monthly sales, and the dish in its goods strip with its price. */
    private static void assertShopRow(View title) {
        // No orders exist, so the monthly sales read 0, and the dish shows the price of 15 it was
        // released with.
        assertEquals("月售0份", text(near(title, R.id.item_monthly_sales_tv)));
        View dish = find(near(title, R.id.item_shop_goods_rv), DISH);
        assertNotNull("no " + DISH + " in the goods strip", dish);
        assertEquals("￥15", text(near(dish, R.id.item_goods_price_tv)));
    }

    /**
     * The notices are whatever the test server serves; the content is trimmed because the view may
     * show extra whitespace around it.
     */
    @Test
    public void noticesOpenWithTheirContent() {
        MainActivity main = start(MainActivity.class);
        tap(tab(main, 1).getView().findViewById(R.id.msg_ll));
        MessageActivity messages = start(MessageActivity.class, started(MessageActivity.class));
        RecyclerView list = messages.findViewById(R.id.message_xr);
        waitFor(() -> row(list, "春节配送安排") != null);
        assertNotNull(row(list, "平台上线公告"));
        assertEquals(View.GONE, messages.findViewById(R.id.message_nodata_ll).getVisibility());
        tap(row(list, "春节配送安排"));
        MessageInfoActivity info = start(MessageInfoActivity.class, started(MessageInfoActivity.class));
        assertEquals("春节配送安排", text(info, R.id.messageInfo_title_tv));
        assertEquals("2024-02-01 09:00:00", text(info, R.id.messageInfo_time_tv));
        assertEquals("春节期间正常配送，部分商家营业时间调整，请以店铺页面为准。", text(info, R.id.messageInfo_content_tv).trim());
    }

    @Test
    public void shopPageShowsDetailsQualificationsAndDialsTheShop() {
        ShopInfoActivity shop = shopPage(start(MainActivity.class));
        // The notice, the sales of 0 and the starting fee all come from the onboarding and
        // delivery settings done in the @Before method.
        assertEquals("欢迎光临", text(shop, R.id.info_gonggao_tv));
        assertEquals("月售0", text(shop, R.id.info_saleNum_tv));
        assertEquals("￥20.00起送", text(shop, R.id.settlement_tv));
        ((TabLayout) shop.findViewById(R.id.tlTab)).getTabAt(1).select();
        // The address shown joins the first region the picker offered with the 春熙路1号 typed as the
        // detailed address.
        waitFor(() -> text(shop, R.id.shopinfo_address_tv).equals("成都市锦江区春熙路1号"));
        assertEquals("商家品类: 超市便利/水果生鲜", text(shop, R.id.category_tv));
        assertEquals("营业时间: " + server.store().shop(shopId).get("businessTime").getAsString(), text(shop, R.id.business_hours_tv));

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
        // The handler is installed first so that the dial intent resolves when the page starts it.
        installHandler(dial);
        // the dialer needs no call permission, so it opens without one
        click(shop, R.id.call_shopPhone_ll);
        Intent dialed = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dialed.getAction());
        assertEquals(dial.getData(), dialed.getData());

        click(shop, R.id.license_rl);
        Intent licence = started(BusinessQualificationActivity.class);
        assertEquals(server.store().shop(shopId).get("businessLicense").getAsString(), licence.getStringExtra("businessLicense"));
        assertEquals(server.store().shop(shopId).get("businessSecurity").getAsString(), licence.getStringExtra("businessSecurity"));
        // The licence link is expected to be an address under the test server.
        assertTrue(licence.getStringExtra("businessLicense").startsWith(server.baseUrl()));
        assertFalse(start(BusinessQualificationActivity.class, licence).isFinishing());
    }

    @Test
    public void menuListsGoodsByCategoryAndOpensAGoodsDetail() {
        ShopInfoActivity shop = shopPage(start(MainActivity.class));
        assertEquals("招牌菜", text(shop, R.id.top_type_tv));
        assertEquals(1, ((ListView) shop.findViewById(R.id.left_listview)).getAdapter().getCount());
        RecyclerView menu = shop.findViewById(R.id.right_rv);
        assertNotNull(row(menu, RICE));
        View dish = row(menu, DISH);
        assertEquals("介绍:鲜香微辣", text(near(dish, R.id.item_shopinfo_goodsDescribe_tv)));
        // The menu shows the price as 15.0 while the detail page shows 15.00, each with its own
        // formatting.
        assertEquals("15.0", text(near(dish, R.id.item_shopinfo_good_price_tv)));
        tap(dish);
        Intent detail = started(GoodDetailActivity.class);
        // The starting fee of the shop travels to the detail page as a double extra.
        assertEquals(20.0, detail.getDoubleExtra("startingFee", 0), 0);
        GoodDetailActivity goods = start(GoodDetailActivity.class, detail);
        waitFor(() -> text(goods, R.id.goods_detail_title_tv).equals(DISH));
        assertEquals("15.00", text(goods, R.id.goods_detail_price_tv));
        assertEquals("月售0", text(goods, R.id.goods_detail_sale_tv));
        assertEquals("鲜香微辣", text(goods, R.id.goodsDetail_description_tv));
        assertEquals("招牌菜", text(goods, R.id.goodsDetail_category_tv));
    }

    /**
     * This signs in as a user, since only a signed-in cart accepts goods.
     */
    @Test
    public void cartFollowsAddRemoveAndClear() {
        ShopInfoActivity shop = shopPage(mainAsUser());
        RecyclerView menu = shop.findViewById(R.id.right_rv);
        ListView categories = shop.findViewById(R.id.left_listview);
        // Dish 15 gives 15.00; rice 2 brings it to 17.00; a second dish gives 32.00 for 3 items,
        // all in the single category.
        addOnMenu(shop, DISH, R.id.item_shopinfo_good_add_iv, "1");
        assertEquals("15.00", text(shop, R.id.total_price_tv));
        assertEquals("1", text(near(row(menu, DISH), R.id.item_shopinfo_good_count_tv)));
        assertEquals("1", text(categories.getAdapter().getView(0, null, categories).findViewById(R.id.item_shop_left_count_tv)));
        addOnMenu(shop, RICE, R.id.item_shopinfo_good_add_iv, "2");
        addOnMenu(shop, DISH, R.id.item_shopinfo_good_add_iv, "3");
        assertEquals("32.00", text(shop, R.id.total_price_tv));
        assertEquals("3", text(categories.getAdapter().getView(0, null, categories).findViewById(R.id.item_shop_left_count_tv)));

        click(shop, R.id.wm_rl);
        View cart = laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals("免费配送", text(cart, R.id.pop_gwc_title_tv));
        // The cart popup shows the dish line with a count of 2, and its minus takes the total to 2
        // items, 15 + 2 = 17.00.
        assertEquals("2", text(near(find(cart, DISH), R.id.item_gwc_tv_count)));
        tap(near(find(cart, DISH), R.id.item_gwc_img_jian));
        waitFor(() -> text(shop, R.id.total_count_tv).equals("2"));
        assertEquals("17.00", text(shop, R.id.total_price_tv));
        assertEquals("1", text(near(row(menu, DISH), R.id.item_shopinfo_good_count_tv)));
        // Taking the only rice away brings it to zero, which hides its minus icon.
        addOnMenu(shop, RICE, R.id.item_shopinfo_good_cut_iv, "1");
        assertEquals(View.GONE, near(row(menu, RICE), R.id.item_shopinfo_good_cut_iv).getVisibility());

        tap(row(menu, DISH));
        GoodDetailActivity goods = start(GoodDetailActivity.class, started(GoodDetailActivity.class));
        // the count comes from the intent at once; the bar's price only from the cart answer
        waitFor(() -> text(goods, R.id.goods_detail_title_tv).equals(DISH) && text(goods, R.id.total_price_tv).equals("15.00"));
        assertEquals("1", text(goods, R.id.goods_detail_count_tv));
        click(goods, R.id.goods_detail_add_iv);
        // One dish at 15 plus one more makes 30.00, and the shop page below follows the same cart.
        waitFor(() -> text(goods, R.id.total_price_tv).equals("30.00") && text(shop, R.id.total_price_tv).equals("30.00"));
        assertEquals("去结算", text(goods, R.id.settlement_tv));
        click(goods, R.id.goods_detail_cut_iv);
        waitFor(() -> text(goods, R.id.goods_detail_count_tv).equals("1") && text(shop, R.id.total_count_tv).equals("1"));
        goods.finish();

        click(shop, R.id.wm_rl);
        cart = laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        tap(cart.findViewById(R.id.layout_clear));
        clickDialog(R.id.dialog_right_tv);
        // After clearing, the bar falls back to the starting fee text, and the counts on the bar
        // and in the menu are hidden.
        waitFor(() -> text(shop, R.id.settlement_tv).equals("￥20.00起送"));
        assertEquals(View.GONE, shop.findViewById(R.id.total_count_tv).getVisibility());
        assertEquals(View.GONE, near(row(menu, DISH), R.id.item_shopinfo_good_count_tv).getVisibility());
        assertEquals("购物车已清空", toast());
    }

    @Test
    public void checkoutOpensOnlyFromTheStartingFee() {
        MainActivity main = mainAsUser();
        ShopInfoActivity first = shopPage(main);
        // Nine rice at 2 make 18, so the reopened page, reading the cart from the server, shows
        // the 2.00 still needed.
        for (int i = 1; i <= 9; i++) {
            addOnMenu(first, RICE, R.id.item_shopinfo_good_add_iv, "" + i);
        }
        first.finish();
        // reopened, the bar follows both answers (shop and cart) whichever comes first
        ShopInfoActivity shop = shopPage(main);
        TextView checkout = shop.findViewById(R.id.settlement_tv);
        waitFor(() -> checkout.getText().toString().equals("差￥2.00起送"));
        assertFalse(checkout.isEnabled());
        // The tenth rice reaches exactly 20, which enables checkout, and the order carries 20.0 as
        // allPrice.
        addOnMenu(shop, RICE, R.id.item_shopinfo_good_add_iv, "10");
        assertEquals("去结算", checkout.getText().toString());
        assertTrue(checkout.isEnabled());
        click(shop, R.id.settlement_tv);
        Intent order = started(ConfirmOrderActivity.class);
        assertEquals(shopId, order.getStringExtra("shopId"));
        assertEquals(20.0, order.getDoubleExtra("allPrice", 0), 0);
    }

    @Test
    public void backFromAnotherShopPageTheCartFollowsThisOne() {
        ShopInfoActivity first = shopPage(mainAsUser());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The first page is paused as if the second opened over it; the second runs its full
        // lifecycle for the same shop and is destroyed before the first resumes.
        instrumentation.callActivityOnPause(first);
        // a second shop page opens over it and is closed again
        Robolectric.buildActivity(ShopInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class)
                .putExtra("id", shopId)).setup().pause().stop().destroy();
        instrumentation.callActivityOnResume(first);
        // The add must still update the first page's bar to 1.
        addOnMenu(first, DISH, R.id.item_shopinfo_good_add_iv, "1");
    }

    @Test
    public void guestsAreSentToChooseAnIdentity() {
        // This runs with no sign-in, so every cart or address action must send the guest to
        // ChooseIdentityActivity.
        MainActivity main = start(MainActivity.class);
        tap(takeoutHome(main).findViewById(R.id.takeout_address_ll));
        started(ChooseIdentityActivity.class);
        ShopInfoActivity shop = shopPage(main);
        tap(near(row(shop.findViewById(R.id.right_rv), DISH), R.id.item_shopinfo_good_add_iv));
        started(ChooseIdentityActivity.class);
        click(shop, R.id.wm_rl);
        // A guest gets no cart popup at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        tap(row(shop.findViewById(R.id.right_rv), DISH));
        GoodDetailActivity goods = start(GoodDetailActivity.class, started(GoodDetailActivity.class));
        click(goods, R.id.goods_detail_add_iv);
        started(ChooseIdentityActivity.class);
        // A guest's add on the detail page leaves the bar at the starting fee, and the shop page
        // shows no count.
        waitFor(() -> text(goods, R.id.settlement_tv).equals("￥20.00起送"));
        assertEquals(View.GONE, shop.findViewById(R.id.total_count_tv).getVisibility());
    }

    @Test
    public void searchRefusesAnEmptyKeyword() {
        SearchActivity search = start(SearchActivity.class);
        // Blank spaces count as an empty keyword, so the toast appears and the recommended terms
        // stay visible.
        type(search, R.id.search_et, "   ");
        click(search, R.id.right_tv);
        assertEquals("请输入搜索内容", toast());
        waitForAnswers();
        assertEquals(View.GONE, search.findViewById(R.id.search_rv).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.recommended_search_ll).getVisibility());
    }

    @Test
    public void versionCheckOffersAnUpdateOnlyWhenVersionsDiffer() {
        takeoutHome(start(MainActivity.class));
        // With the installed version unchanged, no update dialog may appear once the answers are
        // in.
        waitForAnswers();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // Lowering the package's versionName to 0.9.0 makes it differ from the 1.0.0 the server
        // reports, so a fresh main screen must offer the update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        start(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.0.0\n首个版本", text(update.findViewById(R.id.dialog_empty_title)));
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "media/app.apk"));
        // The download link is made resolvable so that the right button can start it.
        installHandler(download);
        // This discards an intent already queued, so the next read after the button press is the
        // download.
        nextStarted();
        clickDialog(R.id.dialog_right_tv);
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(download.getData(), opened.getData());
        assertFalse(update.isShowing());
    }

    @Test
    public void firstStartAsksForTheLocationAndLoadsTheShopsOnceGranted() {
        // Location is denied before the screen is set up, so setup finds it missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.android.controller.ActivityController<MainActivity> screen = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // never asked before: the system asks for it, rather than a dialog pointing to the settings
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // the user allows it in the system's dialog, which pauses the screen until it closes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The pause and resume stand in for the permission dialog closing; takeoutHome then waits
        // for the shops to load.
        screen.pause().resume();
        takeoutHome(screen.get());
    }

    @Test
    public void aFailedLocationIsNotTakenForThePlace() {
        // Without this property the location fails; the finally block restores the same
        // coordinates that the other tests expect.
        System.clearProperty("flymouse.location");
        try {
            MainActivity main = start(MainActivity.class);
            tab(main, 1);
            waitForAnswers();
            // Both coordinates must stay empty rather than hold a failed position.
            assertEquals("", BaseApplication.BasePreferences.readLat());
            assertEquals("", BaseApplication.BasePreferences.readLng());
            // the errand map has no place to mark, on either tab
            View errand = tab(main, 0).getView();
            ((TabLayout) errand.findViewById(R.id.run_tbl)).getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            // Tab 0 is the errand tab; after its second inner tab is selected, the map must carry
            // no markers.
            assertTrue(((com.amap.api.maps.MapView) errand.findViewById(R.id.mapview)).getMap().getMarkers().isEmpty());
        } finally {
            System.setProperty("flymouse.location", "30.5728,104.0668");
        }
    }

    @Test
    public void theNextPageOfShopsAddsOnlyItsOwnShops() {
        // ten more shops, in 北京 far from the located place: eleven shops, the second page holds one
        for (int i = 0; i < 10; i++) {
            // These ten shops are made through requests, not screens, so they exist before the
            // main screen loads.
            farShop("药房" + i);
        }
        MainActivity main = start(MainActivity.class);
        com.jcodecraeer.xrecyclerview.XRecyclerView list = takeoutHome(main).findViewById(R.id.takeout_xr);
        waitForAnswers();
        // The first count includes whatever header rows the adapter holds, so the exact +1 shows
        // that the next page added one row and did not repeat the first page's shops.
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the end starts the list's load of its next page.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() != firstPage);
        assertEquals(firstPage + 1, list.getAdapter().getItemCount());
    }

    /** A shop made through the shop's sign-in and onboarding requests, in 北京 under 医药健康. */
    private static void farShop(String name) {
        // Each far shop gets a fresh phone; the SMS request stores a code on the test server,
        // which the login request then reads back.
        String phone = newPhone();
        com.ll.flymouse.conn.GetSetSendSms sms = new com.ll.flymouse.conn.GetSetSendSms(new com.zcx.helper.http.AsyCallBack<>());
        sms.phoneNumbers = phone;
        sms.state = "businessRegister";
        sms.execute();
        waitFor(() -> server.smsCode(phone) != null);
        // A one-element array lets the anonymous callback hand the uid back to this method.
        String[] id = {null};
        com.ll.flymouse.conn.GetLoginBusiness login = new com.ll.flymouse.conn.GetLoginBusiness(new com.zcx.helper.http.AsyCallBack<com.ll.flymouse.conn.GetLoginBusiness.Info>() {
            @Override
            public void onSuccess(String toast, int type, com.ll.flymouse.conn.GetLoginBusiness.Info info) {
                id[0] = info.uid;
            }
        });
        login.tel = phone;
        login.code = server.smsCode(phone);
        login.onlySign = "test";
        login.execute();
        waitFor(() -> id[0] != null);
        // The onboarding request carries the name, phone, a 北京 address, hours and the category ids
        // 4 and 41; with no callback to wait on, waitForAnswers lets it finish.
        com.ll.flymouse.conn.GetBusinessPerfect perfect = new com.ll.flymouse.conn.GetBusinessPerfect(new com.zcx.helper.http.AsyCallBack<>());
        perfect.id = id[0];
        perfect.businessName = perfect.name = name;
        perfect.businessPhone = phone;
        perfect.province = perfect.city = "北京市";
        perfect.area = "东城区";
        perfect.businessAddress = "王府井1号";
        perfect.businessTime = "08:00-22:00";
        perfect.oneId = "4";
        perfect.twoId = "41";
        perfect.execute();
        waitForAnswers();
    }

    /** An app on the device that handles this intent (a dialer, a browser). */
    private static void installHandler(Intent intent) {
        // This registers an app for the exact intent on the shadow package manager, so the
        // screen's start of it resolves and can be read back with nextStarted.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "device.app";
        app.activityInfo.name = "device.app.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }
}
