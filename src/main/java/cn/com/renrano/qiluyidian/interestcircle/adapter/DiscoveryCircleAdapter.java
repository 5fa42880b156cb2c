/*
 * Feeds a RecyclerView listing circles under a carousel header, creating and binding holders for
 * the header, item and footer kinds the generic base adapter asks for. At creation, the header
 * layout's carousel container is resized from the screen size, and its holder is given empty view
 * lists to fill. Each item row gets the base's item model, a last-row flag, and a click listener
 * that opens HomeCircleActivity for that circle's content id. Header and item holders are marked
 * non-recyclable at bind, and the footer binds nothing.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.HomeCircleActivity;
import cn.com.renrano.qiluyidian.interestcircle.holder.DiscoveryFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.DiscoveryHeaderHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.DiscoveryItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRoundModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import java.util.ArrayList;

/**
 *描述：圈子adapter
 */
public class DiscoveryCircleAdapter extends DiscoveryCircleBaseRecyclerAdapter<RecyclerView.ViewHolder
                            ,SelectedRoundModel,DiscoveryItemModel,DiscoveryFooterModel>{

    private Context ctx;
    private SelectedRoundModel headerModel;
    /**
     * Only its size is read here, for the last-row check.
     */
    private ArrayList<DiscoveryItemModel>discoveryCircleModelLs;
    private DiscoveryFooterModel discoveryFooterModel;

    public DiscoveryCircleAdapter(Context ctx, SelectedRoundModel headerModel, ArrayList<DiscoveryItemModel> circleModels, DiscoveryFooterModel footerModel) {
        this.ctx = ctx;
        this.headerModel = headerModel;
        discoveryCircleModelLs = circleModels;
        discoveryFooterModel = footerModel;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent,int headerType) {
        View view = getLayoutInflater(parent).inflate(R.layout.circle_discovery_header_viewpager_view, parent, false);
        //处理轮播图高度
        LinearLayout topNewsLayout = (LinearLayout) view.findViewById(R.id.circle_discovery_top_news_viewpager);
        android.view.ViewGroup.LayoutParams lat = topNewsLayout.getLayoutParams();
        // Width and height both come from the second value returned by getScreen. The height keeps
        // a 415:720 ratio, e.g. 1080 gives 1080 * 415 / 720 = 622 after integer division;
        // multiplying first keeps the fraction from being lost before the divide.
        int[] wh = CommonUtil.getScreen(ctx);
        lat.width = wh[1];
        lat.height = wh[1] * 415 / 720;
        topNewsLayout.setLayoutParams(lat);

        ArrayList<View> headerViewList = new ArrayList<>();
        ArrayList<View> pagerList = new ArrayList<>();
        // The header holder starts with two empty lists and a fixed suffix string.
        return new DiscoveryHeaderHolder(view,headerViewList,pagerList,"-ioslistslider");
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,int itemType) {
        View view = getLayoutInflater(parent).inflate(R.layout.circle_discovery_item_view, parent, false);
        return new DiscoveryItemerHolder(view,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent,int footerType) {
        View view = getLayoutInflater(parent).inflate(R.layout.circle_discovery_footer_view, parent, false);
        return new DiscoveryFooterHolder(view,ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The local headerModel shadows the field; the bound data comes from getHeader().
        SelectedRoundModel headerModel = getHeader();
        DiscoveryHeaderHolder vh = (DiscoveryHeaderHolder)viewHolder;
        // setIsRecyclable(false) stops RecyclerView from returning this holder to its pool for
        // reuse.
        vh.setIsRecyclable(false);
        vh.fillData(headerModel);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final DiscoveryItemModel item = getItem(position);
        DiscoveryItemerHolder vh = (DiscoveryItemerHolder) viewHolder;
        // Item holders are also kept out of the pool, so holders scrolled away are dropped instead
        // of reused and new rows get freshly created holders.
        vh.setIsRecyclable(false);

        boolean isLast = false;
        // Assumes one header row before the items: with 4 circles the items sit at positions 1 to
        // 4, and position 4 is flagged last.
        if(position == discoveryCircleModelLs.size()){
            isLast = true;
        }
        vh.fillData(item, isLast);
        // A new listener is set on each bind and captures this bind's final item, so a click opens
        // the circle most recently bound to the row.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, HomeCircleActivity.class);
                // The circle's content id is sent under the key groupid.
                intent.putExtra("groupid", item.getContentid());
                ctx.startActivity(intent);
            }
        });
        vh.itemView.requestFocus();
    }

    /**
     * Nothing is bound; the footer shows only what its layout and holder constructor set up.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    private LayoutInflater getLayoutInflater(ViewGroup parent){
        return LayoutInflater.from(parent.getContext());
    }
}
