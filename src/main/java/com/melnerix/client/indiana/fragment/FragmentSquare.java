/*
 * Square tab with three tiles: two open their activities with a fade transition, and the third
 * only shows a toast.
 */
package com.melnerix.client.indiana.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ui.LiveShowActivity;
import com.melnerix.client.indiana.ui.WishWallActivity;
import com.melnerix.client.indiana.utils.T;

public class FragmentSquare extends Fragment {
    private RelativeLayout layLiveShow, layWishWall, laySoonOnline;
    /**
     * Reused for each navigation; it holds the last intent built.
     */
    private Intent it;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, null);


        initView(view);

        return view;
    }

    /**
     * Each tile gets its own MyClickListener, and all of them share one switch on view id. Adding
     * a tile needs both a listener here and a case below.
     */
    private void initView(View view) {
        layLiveShow=(RelativeLayout) view.findViewById(R.id.square_content_live_show);
        layLiveShow.setOnClickListener(new MyClickListener());

        layWishWall=(RelativeLayout)view.findViewById(R.id.square_content_wish_wall);
        layWishWall.setOnClickListener(new MyClickListener());

        laySoonOnline=(RelativeLayout)view.findViewById(R.id.square_content_soon_online);
        laySoonOnline.setOnClickListener(new MyClickListener());
    }

    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.square_content_live_show:
                    it=new Intent(getActivity(), LiveShowActivity.class);
                    startActivity(it);
                    // Replaces the default activity transition with a fade, and must follow
                    // startActivity directly to take effect.
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    break;
                case R.id.square_content_wish_wall:
                    it=new Intent(getActivity(), WishWallActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.square_content_soon_online:
                    // This tile has no screen yet and only shows a short toast.
                    T.showShort(getActivity(),"活动即将上线");
                    break;
            }
        }
    }
}
