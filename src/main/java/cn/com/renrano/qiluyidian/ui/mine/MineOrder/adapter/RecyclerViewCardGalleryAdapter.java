package cn.com.renrano.qiluyidian.ui.mine.MineOrder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.holder.OrderCardHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.RecyclerViewGallery.CardAdapterHelper;

import java.util.ArrayList;

/**
 * Horizontal card gallery of orders. Each card is the gallery width less the page padding and the
 * peek of the neighbour cards on both sides; the first and last cards get an outer margin so they
 * can be centred.
 */
public class RecyclerViewCardGalleryAdapter extends RecyclerView.Adapter<OrderCardHolder> {

    private ArrayList<OrderObject> list = new ArrayList<>();
    private Context context;
    private OnOrderPageClickListener listener;

    public RecyclerViewCardGalleryAdapter(ArrayList<OrderObject> list, Context context) {
        if (list != null) {
            this.list = list;
        }
        this.context = context;
    }

    public void setList(ArrayList<OrderObject> list) {
        this.list = list == null ? new ArrayList<OrderObject>() : list;
        notifyDataSetChanged();
    }

    /**
     * Handed to every card; a card tap reports its order.
     */
    public void setListener(OnOrderPageClickListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public OrderCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        // E.g. a 1080px gallery with 15dp padding and 15dp peek at density 3: 1080 - 2 * 90 = 900.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.width = parent.getWidth() - CommonUtil.dip2px(context,
                2 * (CardAdapterHelper.getmPagePadding() + CardAdapterHelper.getmShowLeftCardWidth()));
        itemView.setLayoutParams(lp);
        return new OrderCardHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderCardHolder holder, int position) {
        int padding = CommonUtil.dip2px(context, CardAdapterHelper.getmPagePadding());
        holder.itemView.setPadding(padding, 0, padding, 0);
        int outer = padding + CommonUtil.dip2px(context, CardAdapterHelper.getmShowLeftCardWidth());
        int leftMargin = position == 0 ? outer : 0;
        int rightMargin = position == getItemCount() - 1 ? outer : 0;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lp.leftMargin != leftMargin || lp.rightMargin != rightMargin) {
            lp.setMargins(leftMargin, 0, rightMargin, 0);
            holder.itemView.setLayoutParams(lp);
        }
        holder.fillData(list.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnOrderPageClickListener {
        void onClick(OrderObject object);
    }
}
