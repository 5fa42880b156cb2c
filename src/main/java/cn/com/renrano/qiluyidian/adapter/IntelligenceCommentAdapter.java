/*
 * Binds comment rows for a list view and lets the user like a comment from its check box. The host
 * sets the comment list with setList, then getView builds each row and asks DbFunction whether the
 * comment was already liked. A tap on the box posts a like to the server. On success the like is
 * saved through DbFunction and the new count is written back into the list item, so rows rebuilt
 * later show the updated number.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.entities.IntelligencelikeClike;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceCommentAdapter extends BaseAdapter{
	private List<CommentObject> list;
	private Context context;
    private LayoutInflater inflater;
    private DbFunction dbFunction;
	/**
	 * The DbFunction passed here is used both to check whether a comment was liked and to record
	 * new likes.
	 */
	public IntelligenceCommentAdapter(Context context,DbFunction dbFunction) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dbFunction=dbFunction;
	}
	
	public void setList(List<CommentObject> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, before setList is called, shows as an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public CommentObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			// A new row is inflated on every call; the passed convertView is not reused.
			convertView = inflater.inflate(R.layout.item_intelligence_comment, null);
			TextView text = (TextView) convertView.findViewById(R.id.tvText);
			TextView praiseCount=(TextView)convertView.findViewById(R.id.praise_count);
			TextView name=(TextView)convertView.findViewById(R.id.name);
			TextView time=(TextView)convertView.findViewById(R.id.time);
			CircleImageView cv=(CircleImageView)convertView.findViewById(R.id.civ_comment);
			View line=convertView.findViewById(R.id.intelligence_comment_line);
			CheckBox imgbtn_praise=(CheckBox)convertView.findViewById(R.id.imgbtn_praise);
			TextView countadd=(TextView)convertView.findViewById(R.id.tvPraiseCount);
			final CommentObject o = getItem(position);
			if(!CommonUtil.isEmpty(o.getHeadimg())){
				ImageLoader.getInstance().displayImage(o.getHeadimg(), cv);
			}
			text.setText(o.getContent());
			praiseCount.setText(o.getPraisecount());
			name.setText(o.getUsername());
			time.setText(o.getPublishtime());
			// The box is first reset, and is checked below only when DbFunction returns a like
			// record for this comment.
			imgbtn_praise.setChecked(false);
			// The divider under the last comment is hidden.
			if(position==list.size()-1){
				line.setVisibility(View.GONE);
			}else{
				line.setVisibility(View.VISIBLE);
			}
			//判断评论是否已赞
			IntelligencelikeClike clickIntelligenceComment=null;
			try {
				// The comment id must parse as an integer; a non-numeric id is caught here and the
				// row is shown as not liked.
				clickIntelligenceComment=dbFunction.isClickIntelligenceComment(Integer.valueOf(list.get(position).getCommentid()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(clickIntelligenceComment!=null){
				praiseCount.setTextColor(context.getResources().getColor(R.color.intelligence_red));
				imgbtn_praise.setChecked(true);
			}
			imgbtn_praise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.d("---------imgbtn_praise-----------");
					// The check box has already toggled when onClick runs, so an unchecked box
					// here means it was checked before: it is set back and the user is told the
					// comment was already liked.
					if(!imgbtn_praise.isChecked()){
						imgbtn_praise.setChecked(true);
						CommonUtil.showCustomToast(context, context.getString(R.string.zan_already));
					}else{
						// With an empty comment id, the like is stored only through DbFunction and
						// the count is raised without a server call.
						if(CommonUtil.isEmpty(o.getCommentid())){
							Logger.d("---------isEmpty-----------");
							dbFunction.saveIntelligenceCheckDate(o.getCommentid()+"", "1");
							// The new count is taken from the displayed text, so "12" becomes 13,
							// and it is stored in the list item so a rebuilt row keeps it.
							int Count=Integer.parseInt(praiseCount.getText().toString().trim())+1;
							praiseCount.setText(""+Count);
							praiseCount.setTextColor(context.getResources().getColor(R.color.intelligence_red));
							list.get(position).setPraisecount(Count+"");
						}else{
							JSONObject j=new JSONObject();
							try {
								j.put("comment_id", o.getCommentid());
								j.put("version", "473");//情报站评论点赞
							} catch (JSONException e) {
								e.printStackTrace();
							}
							NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWSOURCE_PRAISE_ADD(), j, new NetworkConnect.NetworkResoponeInterface() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										int rc = response.getInt("rc");
										String des = response.getString("des");
										// Only rc 0 counts as success; other codes leave the count
										// and the saved likes unchanged.
										if (rc == 0) {
											dbFunction.saveIntelligenceCheckDate(o.getCommentid()+"", "1");
											// The tvPraiseCount label is shown for the zan_add
											// animation and hidden again when the animation ends.
											countadd.setVisibility(View.VISIBLE);
											Animation anim = AnimationUtils.loadAnimation(context, R.anim.zan_add);
											anim.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(Animation animation) {
												}

												@Override
												public void onAnimationEnd(Animation animation) {
													countadd.setVisibility(View.INVISIBLE);
												}
												@Override
												public void onAnimationRepeat(Animation animation) {
													
												}
											});
											countadd.startAnimation(anim);
											int Count=Integer.parseInt(praiseCount.getText().toString().trim())+1;
											praiseCount.setText(""+Count);
											praiseCount.setTextColor(context.getResources().getColor(R.color.intelligence_red));
											list.get(position).setPraisecount(Count+"");
											Logger.d("情报站评论点赞-----"+Count);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									// A network failure only shows a toast; nothing is saved.
									CommonUtil.makeText(context, context.getString(R.string.volley_error), Toast.LENGTH_SHORT);
								}
							});
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
}
