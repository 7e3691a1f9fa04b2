/*
 * Shows the contacts of one book type, read from the local phone book DAO, in a list with a letter
 * side bar for jumping to sections, and offers to call a contact's long or short number when
 * tapped. The type is kept in the argument bundle, so onAttach can restore it together with the
 * host activity. initViews wires the adapter and side bar, then lazyLoadData queries the rows for
 * that type and hands them to the adapter. Taps go through the host activity's operation dialog,
 * whose chosen label is matched back to a number.
 */
package com.sydatro.forestrygis.fragment.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.adapter.PhoneBookAdapter;
import com.sydatro.forestrygis.bean.PhoneBook;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.ui.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:通用通讯录(以类型为参数，显示对应的联系人)
 */

public class ContactWithTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener,SideBar.OnTouchingLetterChangedListener {

    @BindView(R.id.lv_contacts)
    ListView          lvContacts;
    @BindView(R.id.mtv_dialog)
    TextView          mtvDialog;
    @BindView(R.id.sideBar)
    SideBar           sideBar;
    PhoneBookAdapter  contactAdapter;
    List<PhoneBook>   contacts=new ArrayList<>();
    int bookType;
    ABaseSkinActivity skinActivity;

    /**
     * The type is stored both in the field and under the "bookType" argument; only the argument
     * survives the system re-creating the fragment.
     */
    public static ContactWithTypeFragment getInstance(ABaseSkinActivity activity, int bookType) {
        ContactWithTypeFragment fragment = new ContactWithTypeFragment();
        fragment.skinActivity = activity;
        fragment.bookType = bookType;
        Bundle arguments = new Bundle();
        arguments.putInt("bookType", bookType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set when the system re-creates the fragment without getInstance.
        skinActivity = (ABaseSkinActivity) context;
        // Requires the argument bundle that getInstance sets; a fragment built with the plain
        // constructor has no arguments here.
        bookType = getArguments().getInt("bookType");
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initViews() {
        sideBar.setTextView(mtvDialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        // The adapter starts with the initially empty list; updateList later replaces the field
        // and passes the new list on.
        contactAdapter=new PhoneBookAdapter(getActivity(),contacts);
        lvContacts.setAdapter(contactAdapter);
        lvContacts.setOnItemClickListener(this);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        updateList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_with_type;
    }

    public void updateList(){
        // Rows whose "BookType" column equals bookType, e.g. type 3 gives only type-3 contacts;
        // before initViews the adapter is null, so the result is only stored and shown once the
        // adapter takes it.
        contacts=MyApplication.get().phoneBookDao.queryForEq("BookType",bookType);
        if(contactAdapter!=null){
            contactAdapter.updateListView(contacts);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position indexes contacts, which is the same list the adapter was last given.
        final PhoneBook phoneBook=contacts.get(position);
        final String[] items={
                "拨打"+phoneBook.PersonName+"长号:"+phoneBook.PhoneNum,
                "拨打"+phoneBook.PersonName+"短号:"+phoneBook.ShortNum
        };

        skinActivity.showOperationDialog(items, new OperationCallback() {
            @Override
            public void onOperation(String item) {
                String phone;
                // The dialog reports the chosen label, so a match with the first label selects the
                // long number and any other label the short one.
                if(item.equals(items[0])){
                    phone=contacts.get(position).PhoneNum;
                }else{
                    phone=contacts.get(position).ShortNum;
                }
                // TextUtils.isEmpty is true for null and "", so a contact without that number gets
                // a toast instead of a call.
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.show(MyApplication.get(),"无效的电话号码");
                }else {
                    // ACTION_CALL places the call directly, without the dialer screen, and needs
                    // the CALL_PHONE permission.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                }
            }
        });

    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        try {
            // The adapter maps the first character of the touched letter to a list position, and
            // -1 means no contact falls under it, so the list stays where it is; an empty letter
            // string throws at charAt and is only printed.
            int position=contactAdapter.getPositionForSection(letter.charAt(0));
            if(position!=-1){
                lvContacts.setSelection(position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
