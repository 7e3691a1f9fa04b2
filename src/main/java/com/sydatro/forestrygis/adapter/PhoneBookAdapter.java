/*
 * ListView adapter for PhoneBook contacts with a letter index. The section of a row is the
 * upper-cased first character of its pinyin, returned as a char code. getView shows that letter as
 * a header only on the first row of its section, found by a linear scan in getPositionForSection.
 * getSections collects the distinct letters in sorted order. Headers group properly only when the
 * list is sorted by pinyin, and every pinyin must be non-empty for charAt(0).
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.PhoneBook;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class PhoneBookAdapter extends BaseAdapter implements SectionIndexer {

    private Context context = null;
    private List<PhoneBook> phoneBooks = null;

    public PhoneBookAdapter(Context context, List<PhoneBook> phoneBooks) {
        this.context = context;
        this.phoneBooks = phoneBooks;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<PhoneBook> list) {
        this.phoneBooks = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.phoneBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneBook mContact = phoneBooks.get(position);
        if (convertView == null) {
            // The layout is inflated only for a new row; the two text views are looked up again on
            // every call.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_view_item_contact, null);
        }

        TextView tvNickName = (TextView) convertView.findViewById(R.id.tv_contact_item_name);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_contact_item_section);

        tvNickName.setText(mContact.PersonName);

        // Locale.CHINA is passed so the upper-casing does not depend on the device locale.
        String currentStr = mContact.pinyin.toUpperCase(Locale.CHINA).charAt(0) + "";
        tvLetter.setText(currentStr);
        // For pinyin "li", "liu", "wang" the sections are L, L, W: row 0 shows "L", row 1 hides
        // its letter, and row 2 shows "W".
        if (position == getPositionForSection(getSectionForPosition(position))) {
            tvLetter.setVisibility(View.VISIBLE);
        } else {
            tvLetter.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The char is widened to int, so "li" gives 'L', which is 76.
        return phoneBooks.get(position).pinyin.toUpperCase(Locale.CHINA).charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row in the section, or -1 if no row has it.
        for (int i = 0; i < phoneBooks.size(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // A TreeSet drops repeated letters and keeps them sorted, so "wang", "li", "liu" yield L,
        // W.
        TreeSet<String> sections = new TreeSet<>();
        for (int i = 0; i < phoneBooks.size(); i++) {
            sections.add("" + (char) getSectionForPosition(i));
        }
        String[] array = new String[sections.size()];
        int i = 0;
        // Copies the sorted letters into a String array in iteration order.
        for (Iterator<String> iterator = sections.iterator(); iterator.hasNext(); ) {
            array[i] = iterator.next();
            i++;
        }
        return array;
    }
}
