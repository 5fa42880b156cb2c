/*
 * Feeds a RecyclerView of subscription entries. Every entry uses one of three row layouts, chosen
 * once by the type given to the constructor, and an optional text footer can follow as the last
 * row. getItemCount and isFooterPosition decide which position is the footer, getItemViewType
 * reports footer or normal, and onCreateViewHolder and onBindViewHolder build and fill the
 * matching holder. In the search and found layouts a subscribe button sends a subscribe or
 * unsubscribe request through orderCanel. When the server answers with rc 0, orderCanel flips the
 * entry's collect flag and redraws the list. Row taps go to an optional item-click listener along
 * with the bound position.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.holder.CommonFooterViewHolder;
import cn.com.renrano.qiluyidian.holder.SubscribeFoundViewHolder;
import cn.com.renrano.qiluyidian.holder.SubscribeSearchViewHolder;
import cn.com.renrano.qiluyidian.holder.SubscribeSingleViewHolder;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeAdapter extends RecyclerView.Adapter {
    /**
     * Optional and read at click time; while it is null, row taps are ignored.
     */
    private RecyclerOnItemClickListener onItemClickListener;

    /**
     * Held by reference; when it is null the item count is 0 and no footer row is shown either.
     */
    private ArrayList<SubscribeObject> arrayList;
    /**
     * While true, getItemCount adds one row after the entries for the footer; the footer is shown
     * by default.
     */
    private boolean showFooter = true;
    /**
     * One of SUBSCRIBE_PERSON, SUBSCRIBE_SEARCH or SUBSCRIBE_FOUND, fixed for the adapter's life;
     * with any other value, normal rows get no holder.
     */
    private int type;
    /**
     * Used to inflate rows, read strings and check the network. The confirm dialog behind the
     * subscribe button casts it to Activity, so for the search and found types it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Shown by the footer row when it is next bound; it stays empty until setFooterText is called.
     */
    private String footerText = "";

    /**
     * View types returned by getItemViewType. They are separate from the SUBSCRIBE_* layout
     * choices below, even though FOOTER_TYPE and SUBSCRIBE_PERSON share the value 1.
     */
    private static final int NORMAL_TYPE = 0;
    private static final int FOOTER_TYPE = 1;

    /**
     * Values for type; each one picks a single row layout and holder for all non-footer rows.
     */
    public static final int SUBSCRIBE_PERSON = 1;
    public static final int SUBSCRIBE_SEARCH = 2;
    public static final int SUBSCRIBE_FOUND = 3;

    public SubscribeAdapter(
            ArrayList<SubscribeObject> arrayList,
            int type, Context context) {
        this.arrayList = arrayList;
        this.type = type;
        mContext = context;
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each branch inflates with a null parent, which drops the layout_ size attributes of the
     * layout root, so it sets full-width, wrap-content params itself. Normal rows use the layout
     * chosen by type, and the footer uses the common footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case NORMAL_TYPE:
                if (type == SUBSCRIBE_PERSON) {
                    View view = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_subscribe_person, null);
                    LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    holder = new SubscribeSingleViewHolder(view);
                }else if (type == SUBSCRIBE_SEARCH) {
                    View view = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_subscribe_search, null);
                    LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    holder = new SubscribeSearchViewHolder(view);
                }else if (type == SUBSCRIBE_FOUND) {
                    View view = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_subscribe_found, null);
                    LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    holder = new SubscribeFoundViewHolder(view);
                }
                break;
            case FOOTER_TYPE:
                View itemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_footer_common, null);
                LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(lp);
                holder = new CommonFooterViewHolder(itemView);
                break;
        }

        return holder;

    }

    /**
     * Normal rows are filled from the entry at the same position, while the footer row only shows
     * footerText. Each normal holder is marked not recyclable, so RecyclerView keeps it out of its
     * pool for reuse at another position. The listeners capture position and the entry as they
     * were at bind time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (!isFooterPosition(position)) {
            final SubscribeObject subObject = arrayList.get(position);
            if (type == SUBSCRIBE_PERSON) {
                SubscribeSingleViewHolder personHolder = (SubscribeSingleViewHolder) holder;
                personHolder.fillData(subObject);
                personHolder.setIsRecyclable(false);
                personHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    }
                });
            }else if (type == SUBSCRIBE_SEARCH) {
                SubscribeSearchViewHolder searchHolder = (SubscribeSearchViewHolder) holder;
                searchHolder.setIsRecyclable(false);
                searchHolder.fillData(subObject);
                searchHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    }
                });

                // Subscribes or unsubscribes this entry. Without a network connection it only
                // shows a toast. For a subscribed entry (collect flag true) it first opens a
                // dialog naming the entry's title, and only Submit sends the request. An
                // unsubscribed entry is subscribed at once, with no dialog.
                searchHolder.getOrderView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtil.isNetworkConnected(mContext)) {
                            ToastTool.showToast(mContext.getString(R.string.network_fail_info));
                            return;
                        }

                        if (subObject.getIsCollect()) {
                            String info = String.format(mContext.getString(R.string.cancel_subscribe),
                                    subObject.getSubTitle());
                            CommonUtil.showAlertDialog((Activity) mContext, info, new IAlertDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit() {
                                    orderCanel(subObject);
                                }
                            });
                        }else {
                            orderCanel(subObject);
                        }

                    }
                });

            }else if (type == SUBSCRIBE_FOUND) {
                SubscribeFoundViewHolder foundViewHolder = (SubscribeFoundViewHolder) holder;
                foundViewHolder.setIsRecyclable(false);
                foundViewHolder.fillData(subObject);
                foundViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    }
                });

                // Same flow as the search layout's button: network check first, confirmation
                // before unsubscribing, and a direct request when subscribing.
                foundViewHolder.getOrderView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtil.isNetworkConnected(mContext)) {
                            ToastTool.showToast(mContext.getString(R.string.network_fail_info));
                            return;
                        }

                        if (subObject.getIsCollect()) {
                            String info = String.format(mContext.getString(R.string.cancel_subscribe),
                                    subObject.getSubTitle());
                            CommonUtil.showAlertDialog((Activity) mContext, info, new IAlertDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit() {
                                    orderCanel(subObject);
                                }
                            });
                        }else {
                            orderCanel(subObject);
                        }



                    }
                });
            }
        } else {
            Logger.i("Subscribe adapter onBindViewHolder ------------- footerText="+footerText);
            CommonFooterViewHolder footerViewHolder = (CommonFooterViewHolder) holder;
            // Made visible on every bind, so an empty footerText still gives a visible but blank
            // footer.
            footerViewHolder.tvFooter.setVisibility(View.VISIBLE);
            footerViewHolder.tvFooter.setText(footerText);
        }
    }

    /**
     * Sends a subscribe or unsubscribe request for one entry and applies the result to it. The op
     * comes from the flag before the call: a subscribed entry sends "2" and an unsubscribed one
     * sends "1". The flag changes only on success, so any other outcome leaves the row as it was.
     */
    private void orderCanel(final SubscribeObject object) {
        JSONObject jsonObject = null;
        // The object is created before the puts, so if one put throws, the fields added before it
        // are still posted.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("op", object.getIsCollect() ? "2" : "1");
            jsonObject.put("ownerid", object.getSubId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_ORDER(), jsonObject,
                new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws JSONException when rc is missing or not a number; the catch
                    // below handles it and nothing changes.
                    int rc  = response.getInt("rc");
                    if (rc == 0) {
                        // Flips the string flag: a subscribed entry becomes "0" and an
                        // unsubscribed one becomes "1". notifyDataSetChanged then redraws every
                        // row, so the button shows the new state.
                        object.setIscollect(object.getIsCollect() ? "0" : "1");
                        notifyDataSetChanged();

                        // Parsed after the flag flip, so the row updates even if no Credits object
                        // comes back. The credit message and the UserSubscribeManager state change
                        // both need a non-null Credits.
                        Credits c = GsonTools.changeGsonToBean(
                                GsonTools.removeBeanInfo(response), Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfo(mContext, c.getCredits(), null);
                            UserSubscribeManager.changeSubscribeState();
                        }

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are dropped: no flag change, no refresh and no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? FOOTER_TYPE : NORMAL_TYPE;
    }

    /**
     * For example, 5 entries with showFooter give 6 and position 5 is the footer; 0 entries with
     * showFooter give 1, a footer alone.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (arrayList != null) {
            itemCount = arrayList.size();
            if (showFooter) {
                itemCount = itemCount + 1;
            }
        }
        return itemCount;
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards, since the count and the
     * footer position are taken from the new list.
     */
    public void setItemData(ArrayList<SubscribeObject> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * True only for the last counted position while the footer is shown; with a null list the
     * count is 0, so no position is a footer.
     */
    private boolean isFooterPosition(int position) {
        boolean isFooter;
        if (position == getItemCount() - 1 && showFooter) {
            isFooter = true;
            Logger.d("SubscribeAdapter ----- isFooterPosition() position="
                    + position + " " + isFooter + " " + getItemCount());
        } else {
            isFooter = false;
            Logger.d("SubscribeAdapter ----- isFooterPosition() position="
                    + position + " " + isFooter + " " + getItemCount());
        }
        return isFooter;
    }

    /**
     * Takes effect when the footer is next bound; the adapter does not refresh itself.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    /**
     * Changes getItemCount by one, so the RecyclerView must be notified before the change appears.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }
}
