/*
 * Lists plain sub-category names, one TextView row per array entry. It keeps no ViewHolder: it
 * inflates a row only when no recycled view is offered, and it looks up the TextView again on
 * every getView call.
 */
package com.melnerix.client.indiana.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnerix.client.indiana.R;

/**
 * 二级列表: 一级分类第position行下的各项名称, 每行一个TextView.
 */
public class SubAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    private LayoutInflater mInflater;
    private String[] names;

    /**
     * position是这些项所属的一级分类的行, 画行时用不到.
     */
    public SubAdapter(Context ctx, String[] names, int position) {
        mInflater = LayoutInflater.from(ctx);
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_sub_category, parent, false);
        }
        // The lookup runs outside the null check, so recycled rows get their TextView the same
        // way. An empty names array gives zero rows, and then no row is requested.
        name = (TextView) convertView.findViewById(R.id.item_sub_category_name);
        name.setText(names[position]);
        return convertView;
    }
}
