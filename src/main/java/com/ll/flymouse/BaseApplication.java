/*
 * Starts the app's shared services and keeps static state and helpers that screens reach through
 * the class. onCreate fills the static context, preferences, database and WeChat handles, and
 * registers push messaging and crash reporting. initHx and getstatusBarHeight read those fields,
 * so onCreate must run before them. initHx links the chat module to the chat-user table: it writes
 * each user the module reports, answers profile lookups from the stored rows, and then writes the
 * signed-in user's row from preferences. The other static methods are helpers for decimal input,
 * validation, money and time formatting, and a device-derived ID.
 */
package com.ll.flymouse;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.YQPEaseUser;
import com.ll.flymouse.db.BaseDB;
import com.ll.flymouse.db.ChatUserTable;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.model.BusinessOrderItem;
import com.ll.flymouse.model.ImgIcon;
import com.ll.flymouse.receiver.MessagesReceiver;
import com.ll.flymouse.util.SetTagUtils;
import com.module.chat.ChatAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zcx.helper.app.AppApplication;
import com.zcx.helper.app.AppInit;
import com.zcx.helper.http.Http;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

@AppInit(log = false, name = "FlyMouse", width = 720, initialize = false)
public class BaseApplication extends AppApplication {

    public static Context context;
    /**
     * The field shares its type's name, and in expressions such as BasePreferences.readUID() Java
     * resolves that name to this field, so those are instance calls on the store opened in
     * onCreate.
     */
    public static BasePreferences BasePreferences;

    public static IWXAPI mWxApi;

    public static BaseDB baseDB;
    public static SetTagUtils setTagUtils;

    public static BusinessOrderItem orderItem;
    public static AddressItem upAddressItem;
    public static AddressItem downAddressItem;

    public static ArrayList<ImgIcon> list = new ArrayList<>();

    public static String Code = "";

    public static int WeiXin = 0;

    public static String money = "";

    public static List<String> provinceItems = new ArrayList<>();
    public static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


    @Override
    public void onCreate() {
        // Installed before super.onCreate so that classes in secondary dex files can load during
        // the setup that follows.
        MultiDex.install(this);
        super.onCreate();
        context = getApplicationContext();
        BasePreferences = new BasePreferences("fmouse");
        Http.getInstance().readTimeout(30);
        baseDB = new BaseDB(this);

        JPushInterface.setDebugMode(true);
        // Debug mode is switched on before push init, and MessagesReceiver registers only after
        // init.
        JPushInterface.init(this);
        MessagesReceiver.register(this);

        setTagUtils = new SetTagUtils();
        // The same app id goes to createWXAPI and registerApp, and mWxApi is kept as the shared
        // handle for later WeChat calls.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        AppInfo.init(getApplicationContext());
    }


    /**
     * Reads the context, BasePreferences and database that onCreate sets. The UID, name and avatar
     * it copies are whatever preferences hold at call time, so a later profile change needs
     * another call to reach the chat table.
     */
    public static void initHx() {
        try {
            ChatAction.getInstance().Initialize(context, new ChatAction.OnChatCallBack() {
                @Override
                public View onScaleView(View view) {
                    // Chat views pass through the app's screen scaler, and the cast means the view
                    // handed in must be a ViewGroup.
                    return ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
                }

                @Override
                public void onSaveUser(String user, String nick, String avatar, String user_type, String shop_id, String good_id) {
                    Log.e("ccccc", user);
                    ChatUserTable.ChatUser item = new ChatUserTable.ChatUser();
                    item.user = user;
                    item.nick = nick;
                    item.avatar = avatar;
                    item.user_type = user_type;
                    item.shop_id = shop_id;
                    // Upsert keyed by user: a user not yet found is inserted, and one already
                    // stored is updated with the new nick, avatar, type and shop.
                    ChatUserTable.ChatUser query = BaseDB.chatUserTable.query(user);
                    if (query == null) {
                        BaseDB.chatUserTable.insert(item);
                    } else {
                        BaseDB.chatUserTable.update(item);
                    }
                }
            });


            EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

                @Override
                public EaseUser getUser(String username) {
                    ChatUserTable.ChatUser item = BaseDB.chatUserTable.query(username);
                    YQPEaseUser user = new YQPEaseUser(username);
                    if (item != null) {
                        user.setAvatar(item.avatar);
                        user.setNickname(item.nick);
                        user.setUserType(item.user_type);
                        user.setShopId(item.shop_id);
                    }
                    return user;
                }
            });
        } catch (Exception e) {
            // A failure in chat setup is only printed, and the current user's row below is still
            // written.
            e.printStackTrace();
        }


        ChatUserTable.ChatUser item = new ChatUserTable.ChatUser();
        item.user = BasePreferences.readUID();
        item.nick = BasePreferences.readUsersName();
        item.avatar = BasePreferences.readUsersAva();
        item.good_id = "";
        ChatUserTable.ChatUser query = BaseDB.chatUserTable.query(BasePreferences.readUID());
        if (query == null) {
            BaseDB.chatUserTable.insert(item);
        } else {
            BaseDB.chatUserTable.update(item);
        }
    }


    /**
     * 限制小数点位数
     *
     * @param editText
     * @param number
     */
    public static void setEditTextListener(final EditText editText, final int number) {
        // number is the largest count of digits kept after the point. Each correction calls
        // setText, which runs onTextChanged again with the new text, and this repeats until no
        // rule changes anything; for example "007" becomes "07" and then "7".
        final int tailLength = number;
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // The test is the same as digits-after-point > tailLength. With tailLength 2,
                    // "12.345" gives 6 - 2 - 2 = 2 > 1, so the text is cut at the point index + 3
                    // to "12.34".
                    if (s.length() - tailLength - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + tailLength + 1);
                        if (s.toString().trim().substring(0, 1).equals(".")) {
                            s = "0" + s;
                        }
                        editText.setText(s);
                        editText.setSelection(s.length());
                        return;
                    } else if (s.toString().trim().substring(0, 1).equals(".")) {
                        s = "0" + s;
                        editText.setText(s);
                        editText.setSelection(s.length());
                        return;
                    }
                }
                // Drops one leading zero before a digit: "05" becomes "5". "0" stays because it
                // has no second character, and "0.5" stays because its second character is the
                // point.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(1, s.length()));
                    editText.setSelection(editText.getText().toString().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 验证手机号
     *
     * @param phone
     * @return
     */
    public static boolean isMobile(String phone) {
        // Accepts 10 or 11 digits whose first digit is not zero: "13812345678" passes and
        // "0123456789" fails. A null phone throws from matcher.
        Pattern pattern = Pattern.compile("^[1-9][0-9][0-9]{8,9}$");
        return pattern.matcher(phone).matches();
    }

    /**
     * 验证姓名
     *
     * @param name
     * @return
     */
    public static boolean isUserName(String name) {
        // Accepts one to eight characters, each a hyphen, an ASCII letter, a digit or a CJK
        // ideograph from U+4E00 to U+9FA5; spaces fail.
        Pattern pattern = Pattern.compile("^[-a-zA-Z0-9\u4E00-\u9FA5]{1,8}$");
        return pattern.matcher(name).matches();
    }

    /**
     * 根据设备信息生成伪唯一ID
     */
    public static String getUniquePsuedoID() {
        // The UUID's high half hashes "35" followed by the last digit of each build value's
        // length, and its low half hashes the hardware serial. Devices with matching build values
        // therefore share the high half.
        String CPU_ABI = "";
        final String[] SUPPORTED_ABIS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
        } else {
            SUPPORTED_ABIS = new String[]{Build.CPU_ABI};
        }
        try {
            for (String s : SUPPORTED_ABIS) {
                CPU_ABI += s;
            }
        } catch (Exception e) {
            CPU_ABI = "";
        }
        // For example, a BOARD of "msm8996" (length 7) starts the string as "357". CPU_ABI is
        // never null here, so its digit is always appended.
        String m_szDevIDShort = Build.BOARD != null ? "35" + (Build.BOARD.length() % 10) : "35";
        if (Build.BRAND != null) {
            m_szDevIDShort += (Build.BRAND.length() % 10);
        }
        if (CPU_ABI != null) {
            m_szDevIDShort += (CPU_ABI.length() % 10);
        }
        if (Build.DEVICE != null) {
            m_szDevIDShort += (Build.DEVICE.length() % 10);
        }
        if (Build.MANUFACTURER != null) {
            m_szDevIDShort += (Build.MANUFACTURER.length() % 10);
        }
        if (Build.MODEL != null) {
            m_szDevIDShort += (Build.MODEL.length() % 10);
        }
        if (Build.PRODUCT != null) {
            m_szDevIDShort += (Build.PRODUCT.length() % 10);
        }
        String serial = null;
        try {
            // The serial is read by reflection. If that fails, including when the value is null,
            // the serial becomes "" plus the current time in millis, so the result differs on each
            // call.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "";
        }

        // Finally, combine the values we have found by using the UUID class to create a unique identifier
        serial += Calendar.getInstance().getTimeInMillis();
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 格式化为两位小数
     *
     * @param price
     * @return
     */
    public static String changeMoneyStr(String price) {
        // "#####0.00" keeps at least one integer digit and exactly two decimals, rounding
        // half-even: "5" gives "5.00" and "3.456" gives "3.46". Text that Double.valueOf rejects
        // throws instead.
        DecimalFormat format = new DecimalFormat("#####0.00");
        return format.format(Double.valueOf(price));
    }


    /**
     * 格式化为两位小数
     *
     * @param price
     * @return
     */
    public static String changeMoneydouble(double price) {
        // Uses the same pattern; 0.125 is exact in binary, so the half-even tie gives "0.12".
        DecimalFormat format = new DecimalFormat("#####0.00");
        return format.format(price);
    }

    /**
     * 比较当前时间是不是在规定的时间范围而
     *
     * @param a1     开始小时
     * @param b1     开始分钟
     * @param a2     结束小时
     * @param b2     结束分钟
     * @return
     */
    public static boolean isCurrentInTimeScope(int a1, int b1, int a2, int b2) {
        boolean isScope = false;
        String now = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
        System.out.println(now);
        String[] times = now.split(":");
        int a = Integer.parseInt(times[0]);
        int b = Integer.parseInt(times[1]);
        Log.e("当前小时", a + "");
        Log.e("当前分钟", b + "");
        // Both ends are inclusive and use the default time zone. For a range of 9:30 to 18:00,
        // 09:15 fails on minutes while 12:40 and 18:00 pass. A range with a1 > a2 never matches.
        if (a1 <= a && a <= a2) {
            if (a1 == a) {
                if (b >= b1 && (a2 != a || b <= b2)) {
                    isScope = true;
                } else {
                    isScope = false;
                }
            } else if (a2 == a) {
                if (b <= b2) {
                    isScope = true;
                } else {
                    isScope = false;
                }
            } else {
                isScope = true;
            }
        } else {
            isScope = false;
            System.out.println("在外围外");
        }
        return isScope;
    }


    /**
     * 时间戳转化为时间
     *
     * @param s
     * @return
     */
    public static String stampToDate(int s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // s is in seconds. Widening to long before multiplying stops values above about 2.1
        // million seconds from overflowing int. The output has no year and uses the default time
        // zone.
        long lt = (long) s * 1000;
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }


    public static int getstatusBarHeight() {
        // Stays -1 if the system dimen is missing. Heights above 25 px lose 25, so 72 becomes 47
        // while 20 stays 20.
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        Log.e("ZZ", "状态栏高度:" + statusBarHeight);
        if (statusBarHeight > 25) {
            statusBarHeight = statusBarHeight - 25;
        }
        Log.e("ZZ", "状态栏-25后高度:" + statusBarHeight);


        return statusBarHeight;
    }


    public static SpannableString changTVsize(String str) {
        SpannableString spannableString = new SpannableString(str);
        if (str.contains(".")) {
            // The text from the first point to the end is drawn at 60% size, such as the ".50" of
            // "12.50". Text with no point is returned unchanged.
            spannableString.setSpan(new RelativeSizeSpan(0.6f), str.indexOf("."), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
