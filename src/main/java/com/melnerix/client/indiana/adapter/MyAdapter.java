/*
 * Feeds a grid of goods cells from a list of VolleyItem. Each cell shows a thumbnail loaded by
 * Universal Image Loader and three text fields taken from the item at the same position. Cells are
 * recycled with the ViewHolder pattern: a newly inflated view keeps its holder in its tag, so
 * later reuses skip the findViewById lookups. The list is kept by reference and read on every
 * getCount and getView call. Images use the shared options in Apps.options, which are set when the
 * application starts.
 */
package com.melnerix.client.indiana.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品网格(ShopGoodsActivity的gird形式): 每格显示商品图片、名称、总需人次和已参与人次.
 */
public class MyAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    /**
     * The list is not copied, so changes made by the caller appear once the caller calls
     * notifyDataSetChanged.
     */
    private List<VolleyItem> items;
    private LayoutInflater mInflater;

    public MyAdapter(Context ctx, List<VolleyItem> items) {
        mInflater = LayoutInflater.from(ctx);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available. A new one is then inflated with
        // attachToRoot false, so the grid can add it itself, and the holder stored in its tag is
        // what the else branch reads back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_goods_grid, parent, false);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.item_goods_grid_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_goods_grid_name);
            holder.numLast = (TextView) convertView.findViewById(R.id.item_goods_grid_num_last);
            holder.buyCount = (TextView) convertView.findViewById(R.id.item_goods_grid_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is written on each call, including on recycled cells, so a reused cell never
        // keeps text from the item it showed before. displayImage replaces the old image, showing
        // the placeholder while the new one loads.
        VolleyItem item = items.get(position);
        holder.name.setText(item.getShopGoods1Name());
        holder.numLast.setText(item.getShopGoods1NumLast());
        holder.buyCount.setText(item.getShopGoods1BuyCount());
        ImageLoader.getInstance().displayImage(item.getShopGoods1Thumb(), holder.thumb, Apps.options);
        return convertView;
    }

    private static class ViewHolder {
        ImageView thumb;
        TextView name;
        TextView numLast;
        TextView buyCount;
    }
}
