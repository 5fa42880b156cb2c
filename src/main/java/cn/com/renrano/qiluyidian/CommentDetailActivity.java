/*
 * Shows a comment list headed by one comment, filled with five generated sample comments, and
 * appends five more each time scrolling stops at the last item. The first sample is passed to
 * CommentAdapter as the header comment, together with the whole list. The back button closes the
 * screen. The add button opens a comment popup at the bottom, whose submit callback only shows a
 * toast.
 */
package cn.com.renrano.qiluyidian;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.com.renrano.qiluyidian.adapter.CommentAdapter;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.CustomAddCommentView;

import java.util.ArrayList;

/**
 * 评论回复界面
 */
public class CommentDetailActivity extends Activity implements View.OnClickListener{
		
	private ArrayList<CommentObject> commentArray;
	private RecyclerView contentView;
	private CommentObject commentObject;	
	private LinearLayoutManager layoutManager;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment);
		this.findViewById(R.id.add_comment).setOnClickListener(this);
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		contentView = (RecyclerView) this.findViewById(R.id.recycle_view);
		initData();
	}
	
	public void initData () {
		
		commentArray = new ArrayList<CommentObject>();
		for (int i = 0; i<5; i++) {
			CommentObject cObj = new CommentObject();
			cObj.setHeadimg("http://img0.bdstatic.com/img/image/shouye/tpmlmxqd07.jpg");
			cObj.setUsername("张三"+i);
			cObj.setContent("大家好，我是你大爷,\n大家好，我是你大爷,\n大家好，我是你大爷。");
			cObj.setCommentcount(i + 1000);
			cObj.setPublishtime("2012-12-12 12:23");
			cObj.setIsZan(false);
			commentArray.add(cObj);
		}
		// The header comment is also the first element of the list handed to the adapter.
		commentObject = commentArray.get(0);

		final CommentAdapter adapter = new CommentAdapter(commentObject,commentArray, this);
		//设置布局管理器
		layoutManager = new LinearLayoutManager(this); 
		contentView.setLayoutManager(layoutManager);
		contentView.setAdapter(adapter);
		
		contentView.addOnScrollListener(new RecyclerView.OnScrollListener(){

			// Holds the last visible position, refreshed on every scroll callback and read once
			// scrolling stops.
			private int lastIndex ;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires only when scrolling has stopped and the last visible position is the
				// adapter's final item: with N items, position N-1.
				if(newState ==RecyclerView.SCROLL_STATE_IDLE
						&& lastIndex + 1 == adapter.getItemCount()){
					//滑到底部时追加一批测试数据
					if (commentArray == null) {
						commentArray = new ArrayList<CommentObject>();
					}
					for (int i = 0; i<5; i++) {
						CommentObject cObj = new CommentObject();
						cObj.setHeadimg("http://img0.bdstatic.com/img/image/shouye/tpmlmxqd07.jpg");
						cObj.setUsername("张三"+i);
						cObj.setContent("大家好，我是你大爷,\n大家好，我是你大爷,\n大家好，我是你大爷。");
						cObj.setCommentcount(i + 1000);
						cObj.setPublishtime("2012-12-12 12:23");
						cObj.setIsZan(false);
						commentArray.add(cObj);
					}
					
					// The new items are added to commentArray, the same list the adapter was built
					// with, then the whole list is redrawn.
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				 lastIndex = layoutManager.findLastVisibleItemPosition();
				 Logger.i(lastIndex+"_item");
			}
			
		  });
		
		
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.add_comment:
			CustomAddCommentView commentView = new CustomAddCommentView(CommentDetailActivity.this, null, new CustomAddCommentView.ISubmitSuccess() {
				@Override
				public void commintSuccess(CommentObject object) {
					CommonUtil.showCustomToast(CommentDetailActivity.this, "成功");
				}
			});
			// Focus lets the popup take text input, and the resize mode lets the window shrink so
			// the popup sits above the soft keyboard.
			commentView.setFocusable(true);
			commentView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			commentView.showAtLocation(CommentDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		}

	}

}
