/*
 * Lists the friends a user has invited, one row per InviteFriendsListObj, showing the mobile
 * number, invite time and credits earned. The list is fixed when the adapter is constructed, and
 * rows are reused through convertView, with their views cached in a ViewHolder tag.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.InviteFriendsListObj;

import java.util.ArrayList;

public class InviteFriendsAdapter extends BaseAdapter {

	/**
	 * Held by reference from the constructor, with no setter; null shows an empty list.
	 */
	private ArrayList<InviteFriendsListObj> inviteFriendsListObjs;
	private Context context;
	
	public InviteFriendsAdapter(Context mContext ,ArrayList<InviteFriendsListObj> inviteFriendsListObjs){
		this.context=mContext;
		this.inviteFriendsListObjs = inviteFriendsListObjs;
	}
	
	@Override
	public int getCount() {
		int ret = 0;
		if(inviteFriendsListObjs!=null){
			ret = inviteFriendsListObjs.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int item) {
		// There is no null check here, unlike in getCount.
		return inviteFriendsListObjs.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		
		ViewHolder viewHolder;
		
		if(v==null){
			// A row is inflated only when no recycled view is passed in, using an inflater taken
			// from the stored context.
			v = LayoutInflater.from(context).inflate(R.layout.invite_friends_item,null);
			viewHolder = new ViewHolder();
			viewHolder.phoneNum = (TextView) v.findViewById(R.id.invite_friends_phone_num_tv);
			viewHolder.time = (TextView) v.findViewById(R.id.invite_friends_time_tv);
			viewHolder.credit = (TextView) v.findViewById(R.id.invite_friends_credits);
			v.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) v.getTag();
		}
		
		viewHolder.phoneNum.setText(inviteFriendsListObjs.get(pos).getMobile());
		// The invite time is shown with a single leading space.
		viewHolder.time.setText(" "+inviteFriendsListObjs.get(pos).getInviteTime());
		// Shown as a plus sign, the value and the 积分 unit; credits of 10 appear as "+10积分".
		viewHolder.credit.setText("+"+inviteFriendsListObjs.get(pos).getCredits()+"积分");
		
		
		return v;
	}
	

	/**
	 * Caches the three TextViews of a row so that recycled rows skip findViewById.
	 */
	public class ViewHolder{
		
		TextView phoneNum;
		TextView time;
		TextView credit;
	}
}
