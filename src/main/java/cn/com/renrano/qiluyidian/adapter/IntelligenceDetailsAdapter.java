/*
 * Renders detail timeline rows for a list view, choosing one of three row styles from each item's
 * content_type. Type 1 is content from the app's own account, shown with a fixed red name. Type 2
 * is a user comment, colored blue when its author matches the name set with setUserName and yellow
 * otherwise. Type 3 is a link card whose content is a JSON object; tapping the card opens
 * NewsDetailTextActivity. setList and setUserName should be called before the list is drawn,
 * because getView reads both on every call.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.NewsDetailTextActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailListObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceDetailsAdapter extends BaseAdapter {
    /**
     * 主评论者的名字
     */
    private String userName;
    /**
     * 链接内容标题
     */
    private String title;
    /**
     * Set through setList; getCount treats null as empty, but getView and getItem read it
     * directly.
     */
    private List<IntelligenceDetailListObj> list;
    private Context context;
    private LayoutInflater inflater;

    public IntelligenceDetailsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<IntelligenceDetailListObj> list) {
        this.list = list;
    }

    /**
     * 设置发布者名字
     *
     * @param userName
     */
    public void setUserName(String userName) {
        // Compared with each type 2 item's user_name to pick blue over yellow; while it is null,
        // no name matches.
        this.userName = userName;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw IntelligenceDetailListObj typed as Object, so callers must cast it.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // cached stays false, so every call inflates a fresh row and builds a new holder, and the
        // getTag branches are not reached.
        boolean cached = false;


        IntelligenceDetailListObj intelligenceDetailListObj = list.get(position);

        String content_type = intelligenceDetailListObj.getContent_type();
        // content_type must be a decimal integer string; anything else, including null, throws
        // here out of getView.
        Integer type = Integer.valueOf(content_type);
        String date = CommonUtil.formatDatess(intelligenceDetailListObj.getPublic_time());
        Logger.d("" + date);

        // Values other than 1, 2 and 3 bind nothing and return convertView as it was passed in.
        switch (type) {
            // 齐鲁壹点发布的内容
            case 1:
                ViewHolderComment viewHolderComment1 = null;
                if (!cached) {
                    convertView = inflater.inflate(R.layout.item_intelligence_detail, null);
                    viewHolderComment1 = new ViewHolderComment();
                    viewHolderComment1.userImgComment = (CircleImageView) convertView.findViewById(R.id.intelligence_list_user_img);
                    viewHolderComment1.userNameComment = (TextView) convertView.findViewById(R.id.intelligence_list_user_name);
                    viewHolderComment1.timeComment = (TextView) convertView.findViewById(R.id.intelligence_list_time);
                    viewHolderComment1.backgroundColorComment = (ImageView) convertView.findViewById(R.id.background_cricle);
                    viewHolderComment1.contentComment = (TextView) convertView.findViewById(R.id.item_intelligence_content);
                    viewHolderComment1.line = convertView.findViewById(R.id.line_intelligence);
                    convertView.setTag(viewHolderComment1);
                } else {
                    viewHolderComment1 = (ViewHolderComment) convertView.getTag();
                }
                // The display name and red marker are fixed for this type; the item's user_name is
                // not read.
                viewHolderComment1.userNameComment.setText("齐鲁壹点");
                viewHolderComment1.userNameComment.setTextColor(context.getResources().getColor(R.color.intelligence_red));
                viewHolderComment1.backgroundColorComment.setImageResource(R.drawable.shape_intelligence_red);
                viewHolderComment1.timeComment.setText(date);
                viewHolderComment1.contentComment.setText(intelligenceDetailListObj.getContent());
                // The item's user_img is loaded into the avatar, with the yidian image as the
                // placeholder until it arrives.
                Glide.with(context).load(intelligenceDetailListObj.getUser_img()).placeholder(R.mipmap.yidian).into(viewHolderComment1.userImgComment);
                // Hiding the divider under the last row keeps the list from ending in a line; the
                // same check repeats for type 2.
                if (position == list.size() - 1) {
                    viewHolderComment1.line.setVisibility(View.GONE);
                } else {
                    viewHolderComment1.line.setVisibility(View.VISIBLE);
                }
                break;

            // 用户评论，发布者本人显示为蓝色
            case 2:
                ViewHolderComment viewHolderComment2 = null;
                if (!cached) {
                    convertView = inflater.inflate(R.layout.item_intelligence_detail, null);
                    viewHolderComment2 = new ViewHolderComment();
                    viewHolderComment2.userImgComment = (CircleImageView) convertView.findViewById(R.id.intelligence_list_user_img);
                    viewHolderComment2.userNameComment = (TextView) convertView.findViewById(R.id.intelligence_list_user_name);
                    viewHolderComment2.timeComment = (TextView) convertView.findViewById(R.id.intelligence_list_time);
                    viewHolderComment2.backgroundColorComment = (ImageView) convertView.findViewById(R.id.background_cricle);
                    viewHolderComment2.contentComment = (TextView) convertView.findViewById(R.id.item_intelligence_content);
                    viewHolderComment2.line = convertView.findViewById(R.id.line_intelligence);
                    convertView.setTag(viewHolderComment2);
                } else {
                    viewHolderComment2 = (ViewHolderComment) convertView.getTag();
                }

                // An empty user name gets the yellow style, the same as a name that differs from
                // userName; only an exact equals match turns the row blue. For example, with
                // userName "A" an item named "A" is blue and one named "AB" is yellow.
                if (!CommonUtil.isEmpty(intelligenceDetailListObj.getUser_name())) {
                    if (intelligenceDetailListObj.getUser_name().equals(userName)) {
                        viewHolderComment2.userNameComment.setText(intelligenceDetailListObj.getUser_name());
                        viewHolderComment2.userNameComment.setTextColor(context.getResources().getColor(R.color.intelligence_blue));
                        viewHolderComment2.backgroundColorComment.setImageResource(R.drawable.shape_intelligence_blue);
                        viewHolderComment2.timeComment.setText(date);
                    } else {
                        viewHolderComment2.userNameComment.setText(intelligenceDetailListObj.getUser_name());
                        viewHolderComment2.userNameComment.setTextColor(context.getResources().getColor(R.color.intelligence_yellow));
                        viewHolderComment2.backgroundColorComment.setImageResource(R.drawable.shape_intelligence_yellow);
                        viewHolderComment2.timeComment.setText(date);
                    }
                } else {
                    viewHolderComment2.userNameComment.setText(intelligenceDetailListObj.getUser_name());
                    viewHolderComment2.userNameComment.setTextColor(context.getResources().getColor(R.color.intelligence_yellow));
                    viewHolderComment2.backgroundColorComment.setImageResource(R.drawable.shape_intelligence_yellow);
                    viewHolderComment2.timeComment.setText(date);
                }


                viewHolderComment2.contentComment.setText(intelligenceDetailListObj.getContent());
                // Commenters fall back to user_mine_default instead of the yidian image used for
                // type 1.
                Glide.with(context).load(intelligenceDetailListObj.getUser_img()).placeholder(R.mipmap.user_mine_default).into(viewHolderComment2.userImgComment);
                if (position == list.size() - 1) {
                    viewHolderComment2.line.setVisibility(View.GONE);
                } else {
                    viewHolderComment2.line.setVisibility(View.VISIBLE);
                }
                break;


            //链接
            case 3:
                ViewHolderLink viewHolderLink3 = null;

                if (!cached) {
                    // Link rows use the separate item_intelligence_detail_z layout with their own
                    // holder type.
                    convertView = inflater.inflate(R.layout.item_intelligence_detail_z, null);
                    viewHolderLink3 = new ViewHolderLink();
                    viewHolderLink3.userImgLink = (CircleImageView) convertView.findViewById(R.id.intelligence_list_user_img_link);
                    viewHolderLink3.userNameLink = (TextView) convertView.findViewById(R.id.intelligence_list_user_name_link);
                    viewHolderLink3.contentLink = (TextView) convertView.findViewById(R.id.item_intelligence_content_link);
                    viewHolderLink3.timeLink = (TextView) convertView.findViewById(R.id.intelligence_list_time_link);
                    viewHolderLink3.link = (RelativeLayout) convertView.findViewById(R.id.item_intelligence_detail_z_link);
                    viewHolderLink3.backgroundColorLink = (ImageView) convertView.findViewById(R.id.background_circle_link);
                    convertView.setTag(viewHolderLink3);
                } else {
                    viewHolderLink3 = (ViewHolderLink) convertView.getTag();
                }

                // Link cards are always labeled with the fixed red name, like type 1 rows.
                viewHolderLink3.userNameLink.setText("齐鲁壹点");
                viewHolderLink3.userNameLink.setTextColor(context.getResources().getColor(R.color.intelligence_red));
                viewHolderLink3.timeLink.setText(date);
                viewHolderLink3.backgroundColorLink.setImageResource(R.drawable.shape_intelligence_red);

                // No image source is passed, so the avatar relies on the yidian placeholder.
                Glide.with(context).load("").placeholder(R.mipmap.yidian).into(viewHolderLink3.userImgLink);

                String id = "";
                String type1 = "";
                String url = "";

                String content = intelligenceDetailListObj.getContent();

                // With empty content, the card gets no title and no click handler.
                if (!CommonUtil.isEmpty(content)) {

                    Logger.d("情报站详情--------链接内容：" + content);

                    try {
                        // content must be a JSON object carrying id, type, url and title. If a key
                        // is missing, getString throws and the later keys stay unread; a missing
                        // url, for example, leaves url as "" and title at its earlier value.
                        JSONObject jsonObject = new JSONObject(content);
                        id = jsonObject.getString("id");
                        type1 = jsonObject.getString("type");
                        url = jsonObject.getString("url");
                        // title is written to the field rather than a local, so each link row that
                        // binds overwrites it.
                        title = jsonObject.getString("title");
                        Logger.d("---url----" + url + "--title--" + title + "-------id------" + id + "-------type1-----" + type1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Final copies let the click listener capture this row's values at bind time.
                    final String _id = id;
                    final String _type = type1;
                    final String _url = url;
                    viewHolderLink3.contentLink.setText(title);
                    viewHolderLink3.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap does nothing unless id, type and url are all non-empty.
                            if (!CommonUtil.isEmpty(_id) && !CommonUtil.isEmpty(_type) && !CommonUtil.isEmpty(_url)) {
                                Intent intent = new Intent(context, NewsDetailTextActivity.class);
                                intent.putExtra("newsid", _id);
                                // A type given as the text "null" is sent as an empty newstype.
                                // Any other type must parse as an integer, so "2" is sent as the
                                // int 2, and a non-numeric type throws inside the click.
                                if ("null".equals(_type)) {
                                    intent.putExtra("newstype", "");
                                } else {
                                    intent.putExtra("newstype", Integer.valueOf(_type));
                                }
                                intent.putExtra("detailUrl", _url);
                                context.startActivity(intent);
                            }
                        }
                    });
                }

                break;
        }

        // For types 1 to 3 this is always the newly inflated row.
        return convertView;
    }

    /**
     * Holds the views of an item_intelligence_detail row, shared by types 1 and 2 so both can fill
     * the same fields.
     */
    class ViewHolderComment {
        CircleImageView userImgComment;
        TextView userNameComment;
        TextView timeComment;
        ImageView backgroundColorComment;
        TextView contentComment;
        View line;
    }

    /**
     * Holds the views of an item_intelligence_detail_z link row; link is the tappable area that
     * opens the news detail.
     */
    class ViewHolderLink {
        CircleImageView userImgLink;
        TextView userNameLink;
        TextView contentLink;
        TextView timeLink;
        ImageView backgroundColorLink;
        RelativeLayout link;
    }

}
