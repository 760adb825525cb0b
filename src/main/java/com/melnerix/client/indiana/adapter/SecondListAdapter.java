/*
 * Shows a vertical list of category rows and highlights at most one of them. Each name is paired
 * with the icon at the same index of a parallel array. The selection is a single index kept in the
 * adapter: setSelectedPosition only stores it, and getView compares each position with it while
 * drawing, so colours change only when rows are redrawn. Rows are recycled with a ViewHolder kept
 * in the view tag.
 */
package com.melnerix.client.indiana.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.client.indiana.R;

/**
 * 一级商品分类列表: 图标按位置与分类对应, 选中的一行白底红字, 其余灰底.
 */
public class SecondListAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    private LayoutInflater mInflater;
    private String[] names;
    private int[] images;
    /**
     * -1 never equals a list position, so until a row is selected every row is drawn grey.
     */
    private int selectedPosition = -1;

    /**
     * names decides the row count. images must have at least as many entries, or getView throws
     * ArrayIndexOutOfBoundsException for the later rows.
     */
    public SecondListAdapter(Context ctx, String[] names, int[] images) {
        mInflater = LayoutInflater.from(ctx);
        this.names = names;
        this.images = images;
    }

    /**
     * 设置选中的行, 调用方随后调用notifyDataSetInvalidated()重绘.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_category, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_category_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_category_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.img.setImageResource(images[position]);
        holder.name.setText(names[position]);
        // Both the background and the text colour are set in each branch because a recycled row
        // may come from the selected row. Setting them in only one branch would leave a stale
        // highlight on a reused view.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.name.setTextColor(Color.parseColor("#E53935"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            holder.name.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
