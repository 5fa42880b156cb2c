/*
 * Binds a topic entry in a news list or in search results: a title in a MyTextView and a tag
 * label. fillData applies the base class title style before setting the text. The two
 * fillSearchDate variants instead mark the search keyword in the title with the live_red color.
 */
package cn.com.renrano.qiluyidian.holder;

import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.view.MyTextView;

public class TopicViewHolder extends BaseAshItemHolder
{

    public TextView tvTag;

    public View line;

    /**
     * Without a DbFunction, null is passed to BaseAshItemHolder.
     */
    public TopicViewHolder(View view)
    {
        super(view, null);

        tvTag = (TextView) view.findViewById(R.id.tv_tag_news_topic);
        mTitle = (MyTextView) view.findViewById(R.id.tv_title_news_topic);
        line = view.findViewById(R.id.topic_line);
    }

    public TopicViewHolder(View view, DbFunction dbFunction)
    {
        super(view, dbFunction);

        tvTag = (TextView) view.findViewById(R.id.tv_tag_news_topic);
        mTitle = (MyTextView) view.findViewById(R.id.tv_title_news_topic);
        line = view.findViewById(R.id.topic_line);
    }

    @Override
    public void fillData(News data)
    {
        changeTitleStyle(data);

        mTitle.setText(data.getConenttitle());
        // Both branches set the same tag text and red background, so every row gets the same tag
        // whatever its title.
        if (data.getConenttitle().contains("爆料")) {
            tvTag.setText("热门话题");
            tvTag.setBackgroundResource(R.drawable.red);
        } else {
            tvTag.setText("热门话题");
            tvTag.setBackgroundResource(R.drawable.red);
        }
    }


    public void fillSearchDate(SearchNewsObj data, String keyword)
    {
        // Only an empty keyword gives plain text. A null keyword fails the equals check and goes
        // to setSpecifiedTextsColor.
        if ("".equals(keyword)) {
            mTitle.setText(data.getNewstitle());
        } else {
            mTitle.setSpecifiedTextsColor(data.getNewstitle(), keyword, context.getResources().getColor(R.color.live_red));
        }
        // The tag check reads getConenttitle, while the title shown comes from getNewstitle.
        if (data.getConenttitle().contains("爆料")) {
            tvTag.setText("热门话题");
            tvTag.setBackgroundResource(R.drawable.red);
        } else {
            tvTag.setText("热门话题");
            tvTag.setBackgroundResource(R.drawable.red);
        }

    }

    public void fillSearchDate(News data, String keyword)
    {
        if ("".equals(keyword)) {
            mTitle.setText(data.getConenttitle());
        } else {
            mTitle.setSpecifiedTextsColor(data.getConenttitle(), keyword, context.getResources().getColor(R.color.live_red));
        }
        if (data.getConenttitle().contains("爆料")) {
            tvTag.setText("热门话题");
            tvTag.setBackgroundResource(R.drawable.red);
        } else {
            tvTag.setText("热门话题");
            tvTag.setBackgroundResource(R.drawable.red);
        }

    }
}
