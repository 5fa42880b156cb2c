/*
 * Binds a list of IntelligenceObj posts to list rows, choosing one of four row layouts per item.
 * Videos and one-image posts use a large single-image layout, posts with no images use a text-only
 * layout, four images use their own grid, and the other counts from two to nine share a general
 * grid. The caller hands data in through setList, and the list then drives getCount and getView.
 * Each getView call reads the item at its position, inflates the chosen layout, stores its child
 * views in the matching holder class as the row's tag, and fills the top badge, text, comment
 * count and images. Grid rows pass their image URLs to IntelligenceListImgsAdapter, which draws
 * each cell.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.IntelligenceListImageUrls;
import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be an Activity, because getView casts it to Activity to read the width; any
 * other Context fails with ClassCastException on the first video or one-image row.
 */
public class IntelligenceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; it stays null until setList is called, and getCount treats
	 * null as an empty list.
	 */
	private List<IntelligenceObj> list;
	private Context context;
	public IntelligenceAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged, so the list does not
	 * redraw by itself.
	 */
	public void setList(List<IntelligenceObj> list){
		this.list = list;
	}
	@Override
	public int getCount() {

		return list == null?0:list.size();
	}

	@Override
	public IntelligenceObj getItem(int position) {
		// Unlike getCount, there is no null check, so calling this before setList throws
		// NullPointerException.
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so ids do not stay with a post when the list changes.
		return id;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		IntelligenceObj intelligenceObj = list.get(pos);
		// is_top arrives as a string; null becomes 0, while a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		int isTop = (intelligenceObj.getIs_top() != null)? Integer.valueOf(intelligenceObj.getIs_top()) : 0;

		View contentView;
		String content;

		ThreeViewHolder threeViewHolder;
		OneViewHolder oneViewHolder;
		NoViewHolder noViewHolder;
		FourViewHolder fourViewHolder;

		int threeInit = 0;
		int oneInit = 0;
		int noInit = 0;
		int fourInit = 0;


		// An empty is_video is treated like any other non-video post and picks its layout from
		// the image count.
		{

			// Only the exact string "1" selects the video row, which reuses the large single-image
			// layout and puts the video thumbnail in its image.
			if ("1".equals(intelligenceObj.getIs_video())) {
				if (oneInit == 0) {
					// The layout is inflated with a null parent, so layout_ attributes on the
					// row's root element are ignored and the list supplies default params.
					contentView = inflater.inflate(R.layout.item_intelligence_one_img, null);
					v = contentView;
					oneViewHolder = new OneViewHolder();
					oneViewHolder.intellgence_istop_one = (TextView) contentView.findViewById(R.id.intellgence_istop_tv_one);
					oneViewHolder.intelligence_comment_one = (TextView) contentView.findViewById(R.id.intelligence_comment_tv_one);
					oneViewHolder.intellgence_location_one = (TextView) contentView.findViewById(R.id.intellgence_location_tv_one);
					oneViewHolder.intellgence_time_one = (TextView) contentView.findViewById(R.id.intellgence_time_tv_one);
					oneViewHolder.intellgence_iv_one = (ImageView) contentView.findViewById(R.id.intellgence_iv_one);
					oneViewHolder.intellgence_iv_one_line = (ImageView) contentView.findViewById(R.id.intellgence_iv_one_line);
					oneViewHolder.comment_count_one = (TextView) contentView.findViewById(R.id.tv_intellgence_comment_one);
					oneViewHolder.video_play_iv = (ImageView) contentView.findViewById(R.id.video_play);
					contentView.setTag(oneViewHolder);
				} else {
					oneViewHolder = (OneViewHolder) v.getTag();
				}

				// The play icon is turned on here and off in the one-image case, because both
				// cases share this layout.
				oneViewHolder.video_play_iv.setVisibility(View.VISIBLE);

				// The badge shows for any is_top up to 5: "3" shows it, "6" hides it, and a
				// missing value, read as 0, also shows it.
				if (isTop <= 5) {
					oneViewHolder.intellgence_istop_one.setVisibility(View.VISIBLE);
				} else
					oneViewHolder.intellgence_istop_one.setVisibility(View.GONE);
				// Removes every plain space but no other whitespace; a null source_content throws
				// NullPointerException.
				content = intelligenceObj.getSource_content().replaceAll(" ", "");

				oneViewHolder.intelligence_comment_one.setText(content);
				oneViewHolder.intellgence_location_one.setText(intelligenceObj.getAddress());
				oneViewHolder.intellgence_time_one.setText(intelligenceObj.getTimestr());


				// h is the pixel width returned for the activity, taken as the row width from
				// which the square image is sized.
				int h = CommonUtil.getWidthPixels((Activity) context);
				int padding = CommonUtil.dip2px(context, 4);

				// The square side equals two grid cells plus one gap: with h = 1080 and padding =
				// 12, (1080 / 3 - 24) * 2 + 12 = 336 * 2 + 12 = 684 px, which matches two 336 px
				// cells from IntelligenceListImgsAdapter.
				oneViewHolder.intellgence_iv_one.getLayoutParams().width = (h / 3 - padding * 2) * 2 + padding;
				oneViewHolder.intellgence_iv_one.getLayoutParams().height = (h / 3 - padding * 2) * 2 + padding;
				oneViewHolder.intellgence_iv_one.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// The overlay image gets the same square size as the picture beneath it.
				oneViewHolder.intellgence_iv_one_line.getLayoutParams().width = (h / 3 - padding * 2) * 2 + padding;
				oneViewHolder.intellgence_iv_one_line.getLayoutParams().height = (h / 3 - padding * 2) * 2 + padding;

				// The video thumbnail URL is loaded as it stands, without the "-contentimage"
				// suffix that image rows append.
				Glide.with(context)
						.load(intelligenceObj.getVideoimg())
						.placeholder(R.mipmap.qlyd_default_z)
						.into(oneViewHolder.intellgence_iv_one);
				// The comment count is a string: empty, zero or negative hides the badge, a
				// positive number is shown as given, and a non-numeric value throws from
				// Integer.valueOf.
				if (!CommonUtil.isEmpty(intelligenceObj.getCommentcount())) {
					if (Integer.valueOf(intelligenceObj.getCommentcount()) <= 0) {
						oneViewHolder.comment_count_one.setVisibility(View.GONE);
					} else {
						oneViewHolder.comment_count_one.setVisibility(View.VISIBLE);
						oneViewHolder.comment_count_one.setText(intelligenceObj.getCommentcount());
					}

				} else {
					oneViewHolder.comment_count_one.setVisibility(View.GONE);
				}
			} else {
				// A post with no image list object throws NullPointerException here. Counts above
				// nine match no case, so v is returned exactly as passed in, without binding.
				int size = list.get(pos).getImagelist().size();
				switch (size) {
					case 0:
						//无图
						if (noInit == 0) {
							contentView = inflater.inflate(R.layout.item_intelligence_no_img, null);
							v = contentView;
							noViewHolder = new NoViewHolder();
							noViewHolder.intellgence_istop_no = (TextView) contentView.findViewById(R.id.intellgence_istop_tv_no);
							noViewHolder.intelligence_comment_no = (TextView) contentView.findViewById(R.id.intelligence_comment_tv_no);
							noViewHolder.intellgence_location_no = (TextView) contentView.findViewById(R.id.intellgence_location_tv_no);
							noViewHolder.intellgence_time_no = (TextView) contentView.findViewById(R.id.intellgence_time_tv_no);
							noViewHolder.intelligence_commentcount = (TextView) contentView.findViewById(R.id.tv_intellgence_commentcount);
							contentView.setTag(noViewHolder);
						} else {
							noViewHolder = (NoViewHolder) v.getTag();
						}

						// Same top-badge rule as the video row.
						if (isTop <= 5) {
							noViewHolder.intellgence_istop_no.setVisibility(View.VISIBLE);
						} else
							noViewHolder.intellgence_istop_no.setVisibility(View.GONE);
						content = intelligenceObj.getSource_content().replaceAll(" ", "");

						noViewHolder.intelligence_comment_no.setText(content);
						noViewHolder.intellgence_location_no.setText(intelligenceObj.getAddress());
						noViewHolder.intellgence_time_no.setText(intelligenceObj.getTimestr());
						String commentcount = intelligenceObj.getCommentcount();
						// Same comment-count rule as the video row, read once into a local.
						if (!CommonUtil.isEmpty(commentcount)) {
							if (Integer.valueOf(commentcount) <= 0) {
								noViewHolder.intelligence_commentcount.setVisibility(View.GONE);
							} else {
								noViewHolder.intelligence_commentcount.setVisibility(View.VISIBLE);
								noViewHolder.intelligence_commentcount.setText(intelligenceObj.getCommentcount());
							}
						} else {
							noViewHolder.intelligence_commentcount.setVisibility(View.GONE);
						}
						break;
					case 1:
						//为1时候为大图模式，这个模式较为独立
						if (oneInit == 0) {
							// Same holder setup as the video row, since both use the same layout.
							contentView = inflater.inflate(R.layout.item_intelligence_one_img, null);
							v = contentView;
							oneViewHolder = new OneViewHolder();
							oneViewHolder.intellgence_istop_one = (TextView) contentView.findViewById(R.id.intellgence_istop_tv_one);
							oneViewHolder.intelligence_comment_one = (TextView) contentView.findViewById(R.id.intelligence_comment_tv_one);
							oneViewHolder.intellgence_location_one = (TextView) contentView.findViewById(R.id.intellgence_location_tv_one);
							oneViewHolder.intellgence_time_one = (TextView) contentView.findViewById(R.id.intellgence_time_tv_one);
							oneViewHolder.intellgence_iv_one = (ImageView) contentView.findViewById(R.id.intellgence_iv_one);
							oneViewHolder.intellgence_iv_one_line = (ImageView) contentView.findViewById(R.id.intellgence_iv_one_line);
							oneViewHolder.comment_count_one = (TextView) contentView.findViewById(R.id.tv_intellgence_comment_one);
							oneViewHolder.video_play_iv = (ImageView) contentView.findViewById(R.id.video_play);
							contentView.setTag(oneViewHolder);
						} else {
							oneViewHolder = (OneViewHolder) v.getTag();
						}

						if (isTop <= 5) {
							oneViewHolder.intellgence_istop_one.setVisibility(View.VISIBLE);
						} else
							oneViewHolder.intellgence_istop_one.setVisibility(View.GONE);

						// Hidden here because video rows share this layout and turn the icon on.
						oneViewHolder.video_play_iv.setVisibility(View.GONE);

						content = intelligenceObj.getSource_content().replaceAll(" ", "");

						oneViewHolder.intelligence_comment_one.setText(content);
						oneViewHolder.intellgence_location_one.setText(intelligenceObj.getAddress());
						oneViewHolder.intellgence_time_one.setText(intelligenceObj.getTimestr());


						// Same square sizing as the video row: for a 1080 px width and 12 px
						// padding, both sides come out at 684 px.
						int h = CommonUtil.getWidthPixels((Activity) context);
						int padding = CommonUtil.dip2px(context, 4);

						oneViewHolder.intellgence_iv_one.getLayoutParams().width = (h / 3 - padding * 2) * 2 + padding;
						oneViewHolder.intellgence_iv_one.getLayoutParams().height = (h / 3 - padding * 2) * 2 + padding;
						oneViewHolder.intellgence_iv_one.setScaleType(ImageView.ScaleType.CENTER_CROP);

						oneViewHolder.intellgence_iv_one_line.getLayoutParams().width = (h / 3 - padding * 2) * 2 + padding;
						oneViewHolder.intellgence_iv_one_line.getLayoutParams().height = (h / 3 - padding * 2) * 2 + padding;

						// Only the first image is used; an empty URL skips loading, and a
						// non-empty one gets "-contentimage" appended and uses the qlyd_b_z
						// placeholder.
						if (!CommonUtil.isEmpty(intelligenceObj.getImagelist().get(0).getImgurl())) {
							Glide.with(context)
									.load(intelligenceObj.getImagelist().get(0).getImgurl() + "-contentimage")
									.placeholder(R.mipmap.qlyd_b_z)
									.into(oneViewHolder.intellgence_iv_one);
						}

						// Same comment-count rule; this TextView sits in the single-image layout.
						if (!CommonUtil.isEmpty(intelligenceObj.getCommentcount())) {
							if (Integer.valueOf(intelligenceObj.getCommentcount()) <= 0) {
								oneViewHolder.comment_count_one.setVisibility(View.GONE);
							} else {
								oneViewHolder.comment_count_one.setVisibility(View.VISIBLE);
								oneViewHolder.comment_count_one.setText(intelligenceObj.getCommentcount());
							}
						} else {
							oneViewHolder.comment_count_one.setVisibility(View.GONE);

						}
						break;
					// Every count from two to nine except four falls through to the general grid
					// layout, and this code does not set its column count.
					case 2:
					case 3:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						if (threeInit == 0) {
							contentView = inflater.inflate(R.layout.item_intelligence_layout, null);

							v = contentView;

							threeViewHolder = new ThreeViewHolder();
							threeViewHolder.intellgence_istop_three = (TextView) contentView.findViewById(R.id.intellgence_istop_tv);
							threeViewHolder.intelligence_comment_three = (TextView) contentView.findViewById(R.id.intelligence_comment);
							threeViewHolder.intellgence_location_three = (TextView) contentView.findViewById(R.id.intellgence_location_tv);
							threeViewHolder.intellgence_time_three = (TextView) contentView.findViewById(R.id.intellgence_time_tv);
							threeViewHolder.intellgence_gridview_three = (MyGridView) contentView.findViewById(R.id.intellgence_gridview_imgs);
							threeViewHolder.comment_count_more=(TextView) contentView.findViewById(R.id.comment_count_more);
							contentView.setTag(threeViewHolder);
						} else {
							threeViewHolder = (ThreeViewHolder) v.getTag();
						}

						if (isTop <= 5) {
							threeViewHolder.intellgence_istop_three.setVisibility(View.VISIBLE);


						} else
							threeViewHolder.intellgence_istop_three.setVisibility(View.GONE);

						// Spaces are stripped the same way as in the other rows.
						content = intelligenceObj.getSource_content().replaceAll(" ", "");

						threeViewHolder.intelligence_comment_three.setText(content);
						threeViewHolder.intellgence_location_three.setText(intelligenceObj.getAddress());
						threeViewHolder.intellgence_time_three.setText(intelligenceObj.getTimestr());


						ArrayList<IntelligenceListImageUrls> imagelist1 = intelligenceObj.getImagelist();
						// The grid is made non-clickable, unpressed and disabled, so its cells do
						// not react to presses.
						threeViewHolder.intellgence_gridview_three.setClickable(false);
						threeViewHolder.intellgence_gridview_three.setPressed(false);
						threeViewHolder.intellgence_gridview_three.setEnabled(false);
						// A new image adapter is created on every bind and holds the post's own
						// image list reference.
						threeViewHolder.intellgence_gridview_three.setAdapter(new IntelligenceListImgsAdapter(context, imagelist1));
						// Same comment-count rule, shown in this layout's comment_count_more view.
						if (!CommonUtil.isEmpty(intelligenceObj.getCommentcount())) {
							if (Integer.valueOf(intelligenceObj.getCommentcount()) <= 0) {
								threeViewHolder.comment_count_more.setVisibility(View.GONE);
							} else {
								threeViewHolder.comment_count_more.setVisibility(View.VISIBLE);
								threeViewHolder.comment_count_more.setText(intelligenceObj.getCommentcount());
							}
						}else {
							threeViewHolder.comment_count_more.setVisibility(View.GONE);
						}
						break;
					// Four images get their own layout and holder, separate from the general grid.
					case 4:
						if (fourInit == 0) {
							contentView = inflater.inflate(R.layout.item_intelligence_layout_four, null);
							v = contentView;
							fourViewHolder = new FourViewHolder();
							fourViewHolder.intellgence_istop_four = (TextView) contentView.findViewById(R.id.intellgence_istop_tv_four);
							fourViewHolder.intelligence_comment_four = (TextView) contentView.findViewById(R.id.intelligence_comment_four);
							fourViewHolder.intellgence_location_four = (TextView) contentView.findViewById(R.id.intellgence_location_tv_four);
							fourViewHolder.intellgence_time_four = (TextView) contentView.findViewById(R.id.intellgence_time_tv_four);
							fourViewHolder.intellgence_gridview_four = (MyGridView) contentView.findViewById(R.id.intellgence_gridview_imgs_four);
							fourViewHolder.comment_count = (TextView) contentView.findViewById(R.id.comment_count_four);
							contentView.setTag(fourViewHolder);
						} else {
							fourViewHolder = (FourViewHolder) v.getTag();
						}

						if (isTop <= 5) {
							fourViewHolder.intellgence_istop_four.setVisibility(View.VISIBLE);
						} else
							fourViewHolder.intellgence_istop_four.setVisibility(View.GONE);

						content = intelligenceObj.getSource_content().replaceAll(" ", "");

						fourViewHolder.intelligence_comment_four.setText(content);
						fourViewHolder.intellgence_location_four.setText(intelligenceObj.getAddress());
						fourViewHolder.intellgence_time_four.setText(intelligenceObj.getTimestr());


						ArrayList<IntelligenceListImageUrls> imagelist = intelligenceObj.getImagelist();
						// 四张图时两列，其余三列
						if (imagelist.size() == 4) {
							// Four images in two columns give a two-by-two block.
							fourViewHolder.intellgence_gridview_four.setNumColumns(2);
						} else {
							fourViewHolder.intellgence_gridview_four.setNumColumns(3);
						}
						fourViewHolder.intellgence_gridview_four.setClickable(false);
						fourViewHolder.intellgence_gridview_four.setPressed(false);
						fourViewHolder.intellgence_gridview_four.setEnabled(false);
						// Like the general grid, this gets a fresh image adapter on each bind and
						// stays disabled.
						fourViewHolder.intellgence_gridview_four.setAdapter(new IntelligenceListImgsAdapter(context, imagelist));
						if (!CommonUtil.isEmpty(intelligenceObj.getCommentcount())) {
							if (Integer.valueOf(intelligenceObj.getCommentcount()) <= 0) {
								fourViewHolder.comment_count.setVisibility(View.GONE);
							} else {
								fourViewHolder.comment_count.setVisibility(View.VISIBLE);
								fourViewHolder.comment_count.setText(intelligenceObj.getCommentcount());
							}
						}else {
							fourViewHolder.comment_count.setVisibility(View.GONE);
						}
						break;

				}
			}
		}


		// The row inflated for counts 0 to 9, or for videos, or otherwise the unchanged view that
		// was passed in.
		return v;
	}

	/**
	 * Holder for the general grid row; its views are looked up once after inflation and stored as
	 * the row's tag.
	 */
	class ThreeViewHolder{
		TextView intellgence_istop_three;
		MyGridView intellgence_gridview_three;
		TextView intelligence_comment_three;
		TextView intellgence_location_three;
		TextView intellgence_time_three;
		TextView comment_count_more;
	}

	/**
	 * Holder for the large single-image row shared by video and one-image posts; video_play_iv is
	 * switched on or off on each bind.
	 */
	class OneViewHolder{
		TextView intellgence_istop_one;
		ImageView intellgence_iv_one;
		ImageView intellgence_iv_one_line;
		TextView intelligence_comment_one;
		TextView intellgence_location_one;
		TextView intellgence_time_one;
		TextView comment_count_one;
		ImageView video_play_iv;
	}

	/**
	 * Holder for the text-only row, with no image views.
	 */
	class NoViewHolder{
		TextView intellgence_istop_no;
		TextView intelligence_comment_no;
		TextView intellgence_location_no;
		TextView intellgence_time_no;
		TextView intelligence_commentcount;
	}

	/**
	 * Holder for the four-image grid row.
	 */
	class FourViewHolder{
		TextView intellgence_istop_four;
		MyGridView intellgence_gridview_four;
		TextView intelligence_comment_four;
		TextView intellgence_location_four;
		TextView intellgence_time_four;
		TextView comment_count;
	}


}
