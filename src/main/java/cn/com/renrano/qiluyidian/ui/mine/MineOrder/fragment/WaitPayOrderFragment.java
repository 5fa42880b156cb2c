/*
 * Shows orders waiting for payment in a horizontal card gallery with a pay button below it.
 * setData keeps the list in given until onViewCreated sets isLoad, and after that it replaces the
 * shown entries. Each time a list is applied and each time scrolling settles, notifyButtonState
 * updates the button from the current card. It disables the button on a gray background when the
 * order type is "3", and otherwise enables it on a red one. The button and a card tap both open
 * EditOrderConfirmActivity. The button uses the card last reported as current, and a card tap uses
 * the tapped order.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.EditOrderConfirmActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.MyOrderActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.adapter.RecyclerViewCardGalleryAdapter;
import cn.com.renrano.qiluyidian.view.RecyclerViewGallery.CardScaleHelper;
import cn.com.renrano.qiluyidian.view.RecyclerViewGallery.SpeedRecyclerView;

import java.util.ArrayList;

public class WaitPayOrderFragment extends Fragment implements View.OnClickListener, RecyclerViewCardGalleryAdapter.OnOrderPageClickListener {
    RecyclerView recyclerView;
    CardScaleHelper mCardScaleHelper = null;
    RecyclerViewCardGalleryAdapter adapter;
    /**
     * The adapter holds this same list object, and setData refills it in place rather than
     * replacing it.
     */
    ArrayList<OrderObject> list = new ArrayList<>();
    ImageView emptyImg;
    Button button;
    boolean isLoad = false;
    ArrayList<OrderObject> given;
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
        mCardScaleHelper.setCurrentItemPos(0);
        mCardScaleHelper.attachToRecyclerView(recyclerView);
        adapter.setListener(this);
        emptyImg = (ImageView) view.findViewById(R.id.empty_img);
        button = (Button) view.findViewById(R.id.button);
        // The label is set only here. notifyButtonState changes the enabled state and background
        // but never the text.
        button.setText("去付款");
        button.setOnClickListener(this);
        // Until this is set setData only keeps the list, because the views are still null; a list
        // that came earlier is shown now.
        isLoad = true;
        if (given != null) {
            setData(given);
        }
    }

    public void setData(ArrayList<OrderObject> waitPayList) {
        // The list is kept so that a list given before the view exists, or before it is recreated,
        // is applied in onViewCreated.
        given = waitPayList;
        if (isLoad) {
            list.clear();
            list.addAll(waitPayList);
            // With no orders the gallery and button are hidden, and notifyButtonState is not
            // called because there is no current card.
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
            // The listener from an earlier call is replaced, so the button is recomputed once
            // when scrolling stops.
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
        // The position is saved as currentIndex so the button's onClick acts on the card the user
        // last settled on.
        int position = mCardScaleHelper.getCurrentItemPos();
        currentIndex = position;
        OrderObject object = list.get(position);
        if (list.size() != 0) {
            // Type "3" disables the button, so onClick never runs for that card; every other type
            // enables it.
            if (list.get(position).getOrdertype().equals("3")) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.button_shade_gray_bg);
            } else {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.button_shade_red_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // currentIndex comes from the last notifyButtonState call. For example, with three
                // cards scrolled to index 2, the third order is opened.
                if (list.size() > 0) {
                    Intent orderIntent = new Intent(getActivity(), EditOrderConfirmActivity.class);
                    orderIntent.putExtra("orderid", list.get(currentIndex).getOrderid());
                    orderIntent.putExtra("original", ((MyOrderActivity) getActivity()).original);
                    // Request code 14 is the same one the card tap uses, so both paths return to
                    // this fragment under one code.
                    startActivityForResult(orderIntent, 14);
                }

                break;
        }
    }

    @Override
    public void onClick(OrderObject object) {
        // Unlike the button, a card tap does not check the order type, so a type "3" order can
        // still be opened from its card.
        Intent orderIntent = new Intent(getActivity(), EditOrderConfirmActivity.class);
        orderIntent.putExtra("orderid", object.getOrderid());
        // The cast requires the host activity to be MyOrderActivity.
        orderIntent.putExtra("original", ((MyOrderActivity) getActivity()).original);
        startActivityForResult(orderIntent, 14);
    }
}
