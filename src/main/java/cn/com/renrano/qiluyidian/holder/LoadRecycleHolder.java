/*
 * Footer row for pull-up loading in a RecyclerView list. It shows either a spinner with a loading
 * message or a no-more-data message, and showLoadLayout hides or shows the whole footer.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

/*
* 上拉加载
* */
public class LoadRecycleHolder extends RecyclerView.ViewHolder{
    private ProgressBar bar;
    private TextView infoText;
    private RelativeLayout contentLayout;

    private Context context;

    public LoadRecycleHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        bar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        infoText = (TextView) itemView.findViewById(R.id.alert_info);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.footer_layout);
    }

    public void showLoadLayout(boolean isShow){
        if(isShow){
            contentLayout.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * true shows the spinner with the add_more_text string, and false hides it and shows not_more.
     * Only the message text changes, not the footer's visibility.
     */
    public void fillData(boolean type){
        if(type){//是否显示
            bar.setVisibility(View.VISIBLE);
            infoText.setText(context.getString(R.string.add_more_text));
        }else{
            bar.setVisibility(View.GONE);
            infoText.setText(context.getString(R.string.not_more));
        }
    }

    /**
     * Same switch as fillData(boolean), but the caller supplies both messages, so a list can use
     * its own wording.
     */
    public void fillData(boolean type,String load,String noMore){
        if(type){//是否显示
            bar.setVisibility(View.VISIBLE);
            infoText.setText(load);
        }else{
            bar.setVisibility(View.GONE);
            infoText.setText(noMore);
        }
    }


    public ProgressBar getBar() {
        return bar;
    }

    /**
     * Replacing a view reference only changes what later fillData and showLoadLayout calls act on.
     * It does not add the new view to the layout.
     */
    public void setBar(ProgressBar bar) {
        this.bar = bar;
    }

    public TextView getInfoText() {
        return infoText;
    }

    public void setInfoText(TextView infoText) {
        this.infoText = infoText;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(RelativeLayout contentLayout) {
        this.contentLayout = contentLayout;
    }
}
