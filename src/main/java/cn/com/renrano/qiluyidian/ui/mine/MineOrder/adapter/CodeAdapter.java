/*
 * Binds a list of order codes to list rows, one row per entry in the list given to the
 * constructor. getView reuses rows through a ViewHolder kept as the view tag. It then restyles
 * every field on each call, so a recycled row keeps nothing from its earlier position. Tapping a
 * row's image passes that entry's code_url to the listener set through setCodeClickListener. With
 * no listener set, the tap does nothing.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import java.util.ArrayList;

public class CodeAdapter extends BaseAdapter {
    Context context;
    /**
     * This is the caller's list itself, not a copy, and getCount and getView read it on every
     * call.
     */
    ArrayList<OrderObject.Codelists> codelists;
    LayoutInflater inflater;

    public CodeAdapter(Context context, ArrayList<OrderObject.Codelists> codelists) {
        this.context = context;
        this.codelists = codelists;
        inflater = LayoutInflater.from(context);
    }

    OnCodeClickListener codeClickListener;

    public void setCodeClickListener(OnCodeClickListener codeClickListener) {
        this.codeClickListener = codeClickListener;
    }

    @Override
    public int getCount() {
        return codelists.size();
    }

    @Override
    public Object getItem(int position) {
        return codelists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_code, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.tvCode = (TextView) convertView.findViewById(R.id.code);
            holder.ivCode = (ImageView) convertView.findViewById(R.id.btn_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Codes that have already been verified are shown struck through
        if (codelists.get(position).getVerify_flag().equals("0")) {
            // Setting the flags to 0 clears every paint flag, anti-alias included. This is needed
            // because a recycled row may still carry the strike-through from a verified code.
            holder.tvCode.getPaint().setFlags(0);
        } else {
            holder.tvCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvCode.getPaint().setAntiAlias(true);
        }
        // Only the first row has no top gap. For example, position 0 gets top padding 0 and
        // position 1 gets dip2px(context, 5).
        if (position == 0) {
            holder.layout.setPadding(0, 0, 0, 0);
        } else {
            holder.layout.setPadding(0, CommonUtil.dip2px(context, 5), 0, 0);
        }
        // A null or empty virtual code shows placeholder text and hides the image, so the click
        // listener cannot be reached for that row.
        if (TextUtils.isEmpty(codelists.get(position).getVirtualcode())) {
            holder.tvCode.setText("正在生成券码，请稍后...");
            holder.ivCode.setVisibility(View.GONE);
        } else {
            holder.tvCode.setText(codelists.get(position).getVirtualcode());
            holder.ivCode.setVisibility(View.VISIBLE);
        }
        // The URL is captured as final for this bind's listener. Each bind sets a new listener, so
        // a recycled row never fires the URL of the entry it showed before.
        final String code_url = codelists.get(position).getCode_url();
        holder.ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeClickListener != null) {
                    codeClickListener.onCodeClick(code_url);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvCode;
        ImageView ivCode;
        RelativeLayout layout;
    }

    public interface OnCodeClickListener {
        void onCodeClick(String imgUrl);
    }
}
