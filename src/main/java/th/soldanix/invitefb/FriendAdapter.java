/*
 * Binds a list of FriendInfo to grid cells and keeps each friend's check in step with the
 * selection that WinnerInviteFriendSDK holds. The adapter keeps the list it is given rather than a
 * copy, so flipping bCheck in a click changes the caller's list too, and notifyDataSetChanged then
 * redraws the cells from it. The fade-in runs once per friend, tracked on the friend itself, and
 * only while ConstsInvite.bAnimation is on.
 */
package th.soldanix.invitefb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.winnersdk.R;

import java.util.ArrayList;

/**
 * A grid cell per friend: picture, name and a check. Only an active friend can be checked.
 */
public class FriendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FriendInfo> listFriend;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public FriendAdapter(Context context, ArrayList<FriendInfo> listFriend) {
		this.mContext = context;
		this.listFriend = listFriend;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return listFriend.size();
	}

	public Object getItem(int position) {
		return listFriend.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old state, so every view below, its alpha and its click
		// listener are set again on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_friend, parent, false);
		}
		final FriendInfo friend = listFriend.get(position);
		ImageView mIvFriend = (ImageView) convertView.findViewById(R.id.mIvFriend);
		TextView mTvFriendName = (TextView) convertView.findViewById(R.id.mTvFriendName);
		CheckBox mCbFriend = (CheckBox) convertView.findViewById(R.id.mCbFriend);

		imageLoader.DisplayImage(friend.strFriendImageUrl, mIvFriend);
		mTvFriendName.setText(friend.strFriendName);
		mCbFriend.setChecked(friend.bCheck);
		mCbFriend.setEnabled(friend.bActive);
		// an invited friend is greyed out
		convertView.setAlpha(friend.bActive ? 1.0f : 0.4f);

		// Marking the friend after its first fade stops the fade from running again when the cell
		// is rebound on scroll or after a check.
		if (ConstsInvite.bAnimation && !friend.bAnimation) {
			convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_in));
			friend.bAnimation = true;
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is attached to every cell, so an inactive friend needs this guard
				// to ignore the tap.
				if (!friend.bActive) return;
				friend.bCheck = !friend.bCheck;
				if (friend.bCheck) WinnerInviteFriendSDK.addFriendSelect(friend.strFriendId);
				else WinnerInviteFriendSDK.removeFriendSelect(friend.strFriendId);
				WinnerInviteFriendSDK.updateFriendCheck(friend.strFriendId, friend.bCheck);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
