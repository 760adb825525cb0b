/*
 * Fills list rows for many different screens from one list of VolleyItem records. The static
 * Apps.volleyImgFlag, handled for values 1 to 15, decides which row layout to use and which item
 * fields to show. On each call getView reads the flag and either inflates the matching layout for
 * a new row or takes the ViewHolder from a recycled row's tag. It then copies the item's values
 * into the views and passes image URLs to the universal image loader singleton with Apps.options.
 * Flag 3 rows also wire count buttons that post a sticky RefreshBetsEvent, and flag 6 and 11 rows
 * start activities through the inflater's context. The flag must be set before the list asks for
 * rows and must stay fixed while recycled rows exist, because a holder only has the views of the
 * layout it was built for.
 */
package com.melnerix.client.indiana.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.event.RefreshBetsEvent;
import com.melnerix.client.indiana.ui.MyLuckyNumberActivity;
import com.melnerix.client.indiana.ui.WishHelpTaActivity;
import com.melnerix.client.indiana.ui.WishShareH5Activity;
import com.melnerix.client.indiana.utils.BitmapCache;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.CircleImageView;
import com.melnerix.client.indiana.views.MyTextProgress;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Every instance reads the same static flag when it binds a row, so all lists backed by this
 * adapter render with whatever flag value is current at that moment.
 */
public class VolleyListAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    /**
     * Kept by reference, not copied, so the caller's list is the data itself: items added to it
     * appear after a notify call, and notifyDataSetChanged(List) swaps in a different list.
     */
    private List<VolleyItem> items;
    private LayoutInflater mInflater;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;
    String imageUriWeixin = "drawable://" + R.mipmap.ic_pay_weixin;
    String imageUriAlipay = "drawable://" + R.mipmap.ic_pay_alipay;
    String imageUriCardPay = "drawable://" + R.mipmap.ic_pay_card;
    /**
     * One Intent field shared by every click listener. Each click builds a new Intent into it just
     * before starting the activity, so it only ever holds the most recent one.
     */
    private Intent it;

    /**
     * The Context must be able to supply a LayoutInflater. The inflater keeps that context, and
     * mInflater.getContext() later reaches it to show toasts and start activities, so the adapter
     * holds on to it for its whole lifetime.
     */
    public VolleyListAdapter(Context ctx, RequestQueue queue, List<VolleyItem> items) {
        Log.d(TAG, "new VolleyListAdapter");

        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.mQueue = queue;
        // Builds a Volley ImageLoader on the given queue with a BitmapCache; the row bodies below
        // fetch their pictures through the universal image loader singleton.
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());
    }

    @Override
    public int getCount() {
        // The row count is the current list's size. The list must not be null, or the ListView's
        // first call here throws.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw VolleyItem, which callers must cast back. A position outside the list
        // throws IndexOutOfBoundsException from the List.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Reports the item's own id rather than its position, so the id follows the item if the
        // list is reordered.
        return items.get(i).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 直播/竞猜
        if (Apps.volleyImgFlag == 1) {


            // Declared per branch because each branch fills a different subset of ViewHolder
            // fields.
            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Inflated without a parent. The holder keeps the three views so later binds of
                // this row skip findViewById.
                convertView = mInflater.inflate(R.layout.list_item_live_show, null);
                holder = new ViewHolder();
                holder.nameAc = (TextView) convertView.findViewById(R.id.item_live_show_name);
                holder.distanceAc = (TextView) convertView.findViewById(R.id.item_live_show_diatance);
                holder.liveBanner = (ImageView) convertView.findViewById(R.id.item_live_show_bg);
                // Stored in the tag so that when the ListView hands this row back as convertView,
                // the else branch can recover the holder.
                convertView.setTag(holder);

            } else {
                // This assumes the recycled row was built by this same branch. A holder made for
                // another layout has null fields here, so the first setText in the try throws and
                // the exception is swallowed.
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            // A null item or a null view reference stops filling the row at that point.
            // Fields set before the failure keep their new values, and later ones keep the
            // recycled row's old content.
            try {
                // 这里做个防护、避免因为item为null 导致抛出异常
                holder.nameAc.setText(item.getNameAc());
                holder.distanceAc.setText(item.getDistanceAc());

                // 使用ImageLoader加载图片
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getBgAc(), holder.liveBanner, Apps.options);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 最新开奖
        if (Apps.volleyImgFlag == 2) {
            ViewHolder holder;

            if (convertView == null) {
                // Flag 2 rows use list_item_open_awards. newestLast is filled from the item's end
                // time (getTimeEnd), not from a money value.
                convertView = mInflater.inflate(R.layout.list_item_open_awards, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_open_awards_title);
                holder.moneyLast = (TextView) convertView.findViewById(R.id.item_open_awards_money_last);
                holder.newestImg = (ImageView) convertView.findViewById(R.id.item_open_awards_img);
                holder.newestLast = (TextView) convertView.findViewById(R.id.item_open_awards_money_lasttime);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.title.setText(item.getTitle());
                holder.moneyLast.setText(item.getMoneyLast());
                holder.newestLast.setText(item.getTimeEnd());
                // The universal image loader ties each load to its ImageView, so when a recycled
                // row is bound again, the newer request takes over the view.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getNewestImg(), holder.newestImg, Apps.options);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 购物车
        if (Apps.volleyImgFlag == 3) {

            // Declared final so the three click listeners below can capture it and read and write
            // this row's count field when clicked.
            final ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_shop_cart, null);
                holder = new ViewHolder();
                holder.goodsName = (TextView) convertView.findViewById(R.id.item_shop_cart_title);
                holder.goodsNumLast = (TextView) convertView.findViewById(R.id.item_shop_cart_num_last);
                // This is an EditText, so the user can also type a count. The buttons read
                // whatever text the field holds at click time.
                holder.goodsCount = (EditText) convertView.findViewById(R.id.item_shop_cart_pop_num_edt);
                holder.goodsBanner = (ImageView) convertView.findViewById(R.id.item_shop_cart_img);
                holder.goodsAdd = (Button) convertView.findViewById(R.id.item_shop_cart_pop_num_addbt);
                holder.goodsSub = (Button) convertView.findViewById(R.id.item_shop_cart_pop_num_subbt);
                holder.goodsBaoAll = (Button) convertView.findViewById(R.id.item_shop_cart_bao_all);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                // 这里做个防护、避免因为item为null 导致抛出异常
                holder.goodsName.setText(item.getGoodsName());
                // Shows the total and remaining counts as fetched; a count that is not a number
                // stops the bind before the buttons' listeners are set.
                holder.goodsNumLast.setText("总需:" + item.getGoodsNumAll() + " | 剩余:" + item.getGoodsNumLast());
                // Fills the count field from the item on every bind. The buttons change only the
                // field, not the item, so binding this row again shows the item's count again.
                holder.goodsCount.setText(item.getGoodsBuyCount());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getGoodsBanner(), holder.goodsBanner, Apps.options);

                // 增加参与数
                final int c = Integer.valueOf(item.getGoodsBuyCount());
                // c is both the starting count and the step for add and subtract, and last is the
                // upper bound. Both are fixed when the row is bound, so the listeners use these
                // values until the next bind replaces them.
                final int last = Integer.valueOf(item.getGoodsNumLast());

                // A new listener replaces the old one on each bind, so a recycled row's buttons
                // act on the item it now shows.
                holder.goodsAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The count is read back from the EditText, not from the item, so typed
                        // edits are included; a cleared field counts as 0 (the field takes digits only).
                        int num = holder.goodsCount.length() == 0 ? 0 : Integer.valueOf(holder.goodsCount.getText().toString());
                        // Example with c=5 and last=20: a field of 10 becomes 15. A field of 18
                        // would become 23, so the next branch caps it at 20. A field of 20 falls
                        // through to the toast.
                        if (c + num <= last) {
                            num = num + c;
                            holder.goodsCount.setText(String.valueOf(num));
                            // postSticky keeps this as the latest event of its type in EventBus,
                            // so a subscriber that registers later still receives it. An event is
                            // posted after every change to the field.
                            EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                        } else if (c + num > last && num < last) {
                            num = last;
                            holder.goodsCount.setText(String.valueOf(num));
                            EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                        } else {
                            // Reached when the field already holds last or more, including a typed
                            // value above last. The field is left unchanged.
                            T.showShort(mInflater.getContext(), "亲，不能再多了，您全包啦!");
                        }
                    }
                });
                // 减少参与数
                holder.goodsSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field the same way as the add button, so subtracting also
                        // works from typed values.
                        int num = holder.goodsCount.length() == 0 ? 0 : Integer.valueOf(holder.goodsCount.getText().toString());

                        // With c=5, a count of 10 drops to 5. At 5 the result would be 0, so the
                        // count stops there; it never reaches 0.
                        if (num - c > 0) {
                            num = num - c;
                            holder.goodsCount.setText(String.valueOf(num));
                            EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));

                        } else {
                            // Shown when subtracting c would give zero or less. The field keeps
                            // its value, so 3 with c=5 stays 3.
                            T.showShort(mInflater.getContext(), "亲，不能再少了，您太小气了!");
                        }
                    }
                });
                // 参与全包
                holder.goodsBaoAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parsed value is overwritten at once by the full remaining amount.
                        int num = holder.goodsCount.length() == 0 ? 0 : Integer.valueOf(holder.goodsCount.getText().toString());
                        num = last;
                        holder.goodsCount.setText(String.valueOf(num));
                        // Posted even when the field already held last, so every press triggers a
                        // refresh.
                        EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));

                    }
                });

            } catch (NullPointerException | NumberFormatException e) {
                // Catches failed parses of c and last as well as null views or items. In each case
                // the row is returned filled up to the point of failure.
                e.printStackTrace();
            }

        }

        // 商品列表
        if (Apps.volleyImgFlag == 4) {
            // Flag 4 fills the product list row with title, total needed, bought count and
            // thumbnail.
            ViewHolder holder;

            if (convertView == null) {
                // Here shopGoods1Count is a plain TextView, not the EditText of flag 3, and it
                // shows the item's buy count as it comes.
                convertView = mInflater.inflate(R.layout.list_item_shop_goods1, null);
                holder = new ViewHolder();
                holder.shopGoods1Name = (TextView) convertView.findViewById(R.id.item_shop_goods1_title);
                holder.shopGoods1NumLast = (TextView) convertView.findViewById(R.id.item_shop_goods1_num_last);
                holder.shopGoods1Count = (TextView) convertView.findViewById(R.id.item_shop_goods1_count);
                holder.shopGoods1Thumb = (ImageView) convertView.findViewById(R.id.item_shop_goods1_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.shopGoods1Name.setText(item.getShopGoods1Name());
                holder.shopGoods1NumLast.setText(item.getShopGoods1NumLast());
                holder.shopGoods1Count.setText(item.getShopGoods1BuyCount());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getShopGoods1Thumb(), holder.shopGoods1Thumb, Apps.options);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 充值记录
        if (Apps.volleyImgFlag == 5) {
            ViewHolder holder;

            if (convertView == null) {
                // Flag 5 rows set three texts from the item and one icon chosen by a code.
                convertView = mInflater.inflate(R.layout.list_item_recharge_list, null);
                holder = new ViewHolder();
                holder.rechargeType = (TextView) convertView.findViewById(R.id.item_recharge_title);
                holder.rechargeMoney = (TextView) convertView.findViewById(R.id.item_recharge_money);
                holder.rechargeTime = (TextView) convertView.findViewById(R.id.item_recharge_time);
                holder.rechargeImg = (ImageView) convertView.findViewById(R.id.item_recharge_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.rechargeType.setText(item.getRechargeListType());
                holder.rechargeMoney.setText(item.getRechargeListMoney());
                holder.rechargeTime.setText(item.getRechargeListTime());
                // Code "1", "2" or "3" selects imageUriWeixin, imageUriAlipay or imageUriCardPay.
                // Any other code loads nothing, so a recycled row keeps the icon of its previous
                // item. A null code throws at the first equals and is caught below, after the
                // three texts are already set.
                if (item.getRechargeListImg().equals("1")) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriWeixin, holder.rechargeImg, Apps.options);
                }
                if (item.getRechargeListImg().equals("2")) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriAlipay, holder.rechargeImg, Apps.options);
                }
                if (item.getRechargeListImg().equals("3")) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriCardPay, holder.rechargeImg, Apps.options);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 一元夺宝记录
        if (Apps.volleyImgFlag == 6) {
            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 6 rows hold two panels, lay1_rl1 and lay1_rl2, and the item's status below
                // chooses which one is visible.
                convertView = mInflater.inflate(R.layout.list_item_indiana_record, null);
                holder = new ViewHolder();
                holder.indianaRecordTitle = (TextView) convertView.findViewById(R.id.item_indiana_record_title);
                holder.indianaRecordAwardName = (TextView) convertView.findViewById(R.id.item_indiana_record_award_name);
                holder.indianaRecordAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_award_num);
                holder.indianaRecordMyAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_my_award_num);
                holder.indianaRecordAwardTime = (TextView) convertView.findViewById(R.id.item_indiana_record_award_time);
                holder.indianaRecordImg = (ImageView) convertView.findViewById(R.id.item_indiana_record_img);
                holder.indianaRecordLay1 = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay1_rl1);
                holder.indianaRecordLay2 = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay1_rl2);
                holder.indianaRecordAll = (TextView) convertView.findViewById(R.id.item_indiana_record_all);
                holder.indianaRecordLast = (TextView) convertView.findViewById(R.id.item_indiana_record_last);
                holder.indianaRecordProgress = (MyTextProgress) convertView.findViewById(R.id.item_indiana_record_pgsBar);
                // Tapping this area opens MyLuckyNumberActivity.
                holder.indianaRecordLooklay = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay2);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                // 这里做个防护、避免因为item为null 导致抛出异常
                holder.indianaRecordTitle.setText(item.getIndianaRecordTitle());
                Log.v(TAG, "item.getIndianaRecordStatus()=" + item.getIndianaRecordStatus());
                // The status comes in as a string and is parsed here. Case 1 shows the lay2 panel
                // with total and remaining counts and a progress bar. Case 2 shows the lay1 panel
                // with the award fields. Any other status changes neither panel, so a recycled row
                // keeps the visibility of its previous item.
                switch (Integer.valueOf(item.getIndianaRecordStatus())) {
                    case 1:
                        holder.indianaRecordLay1.setVisibility(View.GONE);
                        holder.indianaRecordLay2.setVisibility(View.VISIBLE);
                        holder.indianaRecordAll.setText(item.getIndianaRecordAll());
                        holder.indianaRecordLast.setText(item.getIndianaRecordLast());
                        // 进度条显示
                        double s = 1 - Double.parseDouble(item.getIndianaRecordLast()) / Double.parseDouble(item.getIndianaRecordAll());
                        Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
                        // Progress is the share already taken. With all 200 and last 50, s = 1 -
                        // 50/200 = 0.75, so the bar gets 75. Parsing both values as doubles keeps
                        // the division fractional, and the int cast truncates, so 0.756 becomes
                        // 75.
                        holder.indianaRecordProgress.setProgress((int) (s * 100));
                        // The same whole percentage is passed to MyTextProgress as its label
                        // value.
                        holder.indianaRecordProgress.setText((int) (s * 100));

                        break;
                    case 2:
                        holder.indianaRecordLay1.setVisibility(View.VISIBLE);
                        holder.indianaRecordLay2.setVisibility(View.GONE);
                        holder.indianaRecordAwardName.setText(item.getIndianaRecordAwardName());
                        holder.indianaRecordAwardNum.setText(item.getIndianaRecordAwardNum());
                        holder.indianaRecordAwardTime.setText(item.getIndianaRecordAwardTime());
                        break;
                }

                // Set for every status, outside the switch.
                holder.indianaRecordMyAwardNum.setText(item.getIndianaRecordAwardMyNum());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getIndianaRecordImg(), holder.indianaRecordImg, Apps.options);
                // 查看幸运号码
                holder.indianaRecordLooklay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Intent carries no extras, so nothing about this row is passed to the
                        // opened screen.
                        it = new Intent(mInflater.getContext(), MyLuckyNumberActivity.class);
                        // The inflater's context need not be an Activity, and starting an activity
                        // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInflater.getContext().startActivity(it);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 过期红包
        if (Apps.volleyImgFlag == 7) {
            ViewHolder holder;

            if (convertView == null) {
                // Flag 7 rows set four texts from the item, with no image and no listeners.
                convertView = mInflater.inflate(R.layout.list_item_my_red_old, null);
                holder = new ViewHolder();
                holder.redOldMoney = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_left_red_num);
                holder.redOldTitle = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_right_red_title);
                holder.redOldtime = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_right_red_time);
                holder.redOldArea = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_right_red_area);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.redOldMoney.setText(item.getRedOldMoney());
                holder.redOldTitle.setText(item.getRedOldTiTle());
                holder.redOldtime.setText(item.getRedOldTime());
                holder.redOldArea.setText(item.getRedOldArea());

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 使用红包
        if (Apps.volleyImgFlag == 8) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_my_red_use, null);
                holder = new ViewHolder();
                // Flag 8 reuses the redOld holder fields and the same item getters as flag 7, but
                // binds them to views of its own layout, list_item_my_red_use.
                holder.redOldMoney = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_left_red_num);
                holder.redOldTitle = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_right_red_title);
                holder.redOldtime = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_right_red_time);
                holder.redOldArea = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_right_red_area);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.redOldMoney.setText(item.getRedOldMoney());
                holder.redOldTitle.setText(item.getRedOldTiTle());
                holder.redOldtime.setText(item.getRedOldTime());
                holder.redOldArea.setText(item.getRedOldArea());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 参与记录
        if (Apps.volleyImgFlag == 9) {

            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 9 rows show four texts and a round image.
                convertView = mInflater.inflate(R.layout.list_item_participate_record, null);
                holder = new ViewHolder();
                holder.participateName = (TextView) convertView.findViewById(R.id.item_participate_name);
                holder.participateCount = (TextView) convertView.findViewById(R.id.item_participate_count);
                holder.participateIp = (TextView) convertView.findViewById(R.id.item_participate_ip);
                holder.participateTime = (TextView) convertView.findViewById(R.id.item_participate_time);
                // displayImage takes an ImageView, so CircleImageView is passed to it below as an
                // ImageView subtype.
                holder.participateImg = (CircleImageView) convertView.findViewById(R.id.item_participate_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.participateName.setText(item.getParticipateName());
                holder.participateCount.setText(item.getParticipateCount());
                holder.participateTime.setText(item.getParticipateTime());
                holder.participateIp.setText(item.getParticipateIp());
                // 使用ImageLoader加载图片
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getParticipateImg(), holder.participateImg, Apps.options);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 往期揭晓
        if (Apps.volleyImgFlag == 10) {

            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 10 rows copy six text fields and one picture, with no listeners.
                convertView = mInflater.inflate(R.layout.list_item_past_publish, null);
                holder = new ViewHolder();
                holder.pastVol = (TextView) convertView.findViewById(R.id.item_past_publish_lay1_vol);
                holder.pastTime = (TextView) convertView.findViewById(R.id.item_past_publish_lay1_time);
                holder.pastName = (TextView) convertView.findViewById(R.id.item_past_publish_name);
                holder.pastId = (TextView) convertView.findViewById(R.id.item_past_publish_id);
                holder.pastNum = (TextView) convertView.findViewById(R.id.item_past_publish_num);
                holder.pastCount = (TextView) convertView.findViewById(R.id.item_past_publish_count);
                holder.pastImg = (ImageView) convertView.findViewById(R.id.item_past_publish_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.pastVol.setText(item.getPastVol());
                holder.pastTime.setText(item.getPastTime());
                holder.pastName.setText(item.getPastName());
                holder.pastId.setText(item.getPastId());
                holder.pastNum.setText(item.getPastNum());
                holder.pastCount.setText(item.getPastCount());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getPastImg(), holder.pastImg, Apps.options);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 心愿墙
        if (Apps.volleyImgFlag == 11) {

            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 11 rows hold texts, two pictures, a progress bar and two clickable
                // controls.
                convertView = mInflater.inflate(R.layout.list_item_wish_wall, null);
                holder = new ViewHolder();
                holder.wishWallPhone = (TextView) convertView.findViewById(R.id.item_wish_wall_lay1_phone);
                holder.wishWallTitle = (TextView) convertView.findViewById(R.id.item_wish_wall_title);
                holder.wishWallDesc = (TextView) convertView.findViewById(R.id.item_wish_wall_desc);
                holder.wishWallBtnHelp = (Button) convertView.findViewById(R.id.item_wish_wall_lay3_btn_help);
                // The share control is an ImageView that works as a button through its click
                // listener.
                holder.wishWallBtnShare = (ImageView) convertView.findViewById(R.id.item_wish_wall_lay1_btn_share);
                holder.wishWallphoto = (ImageView) convertView.findViewById(R.id.item_wish_wall_lay1_photo);
                holder.wishWallImg = (ImageView) convertView.findViewById(R.id.item_wish_wall_img);
                holder.wishWallProgress = (MyTextProgress) convertView.findViewById(R.id.item_wish_wall_lay3_pgsBar);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the help listener can read the title and photo when it is clicked.
            final VolleyItem item = items.get(position);
            try {
                holder.wishWallTitle.setText(item.getWishWallTitle());
                holder.wishWallDesc.setText(item.getWishWallDesc());
                holder.wishWallPhone.setText(item.getWishWallphone());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getWishWallPhoto(), holder.wishWallphoto, Apps.options);

                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getWishWallImg(), holder.wishWallImg, Apps.options);
                // 进度条显示
                double s = 1 - Double.parseDouble(item.getWishWallLastHelp()) / Double.parseDouble(item.getWishWallAllHelp());
                Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
                holder.wishWallProgress.setProgress((int) (s * 100));
                holder.wishWallProgress.setText((int) (s * 100));

                // 助他人
                final String wish_id = item.getWishWallId();
                // wish_id is read once at bind time, while the title and photo are read from the
                // captured item at click time.
                holder.wishWallBtnHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        it = new Intent(mInflater.getContext(), WishHelpTaActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // WishHelpTaActivity receives wish_id, wish_title and wish_img, and
                        // wish_img carries the avatar photo URL, not the main wish image.
                        it.putExtra("wish_id", wish_id);
                        it.putExtra("wish_title", item.getWishWallTitle());
                        it.putExtra("wish_img", item.getWishWallPhoto());
                        mInflater.getContext().startActivity(it);
                    }
                });
                // 分享
                holder.wishWallBtnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share screen receives only the wish id.
                        it = new Intent(mInflater.getContext(), WishShareH5Activity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("wish_id", wish_id);
                        mInflater.getContext().startActivity(it);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 通告列表
        if (Apps.volleyImgFlag == 12) {

            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 12 rows show title, description, time and one picture.
                convertView = mInflater.inflate(R.layout.list_item_anno, null);
                holder = new ViewHolder();
                holder.annoTitle = (TextView) convertView.findViewById(R.id.item_anno_title);
                holder.annoDesc = (TextView) convertView.findViewById(R.id.item_anno_desc);
                holder.annoTime = (TextView) convertView.findViewById(R.id.item_anno_time);
                holder.annoImg = (ImageView) convertView.findViewById(R.id.item_anno_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.annoTitle.setText(item.getAnnoTitle());
                holder.annoDesc.setText(item.getAnnoDesc());
                holder.annoTime.setText(item.getAnnoTime());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getAnnoPhoto(), holder.annoImg, Apps.options);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 消息
        if (Apps.volleyImgFlag == 13) {

            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 13 rows show a title and an icon.
                convertView = mInflater.inflate(R.layout.list_item_msg_type, null);
                holder = new ViewHolder();
                holder.msgTitle = (TextView) convertView.findViewById(R.id.item_msg_title);
                holder.msgImg = (ImageView) convertView.findViewById(R.id.item_msg_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.msgTitle.setText(item.getMsgTitle());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getMsgImg(), holder.msgImg, Apps.options);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 我的消息
        if (Apps.volleyImgFlag == 14) {

            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 14 rows set three texts and have no image.
                convertView = mInflater.inflate(R.layout.list_item_my_msg, null);
                holder = new ViewHolder();
                holder.msgListTitle = (TextView) convertView.findViewById(R.id.item_my_msg_title);
                holder.msglistDesc = (TextView) convertView.findViewById(R.id.item_my_msg_desc);
                holder.msgListTime = (TextView) convertView.findViewById(R.id.item_my_msg_time);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.msgListTitle.setText(item.getMsgListTitle());
                holder.msglistDesc.setText(item.getMsgListDesc());
                holder.msgListTime.setText(item.getMsgListTime());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 选择商品
        if (Apps.volleyImgFlag == 15) {

            ViewHolder holder;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Flag 15 rows show a title, a description and a picture.
                convertView = mInflater.inflate(R.layout.list_item_select_goods, null);
                holder = new ViewHolder();
                holder.selectGoodsListTitle = (TextView) convertView.findViewById(R.id.item_select_goods_title);
                holder.selectGoodsListDesc = (TextView) convertView.findViewById(R.id.item_select_goods_desc);
                holder.selectGoodsListImg = (ImageView) convertView.findViewById(R.id.item_select_goods_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VolleyItem item = items.get(position);
            try {
                holder.selectGoodsListTitle.setText(item.getSelectGoodsListTitle());
                holder.selectGoodsListDesc.setText(item.getSelectGoodsListDesc());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getSelectGoodsListImg(), holder.selectGoodsListImg, Apps.options);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Returns the row filled by the matching branch. The holder stays in its tag for the next
        // reuse.
        return convertView;

    }

    /**
     * This overload swaps in a new list by reference, then asks the base adapter to redraw.
     * Callers that change the current list in place can use the no-argument version instead.
     */
    public void notifyDataSetChanged(List<VolleyItem> list) {

        // Must not be null, because getCount reads the list's size during the redraw.
        items = list;

        // Tells the attached ListView that the data changed, which makes it call getCount and
        // getView again for the visible rows.
        notifyDataSetChanged();

    }

    /**
     * One holder class serves every layout. Each branch fills only the fields it looks up, and the
     * others stay null. Being static, a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {


        /**
         * Used by flag 1.
         */
        TextView nameAc;
        TextView distanceAc;
        ImageView liveBanner;

        /**
         * Used by flag 2.
         */
        TextView title;
        TextView moneyLast;
        ImageView newestImg;
        TextView newestLast;

        /**
         * Used by flag 3. goodsCount is the editable count that the three buttons change.
         */
        TextView goodsName;
        TextView goodsNumLast;
        EditText goodsCount;
        ImageView goodsBanner;
        Button goodsAdd;
        Button goodsSub;
        Button goodsBaoAll;

        /**
         * Used by flag 4.
         */
        TextView shopGoods1Name;
        TextView shopGoods1NumLast;
        TextView shopGoods1Count;
        ImageView shopGoods1Thumb;

        /**
         * Used by flag 5. rechargeImg shows one of the three icon URIs.
         */
        TextView rechargeType;
        TextView rechargeMoney;
        TextView rechargeTime;
        ImageView rechargeImg;

        /**
         * Used by flag 6.
         */
        TextView indianaRecordTitle;
        TextView indianaRecordAwardName;
        TextView indianaRecordAwardNum;
        TextView indianaRecordMyAwardNum;
        TextView indianaRecordAwardTime;
        ImageView indianaRecordImg;
        /**
         * The two panels that status 1 or 2 toggles so that only one shows.
         */
        RelativeLayout indianaRecordLay1;
        RelativeLayout indianaRecordLay2;
        TextView indianaRecordAll;
        TextView indianaRecordLast;
        MyTextProgress indianaRecordProgress;
        RelativeLayout indianaRecordLooklay;

        /**
         * Shared by flags 7 and 8, each bound to views of its own layout.
         */
        TextView redOldMoney;
        TextView redOldTitle;
        TextView redOldtime;
        TextView redOldArea;

        /**
         * Used by flag 9.
         */
        TextView participateName;
        TextView participateCount;
        TextView participateIp;
        TextView participateTime;
        CircleImageView participateImg;

        /**
         * Used by flag 10.
         */
        TextView pastVol;
        TextView pastTime;
        TextView pastName;
        TextView pastId;
        TextView pastNum;
        TextView pastCount;
        ImageView pastImg;

        /**
         * Used by flag 11.
         */
        TextView wishWallTitle;
        TextView wishWallDesc;
        TextView wishWallPhone;
        Button wishWallBtnHelp;
        ImageView wishWallBtnShare;
        ImageView wishWallphoto;
        ImageView wishWallImg;
        MyTextProgress wishWallProgress;

        /**
         * Used by flag 12.
         */
        TextView annoTitle;
        TextView annoDesc;
        TextView annoTime;
        ImageView annoImg;

        /**
         * Used by flag 13.
         */
        TextView msgTitle;
        ImageView msgImg;

        /**
         * Used by flag 14.
         */
        TextView msgListTitle;
        TextView msglistDesc;
        TextView msgListTime;

        /**
         * Used by flag 15.
         */
        TextView selectGoodsListTitle;
        TextView selectGoodsListDesc;
        ImageView selectGoodsListImg;


    }
}
