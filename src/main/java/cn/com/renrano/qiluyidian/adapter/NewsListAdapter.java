/*
 * Renders a mixed news feed in a RecyclerView, where each News entry's content type string decides
 * its row. getItemViewType parses that string into an int. RecyclerView passes the int to
 * onCreateViewHolder, which inflates the matching layout and holder, and onBindViewHolder switches
 * on the same code to cast the entry to its subclass and fill the views. Each entry's class must
 * agree with its code, or the casts in onBindViewHolder throw ClassCastException. Glide loads the
 * three images shown by photo rows.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.obj.ActivityNews;
import cn.com.renrano.qiluyidian.obj.CharacterNews;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.PhotosNews;
import cn.com.renrano.qiluyidian.obj.ShopNews;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Picks a row layout and holder by type code. 1 is a normal news row and 3 a video row, which
 * share CharacterNewsViewHolder. 2 and -7 are photo rows using PhotosViewHolder, 7 is a topic row,
 * 6 an activity row and 5 a shop row.
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, and getItemCount reads the size on every call, so the owner's edits
     * appear after the owner issues a notify call.
     */
    private List<News> newsList;
    private Context context;

    private DrawableRequestBuilder<String> requestBuiler;

    public NewsListAdapter(List<News> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
        // Prepares a String-keyed Glide request builder with center crop and a cross fade, tied to
        // the given context.
        requestBuiler = Glide.with(context)
                .from(String.class)
                .centerCrop()
                .crossFade();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a code with no case, such as 4, no branch runs and null is returned.
        RecyclerView.ViewHolder holder = null;
        Logger.v("Holder" + " ----- " + "types" + " -----" + "viewType" + "--" + viewType);
        View view;
        switch (viewType) {
            case 1:
                Logger.v("Holder" + " ----- " + "types" + " -----" + "Character");
                // Inflating with a null root means the layout_ attributes on the XML root are not
                // applied, so the row's size comes from the RecyclerView's layout manager
                // defaults.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_news_normal, null);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 3:
                Logger.v("Holder" + " ----- " + "types" + " -----" + "VEDIO");
                // Video rows use their own layout but the same holder class as normal rows, so
                // code 3 binds exactly like code 1.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_news_video, null);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 2:
                Logger.v("Holder" + " ----- " + "types" + " -----" + "Pictrue");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_news_photos, null);
                holder = new PhotosViewHolder(view);
                break;
            case -7:
                Logger.v("Holder" + " ----- " + "types" + " -----" + "Photo");
                // Codes -7 and 2 share the photos layout and holder, so their binds below fill the
                // same views.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_news_photos, null);
                holder = new PhotosViewHolder(view);
                break;
            case 7:
                Logger.v("Holder" + " ----- " + "types" + " -----" + "Topic");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_news_topic, null);
                // Inflation for codes 7, 6 and 5 also uses a null root, as for code 1.
                holder = new TopicViewHolder(view);
                break;
            case 6:
                Logger.v("Holder" + " ----- " + "types" + " -----" + "Activity");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_news_activity, null);
                holder = new ActivityViewHolder(view);
                break;
            case 5:
                Logger.v("Holder" + " ----- " + "types" + " -----" + "Shop");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_life_purchase, null);
                holder = new ShopViewHolder(view);
                break;
        }
        Logger.v("TONG" + " ----- " + "types" + " -----" + "VEDIO");
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.v("TONG" + " ----- " + "types" + " -----" + "VEDIO");
        // getItemViewType on the holder returns the code it was created for, which equals this
        // adapter's getItemViewType for the row being bound.
        switch (holder.getItemViewType()) {
            case 1:
                CharacterNewsViewHolder characterHolder = (CharacterNewsViewHolder) holder;
                // Code 1 requires the entry at this position to be a CharacterNews.
                CharacterNews news = (CharacterNews) newsList.get(position);
                characterHolder.tvTagNewsNormal.setText(news.tag);
                // String.valueOf turns the count into text so setText takes the CharSequence
                // overload.
                characterHolder.tvCommentNewsNormal.setText(String.valueOf(news.comment));
                characterHolder.tvReleaseNewsNormal.setText(news.release);
                break;
            case 3:
                CharacterNewsViewHolder vedioHolder = (CharacterNewsViewHolder) holder;
                CharacterNews vedioNews = (CharacterNews) newsList.get(position);
                vedioHolder.tvTagNewsNormal.setText(vedioNews.tag);
                vedioHolder.tvCommentNewsNormal.setText(String.valueOf(vedioNews.comment));
                vedioHolder.tvReleaseNewsNormal.setText(vedioNews.release);
                break;
            case 2:
                PhotosViewHolder pictureHolder = (PhotosViewHolder) holder;
                PhotosNews pictureNews = (PhotosNews) newsList.get(position);
                // The first image comes from imgPath and the next two from imgExtra indexes 0 and
                // 1, so imgExtra needs at least two entries or get throws.
                Glide.with(context).load(pictureNews.imgPath).into(pictureHolder.ivImg1);
                Glide.with(context).load(pictureNews.imgExtra.get(0).imgPath).into(pictureHolder.ivImg2);
                Glide.with(context).load(pictureNews.imgExtra.get(1).imgPath).into(pictureHolder.ivImg3);
                pictureHolder.tvTag.setText(pictureNews.tag);
                pictureHolder.tvRelease.setText(pictureNews.release);
                pictureHolder.tvComment.setText(String.valueOf(pictureNews.comment));
                break;
            case -7:
                PhotosViewHolder photosHolder = (PhotosViewHolder) holder;
                PhotosNews photosNews = (PhotosNews) newsList.get(position);
                // The same binding as code 2, with each URL first copied into a local.
                String url1 = photosNews.imgPath;
                Glide.with(context).load(url1).into(photosHolder.ivImg1);
                String url2 = photosNews.imgExtra.get(0).imgPath;
                Glide.with(context).load(url2).into(photosHolder.ivImg2);
                String url3 = photosNews.imgExtra.get(1).imgPath;
                Glide.with(context).load(url3).into(photosHolder.ivImg3);
                photosHolder.tvTag.setText(photosNews.tag);
                photosHolder.tvRelease.setText(photosNews.release);
                photosHolder.tvComment.setText(String.valueOf(photosNews.comment));
                break;
            case 7:
                TopicViewHolder topicHolder = (TopicViewHolder) holder;
                News news1 = newsList.get(position);
                break;
            case 6:
                ActivityViewHolder activityHolder = (ActivityViewHolder) holder;
                // Code 6 requires an ActivityNews entry, and code 5 below requires a ShopNews
                // entry.
                ActivityNews news2 = (ActivityNews) newsList.get(position);
                break;
            case 5:
                ShopViewHolder shopHolder = (ShopViewHolder) holder;
                ShopNews shopNews = (ShopNews) newsList.get(position);
                // surplus is passed straight to setText as the remaining-purchase text.
                shopHolder.tvReminderPurchase.setText(shopNews.surplus);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a content type of "-7" parses to -7 and selects the photos row, while a
        // non-numeric or null string makes parseInt throw NumberFormatException.
        return Integer.parseInt(newsList.get(position).getConenttype());
    }
}
