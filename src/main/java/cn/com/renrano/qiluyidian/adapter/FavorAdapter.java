/*
 * Lists the user's favorites in a RecyclerView below a top header row, picking each row's layout
 * from the news type of its FavorObject. getItemViewType turns that type string into a number, and
 * onCreateItemViewHolder and onBindItemViewHolder switch on the same numbers, so a new type has to
 * be added in all three. Outside edit mode a row tap opens the detail screen. A checkbox tap
 * stores the choice on the FavorObject and calls selectChange on the activity. The edit flag is
 * read only when a holder is created, so checkbox visibility follows setIsEdit only for holders
 * created afterwards.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.obj.FavorObject;
import cn.com.renrano.qiluyidian.personal.FavorActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineFavor.DefaultHolder;
import cn.com.renrano.qiluyidian.ui.mine.MineFavor.FavorBaseHolder;
import cn.com.renrano.qiluyidian.ui.mine.MineFavor.FavorBigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.ui.mine.MineFavor.FavorCharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.ui.mine.MineFavor.FavorPhotosViewHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.ArrayList;

public class FavorAdapter extends
        AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder,  FavorObject, FavorObject, FavorObject> {
    private ArrayList<FavorObject> arrayList;
    private FavorActivity mActivity;
    private boolean isEdit = false;
    private ArrayList<FavorObject> selectList =new ArrayList<>();
    public FavorAdapter(FavorActivity activity){
        mActivity = activity;
    }
    @Override
    public int getItemViewType(int position) {


        // -2 is returned only for the top position.
        int types = -2;

        if (!isTopPosition(position)){
            // An empty news type yields 99, which has no case below and falls to the empty
            // DefaultHolder.
            if (CommonUtil.isEmpty(getItem(position).getNewstype())) {
                return 99;
            }

            // Type "1" is split by content style: "2" becomes 9 for the big-image layout, and
            // anything else stays 1 for the normal layout.
            if ("1".equals(getItem(position).getNewstype())) {

                if ("2".equals(getItem(position).getContent_style())) {
                    types = 9;
                } else {
                    types = 1;
                }
            } else {
                // Other types are used as their numeric value, e.g. "3" gives 3 for the video
                // layout and "-7" gives the photos layout; a non-numeric string makes parseInt
                // throw NumberFormatException.
                types = Integer.parseInt(getItem(position).getNewstype());
            }
        }

        return types;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            // -7 and 2 share the photos layout and holder. In every branch the delete checkbox is
            // shown only when the adapter was in edit mode at creation time.
            case -7:
            case 2:
                view = inflater.inflate(R.layout.mine_layout_item_news_photos, parent, false);
                holder = new FavorPhotosViewHolder(view);
                if (isEdit) {
                    ((FavorPhotosViewHolder) holder).getDeleteCheck().setVisibility(View.VISIBLE);
                } else {
                    ((FavorPhotosViewHolder) holder).getDeleteCheck().setVisibility(View.GONE);
                }
                break;
            case 3:
                view = inflater.inflate(R.layout.mine_layout_item_news_video_new, null);
                holder = new FavorCharacterNewsViewHolder(view);
                if (isEdit) {
                    ((FavorCharacterNewsViewHolder) holder).getDeleteCheck().setVisibility(View.VISIBLE);
                } else {
                    ((FavorCharacterNewsViewHolder) holder).getDeleteCheck().setVisibility(View.GONE);
                }
                break;
            case 1:
                view = inflater.inflate(R.layout.mine_layout_item_news_normal, parent, false);
                holder = new FavorCharacterNewsViewHolder(view);
                if (isEdit) {
                    ((FavorCharacterNewsViewHolder) holder).getDeleteCheck().setVisibility(View.VISIBLE);
                } else {
                    ((FavorCharacterNewsViewHolder) holder).getDeleteCheck().setVisibility(View.GONE);
                }
                break;
            case 9:
                view = inflater.inflate(R.layout.mine_layout_item_news_bigiv, null);
                holder = new FavorBigIvNewsViewHolder(view);
                if (isEdit) {
                    ((FavorBigIvNewsViewHolder) holder).getDeleteCheck().setVisibility(View.VISIBLE);
                } else {
                    ((FavorBigIvNewsViewHolder) holder).getDeleteCheck().setVisibility(View.GONE);
                }
                break;
            // Any type not listed, such as 99, gets an empty layout and is left unbound in
            // onBindItemViewHolder.
            default:
                Logger.v("Holder ----- types ----- -1 ");
                view = inflater.inflate(R.layout.empty_holder, null);
                holder=   new DefaultHolder(view);
                break;

        }

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType)
    {
        // The header row above the favorites, bound by nothing in onBindTopViewHolder.
        return new NewsLoadAllHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_favor_header, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int itemType = getItemViewType(position);


        // Only types whose holders are FavorBaseHolder subclasses get listeners and data;
        // DefaultHolder rows are skipped, so the cast below cannot meet them.
        if (itemType==1||itemType==3||itemType==9||
                itemType==2||itemType==-7
                ) {
            final FavorBaseHolder favorHolder = (FavorBaseHolder) holder;

            // Holders are not reused for other positions, so listeners and checkbox state attached
            // to this item's object do not carry over to another item.
            holder.setIsRecyclable(false);
            final FavorObject object = getItem(position);

            favorHolder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In edit mode row taps do nothing, leaving the checkbox as the only active
                    // control.
                    if (!isEdit()) {
                        String detailUrl = "";
                        if (!CommonUtil.isEmpty(object.getDetailurl())) {
                            detailUrl = object.getDetailurl();
                        }
                        // The raw news type is passed here, so a type-9 row sends 1. A missing
                        // detail URL is sent as an empty string instead of null.
                        CommonUtil.jumpActivityDetail(Integer.parseInt(object.getNewstype()),
                                String.valueOf(object.getNewsid()), detailUrl, mActivity, true, 5);
                    }
                }
            });
            favorHolder.getDeleteCheck().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isChecked already reflects the toggle made by this click; it is copied into
                    // the object so the selection stays with the data, and selectChange lets the
                    // activity react to the new selection.
                    if (favorHolder.getDeleteCheck().isChecked()) {
                        favorHolder.getDeleteCheck().setChecked(true);
                        object.setIsCheck(true);
                    } else {
                        favorHolder.getDeleteCheck().setChecked(false);
                        object.setIsCheck(false);
                    }
                    mActivity.selectChange();

                }
            });


            switch (itemType) {

                case -7:
                case 2:
                    FavorPhotosViewHolder vholder2 = (FavorPhotosViewHolder) holder;
                    vholder2.fillData(object);
                    break;

                case 3:
                // Types 3 and 1 share the holder class but were inflated from different layouts in
                // onCreateItemViewHolder.
                case 1:
                    FavorCharacterNewsViewHolder vholder1 = (FavorCharacterNewsViewHolder) holder;
                    vholder1.fillData(object);
                    break;


                case 9:
                    FavorBigIvNewsViewHolder vholder4 = (FavorBigIvNewsViewHolder) holder;
                    vholder4.fillData(object);
                    break;
                default:
                    Logger.v("Holder ----- types ----- -1 ");

                    break;

            }
        }
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only stores the flag; the caller has to refresh the list for new holders to show or hide
     * their checkboxes.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }


}
