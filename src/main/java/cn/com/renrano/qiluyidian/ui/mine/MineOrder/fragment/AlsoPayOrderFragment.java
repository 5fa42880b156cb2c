/*
 * Shows paid orders as a horizontal card gallery, with one action button that follows the card
 * CardScaleHelper reports as current. setData may run before or after the views exist; the list is
 * kept in given and applied once onViewCreated sets isLoad. Each time a list is applied and each
 * time scrolling settles, notifyButtonState sets the button's visibility, label, enabled state and
 * background from the current order. The button opens GoodsEvaluateActivity for the current order,
 * and a card tap opens PaySucessOrderDetailActivity. Both actions are skipped when the order type
 * is empty or "3".
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.ui.Goods.GoodsEvaluateActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.MyOrderActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.PaySucessOrderDetailActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.adapter.RecyclerViewCardGalleryAdapter;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.RecyclerViewGallery.CardScaleHelper;
import cn.com.renrano.qiluyidian.view.RecyclerViewGallery.SpeedRecyclerView;

import java.util.ArrayList;

public class AlsoPayOrderFragment extends Fragment implements View.OnClickListener, RecyclerViewCardGalleryAdapter.OnOrderPageClickListener {
    RecyclerView recyclerView;
    CardScaleHelper mCardScaleHelper = null;
    RecyclerViewCardGalleryAdapter adapter;
    /**
     * This fragment owns the list and hands it to the adapter. setData clears and refills it in
     * place, so the adapter and currentIndex index the same entries.
     */
    ArrayList<OrderObject> list = new ArrayList<>();
    ImageView emptyImg;
    Button button;
    boolean isLoad = false;
    ArrayList<OrderObject> given;
    /**
     * Index in list of the card last reported as current. onClick reads it, so it is only as fresh
     * as the last notifyButtonState call.
     */
    int currentIndex = 0;
    RecyclerView.OnScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (SpeedRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecyclerViewCardGalleryAdapter(list, getActivity());

        recyclerView.setAdapter(adapter);
        mCardScaleHelper = new CardScaleHelper();
        // The gallery starts at position 0, which matches the first entry after setData fills the
        // list.
        mCardScaleHelper.setCurrentItemPos(0);
        mCardScaleHelper.attachToRecyclerView(recyclerView);
        adapter.setListener(this);
        emptyImg = (ImageView) view.findViewById(R.id.empty_img);
        button = (Button) view.findViewById(R.id.button);
        button.setOnClickListener(this);
        // Until this is set setData only keeps the list, because the views are still null; a list
        // that came earlier is shown now.
        isLoad = true;
        if (given != null) {
            setData(given);
        }
    }

    public void setData(ArrayList<OrderObject> waitPayList) {
        // given is stored even when the views exist, so a recreated view shows the latest list
        // again in onViewCreated.
        given = waitPayList;
        if (isLoad) {
            list.clear();
            list.addAll(waitPayList);
            // An empty list shows the empty image and hides the gallery and button.
            // notifyButtonState is skipped in that case, because it reads list.get(position).
            if (list.size() == 0) {
                emptyImg.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            } else {
                emptyImg.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                adapter.setList(list);
                notifyButtonState();
            }
            // The listener from an earlier call is replaced, so the button state is recomputed
            // once per idle scroll.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        notifyButtonState();
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void notifyButtonState() {
        int position = mCardScaleHelper.getCurrentItemPos();
        Logger.i("position -- " + position);
        currentIndex = position;
        OrderObject object = list.get(position);

        // An empty order type leaves the visibility that setData set. Type "3" makes the button
        // INVISIBLE, which keeps its space in the layout; any other type makes it visible.
        if (!TextUtils.isEmpty(object.getOrdertype())) {
            if (object.getOrdertype().equals("3")) {
                button.setVisibility(View.INVISIBLE);
            } else
                button.setVisibility(View.VISIBLE);
        }

        // Flag "0" gives an enabled evaluate button on the red background, and "1" gives a
        // disabled one on the gray background. Any other or empty value leaves the label and state
        // the button had before.
        if (!TextUtils.isEmpty(object.getComment_flag())) {
            if (object.getComment_flag().equals("0")) {
                button.setEnabled(true);
                button.setText("去评价");
                button.setBackgroundResource(R.drawable.button_shade_red_bg);
            } else if (object.getComment_flag().equals("1")) {
                button.setEnabled(false);
                button.setText("已评价");
                button.setBackgroundResource(R.drawable.button_shade_gray_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // notifyButtonState keeps the button visible when the order type is empty, so this
                // check is what stops the evaluate screen from opening for such an order.
                if (!TextUtils.isEmpty(list.get(currentIndex).getOrdertype()) && !list.get(currentIndex).getOrdertype().equals("3")) {
                    Intent intent = new Intent(getActivity(), GoodsEvaluateActivity.class);
                    intent.putExtra("productid", list.get(currentIndex).getProductid());
                    intent.putExtra("orderid", list.get(currentIndex).getOrderid());
                    // The result comes back to this fragment under request code 31.
                    startActivityForResult(intent, 31);
                }
                break;
        }
    }

    @Override
    public void onClick(OrderObject object) {
        // Card taps follow the same type rule as the button, so a type "3" or untyped order opens
        // nothing.
        if (!TextUtils.isEmpty(object.getOrdertype()) && !object.getOrdertype().equals("3")) {
            Intent orderIntent = new Intent(getActivity(), PaySucessOrderDetailActivity.class);
            orderIntent.putExtra("orderid", object.getOrderid());
            // The cast requires the host to be MyOrderActivity, and its original field is passed
            // on unchanged.
            orderIntent.putExtra("original", ((MyOrderActivity) getActivity()).original);
            startActivityForResult(orderIntent, 14);
        }
    }
}
