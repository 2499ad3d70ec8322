/*
 * Shows the device's contacts in a list and returns the one the user taps to the calling screen as
 * a result. onCreate loads the list through ContactUtils first. It then wires up the title bar,
 * the letter side bar and the adapter, and all three read the same contacts field.
 */
package com.ll.flymouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.ContactAdapter;
import com.ll.flymouse.model.ContactInfo;
import com.ll.flymouse.util.ContactUtils;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.SideBar;
import com.zcx.helper.bound.BoundView;

import java.util.List;

/**
 * 联系人列表
 */
public class ContactActivity extends BaseActivity {

    @BoundView(R.id.mail_titleBar)
    private BaseTitleBar mailTitleBar;
    @BoundView(R.id.contact_lv)
    private ListView contactLv;
    @BoundView(R.id.side_bar)
    private SideBar sideBar;

    private ContactAdapter adapter;
    /**
     * Loaded once in initData. The side bar search and the adapter both use this same list, so its
     * order is both the order shown and the order searched.
     */
    private List<ContactInfo> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Must run before initView, because the adapter is built around contacts.
        initData();
        initView();
    }

    private void initData() {
        contacts = ContactUtils.getAllContacts(this);
    }

    private void initView() {
        mailTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                if (null != contacts) {
                    // Scans in list order and jumps to the first entry whose firstLetter equals
                    // the tapped letter, ignoring case, so tapping "b" stops at the first contact
                    // with firstLetter "B". With no match the list stays where it is.
                    for (int i = 0; i < contacts.size(); i++) {
                        if (selectStr.equalsIgnoreCase(contacts.get(i).firstLetter)) {
                            // 选择到首字母出现的位置
                            contactLv.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
        adapter = new ContactAdapter(this, contacts) {
            @Override
            public void selectContact(ContactInfo contact) {
                // Hands the picked name and phone back under the keys "name" and "phone" with
                // RESULT_OK, then closes, so the screen that started this one can read them from
                // its result.
                Intent intent = new Intent();
                intent.putExtra("name", contact.name);
                intent.putExtra("phone", contact.phone);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        contactLv.setAdapter(adapter);
    }

}
