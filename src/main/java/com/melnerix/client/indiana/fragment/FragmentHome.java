/*
 * Builds the home screen: onCreateView inflates the layout, binds the views and click handlers,
 * then sends one GET through the shared Volley queue in MyApplication for the home ad data. A
 * response with state 1 is parsed by Gson into adHomeGson, and LoadURIImg copies parts of it into
 * two content tiles and the slideshow. The response writes into views found in initView, so
 * initView must run before initData. Clicks on the top icons and two of the tiles open other
 * activities with a fade; the remaining areas only show a short toast.
 */
package com.melnerix.client.indiana.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.AdHome;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.ui.MyAnnounceMsgActivity;
import com.melnerix.client.indiana.ui.SelectGoodsActivity;
import com.melnerix.client.indiana.ui.ShopGoodsViewActivity;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.PullToRefreshLayout;
import com.melnerix.client.indiana.views.SlideShowView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment {

    private static final String TAG = "FragmentHome";
    /**
     * Shared by every click case and overwritten on each navigation; it only holds the intent that
     * is about to be started.
     */
    private Intent it;
    private ImageView imgLeft, imgRight;
    private ImageView imgLastAcRightTop, imgLastAcRightBottom;
    private RelativeLayout layLastAcLeft, layLastAcRightTop, layLastAcRightBottom, layLastHotLeft, layLastHotRight;
    private TextView txtLastAcRightTop, txtLastAcRightBottom;

    private Button btnLastAc, btnLastHot;
    private SlideShowView mSlideShowView;//广告轮播

    /**
     * Null until a state-1 response arrives; LoadURIImg is called only right after it is assigned,
     * so it never reads a null value.
     */
    private AdHome adHomeGson;

    /**
     * 创建Fragment视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null parent means the root layout parameters from the XML are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // initView comes first because doAdHome's callbacks write into the TextViews, ImageViews
        // and slideshow it looks up.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        doAdHome();
    }

    private void initView(View view) {
        imgRight = (ImageView) view.findViewById(R.id.rl_top_right);
        imgRight.setOnClickListener(new MyClickListener());
        imgLeft = (ImageView) view.findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());

        //首页广告轮播
        mSlideShowView = (SlideShowView) view.findViewById(R.id.home_pages);

        btnLastAc = (Button) view.findViewById(R.id.home_content_lay1_btn_last_ac);
        btnLastAc.setOnClickListener(new MyClickListener());
        layLastAcLeft = (RelativeLayout) view.findViewById(R.id.home_content_lay1_btn_last_ac_left);
        layLastAcLeft.setOnClickListener(new MyClickListener());

        layLastAcRightTop = (RelativeLayout) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_top);
        layLastAcRightTop.setOnClickListener(new MyClickListener());
        txtLastAcRightTop = (TextView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_top_title);
        imgLastAcRightTop = (ImageView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_top_img);

        layLastAcRightBottom = (RelativeLayout) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_bottom);
        layLastAcRightBottom.setOnClickListener(new MyClickListener());
        txtLastAcRightBottom = (TextView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_bottom_title);
        imgLastAcRightBottom = (ImageView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_bottom_img);

        //第二层
        btnLastHot = (Button) view.findViewById(R.id.home_content_lay2_btn_last_hot);
        btnLastHot.setOnClickListener(new MyClickListener());
        layLastHotLeft = (RelativeLayout) view.findViewById(R.id.home_content_lay2_btn_last_hot_left);
        layLastHotLeft.setOnClickListener(new MyClickListener());
        layLastHotRight = (RelativeLayout) view.findViewById(R.id.home_content_lay2_btn_last_hot_right);
        layLastHotRight.setOnClickListener(new MyClickListener());

        //滚动控件注册
        ((PullToRefreshLayout) view.findViewById(R.id.refresh_view))
                .setOnRefreshListener(new MyListener() {
                    // doAdHome is private to this fragment and is not called again here, so a
                    // pull-down does not reload the ad data.
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // 下拉刷新操作
                        super.onRefresh(pullToRefreshLayout);
                    }
                });
    }

    //获取Json数据
    private void doAdHome() {
        final RequestQueue requestQueue = MyApplication.requestQueue;
        final HttpDoI hd = new HttpDoI();
        final Map<String, String> hm = hd.getHttpAdHome();
        // Query values are appended as they are, without URL encoding; the signature comes from
        // the map built by HttpDoI.
        final String JSONDataUrl = I.URLModuleAdHome + I.URLAdHome + "?appkey=" + I.appkey + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // Cancelable dialog; it is dismissed on a parsed response, a malformed one or a Volley
        // error.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
                "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                // The callback can arrive after the fragment is detached; with no activity it
                // returns before touching views or showing toasts.
                if (getActivity() == null) {
                    return;
                }
                Log.e(TAG, arg0.toString());
                try {
                    JSONObject json = null;
                    json = new JSONObject(arg0.toString());
                    // getInt and getString throw JSONException when the key is missing, which
                    // skips to the catch below.
                    int state = json.getInt("state");
                    json.getString("msg");
                    // Only state 1 fills the page; any other state just closes the dialog and
                    // shows no message.
                    if (state == 1) {
                        Gson gson = new Gson();
                        //首页轮播
                        adHomeGson = gson.fromJson(arg0.toString(), AdHome.class);
                        LoadURIImg();//异步加载网络图片
                    }

                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    T.showShort(getActivity(), "数据错误，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                T.showShort(getActivity(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads plate entries 1 and 2 (entry 0 is not used here), so the plate list needs at least
     * three items. With only two, get(2) throws IndexOutOfBoundsException, which the JSONException
     * catch in onResponse does not handle.
     */
    private void LoadURIImg() {

        //设置标题
        txtLastAcRightTop.setText(adHomeGson.getData().getPlate().get(1).getTitle());
        //设置图片
        ImageLoader.getInstance().displayImage(adHomeGson.getData().getPlate().get(1).getImage(), imgLastAcRightTop, Apps.options);

        //设置标题
        txtLastAcRightBottom.setText(adHomeGson.getData().getPlate().get(2).getTitle());
        //设置图片
        ImageLoader.getInstance().displayImage(adHomeGson.getData().getPlate().get(2).getImage(), imgLastAcRightBottom, Apps.options);

        // 滚动广告位设置
        List<String> imageUris = new ArrayList<String>();
        // Collects every slide image URI in server order; an empty slide list hands an empty list
        // to the slideshow.
        for (int i = 0; i < adHomeGson.getData().getSlide().size(); i++) {
            String imgUri = adHomeGson.getData().getSlide().get(i).getImage();
            Log.d(TAG, imgUri);
            imageUris.add(imgUri);
        }
        mSlideShowView.setImageUris(imageUris);
    }

    /**
     * One click handler, dispatched by view id. Each view gets its own instance, but the only
     * state it writes is the shared intent field.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    it = new Intent(getActivity(), SelectGoodsActivity.class);
                    startActivity(it);
                    // Called right after startActivity so the new screen fades in instead of using
                    // the default transition.
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right:
                    it = new Intent(getActivity(), MyAnnounceMsgActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                // This button and the other toast-only cases stay on the home screen.
                case R.id.home_content_lay1_btn_last_ac:
                    T.showShort(getActivity(), "最新活动top");
                    break;
                case R.id.home_content_lay1_btn_last_ac_left:
                    it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay1_btn_last_ac_right_top:
                    T.showShort(getActivity(), "最新活动right_top");
                    break;
                case R.id.home_content_lay1_btn_last_ac_right_bottom:
                    T.showShort(getActivity(), "最新活动right_bottom");
                    break;
                case R.id.home_content_lay2_btn_last_hot:
                    T.showShort(getActivity(), "最新热门top");
                    break;
                case R.id.home_content_lay2_btn_last_hot_left:
                    it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay2_btn_last_hot_right:
                    T.showShort(getActivity(), "最新热门right");
                    break;
                default:
                    break;
            }
        }
    }
}
