/*
 * Drives a RecyclerView of one comment and its replies. Row 0 shows the top comment given to the
 * constructor, the middle rows show the reply list, and the last row is a load-more footer whose
 * text depends on canLoad. getItemViewType picks the row kind from the position alone, and
 * onBindViewHolder maps the position back to data, so both must keep the same layout. Each reply
 * can be liked once, which updates the reply object and its counter in place.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.CommentRecycleHolder;
import cn.com.renrano.qiluyidian.holder.LoadRecycleHolder;
import cn.com.renrano.qiluyidian.obj.CommentObject;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter
{
	/** 评论类型 **/
	public static final int COMMENT_TYPE = 1;
	/** 加载loadmore **/
	public static final int LOAD_MORE = 2;
	/** 回复类型 **/
	public static final int REPLY_TYPE = 3;
	private Context mContext;
	private CommentObject comment;
	private ArrayList<CommentObject> arrayList;
	/** 上拉加载显示 **/
	private boolean canLoad;

	public CommentAdapter(CommentObject coment, ArrayList<CommentObject> arrayList, Context context)
	{
		super();
		this.comment = coment;
		this.arrayList = arrayList;
		this.mContext = context;
	}

	public boolean isCanLoad()
	{
		return canLoad;
	}

	/**
	 * Only changes the flag. The footer reads it the next time it is bound, so the caller must
	 * rebind or notify the adapter for the footer text to change.
	 */
	public void setCanLoad(boolean canLoad)
	{
		this.canLoad = canLoad;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
	{
		RecyclerView.ViewHolder holder = null;
		View view;
		LinearLayout.LayoutParams lp;
		final CommentRecycleHolder commentHolder;
		// Every type gets full width and wrapped height. A type outside the three constants falls
		// through and returns null.
		if (viewType == COMMENT_TYPE)
		{
			view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_news_comment_top, null);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			holder = commentHolder = new CommentRecycleHolder(view);
			// The top comment's like box is disabled and cleared here. Bind later sets its checked
			// state from the data, but no click listener is ever attached for position 0.
			commentHolder.getZanCheck().setEnabled(false);
			commentHolder.getZanCheck().setChecked(false);
		}
		else if (viewType == LOAD_MORE)
		{
			view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.load_more_footer, null);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			holder = new LoadRecycleHolder(view);
		}
		else if (viewType == REPLY_TYPE)
		{
			view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_news_comment, null);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Replies are indented by the comment_margin_left dimension and hide their reply
			// count, which sets them apart from the top comment.
			lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.comment_margin_left), 0, 0, 0);
			view.setLayoutParams(lp);
			holder = commentHolder = new CommentRecycleHolder(view);
			commentHolder.getCommentNum().setVisibility(View.GONE);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder recyclerView, int position)
	{
		int type = recyclerView.getItemViewType();
		final CommentObject obj;
		final CommentRecycleHolder commentHolder;
		switch (type)
		{
		case COMMENT_TYPE:
		case REPLY_TYPE:
			// Position 0 maps to the top comment, and every later comment row maps to
			// arrayList[position - 1]. With 3 replies, positions 1 to 3 read indices 0 to 2.
			if (position == 0)
			{
				obj = comment;
			}
			else
				obj = arrayList.get(position - 1);
			commentHolder = (CommentRecycleHolder) recyclerView;
			if (obj != null)
			{
				Glide.with(mContext).load(obj.getHeadimg()).placeholder(R.mipmap.user_mine_default).into(commentHolder.getUserLogo());
				commentHolder.getUserName().setText(obj.getUsername());
				commentHolder.getUserComment().setText(obj.getContent());
				commentHolder.getCommentTime().setText(obj.getPublishtime());
				commentHolder.getZanCheck().setText(String.valueOf(obj.getPraisecount()));
				commentHolder.getZanCheck().setChecked(obj.isZan());
				commentHolder.getCommentNum().setText(String.valueOf(obj.getCommentcount()));

				// 顶评论不能操作
				if (position != 0)
				{
					commentHolder.getZanCheck().setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// Tapping a reply that is already liked only keeps the box checked and
							// shows a toast, so repeated taps never raise the count twice.
							if (obj.isZan())
							{
								commentHolder.getZanCheck().setChecked(true);
								Toast.makeText(mContext, mContext.getString(R.string.zan_already), Toast.LENGTH_LONG).show();
							}
							else
							{
								final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.zan_add);
								anim.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{
									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
									}
								});
								commentHolder.getZanCheck().startAnimation(anim);
								// The count is parsed from its string form and incremented, so "7"
								// becomes "8". The liked flag is then set, so the next tap takes
								// the already-liked branch.
								obj.setPraisecount(String.valueOf(Integer.parseInt(String.valueOf(obj.getPraisecount())) + 1));
								obj.setIsZan(true);
								commentHolder.getZanCheck().setText(String.valueOf(obj.getPraisecount()));
							}
						}

					});
				}
			}

			break;

		case LOAD_MORE:
			LoadRecycleHolder loadHolder = (LoadRecycleHolder) recyclerView;
			// When canLoad is true, the spinner shows with the load-more text. When it is false,
			// the spinner is hidden but keeps its space, and the no-more text shows.
			if (isCanLoad())
			{
				loadHolder.getBar().setVisibility(View.VISIBLE);
				loadHolder.getInfoText().setText(mContext.getString(R.string.add_more_text));

			}
			else
			{
				loadHolder.getBar().setVisibility(View.INVISIBLE);
				loadHolder.getInfoText().setText(mContext.getString(R.string.not_more));
			}
			break;
		}
	}

	@Override
	public int getItemCount()
	{
		// The two extra rows are the top comment and the footer, so a null or empty reply list
		// still gives 2 rows.
		return 2 + getCommentCount();
	}

	public int getCommentCount()
	{
		return arrayList == null ? 0 : arrayList.size();
	}
	@Override
	public int getItemViewType(int position)
	{
		int type = 0;
		if (position == 0)
		{
			type = COMMENT_TYPE;
		}
		else
		{
			// The last row is always the footer.
			if (position == getItemCount() - 1)
			{
				type = LOAD_MORE;
			}
			else
				type = REPLY_TYPE;
		}
		return type;
	}

	class TitleHolder extends RecyclerView.ViewHolder
	{

		public TitleHolder(View itemView)
		{
			super(itemView);
		}

	}
}
