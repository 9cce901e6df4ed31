/*
 * Shows a list of TopupInfo as rows, each with an icon, a name and a toggle, and lets the user
 * select one item. The adapter keeps the caller's list object rather than a copy, and selection is
 * stored in each item's bCheck. Tapping a row or its toggle rewrites bCheck on every item, then
 * notifyDataSetChanged redraws all rows from those flags. Rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class TopupAdapter extends BaseAdapter {
	String TAG = this.getClass().getSimpleName();
	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	private ArrayList<TopupInfo> listTopup = new ArrayList<TopupInfo>();
	Context context;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	Typeface typeFaceFont;

	public TopupAdapter(Context context , Activity activity, ArrayList<TopupInfo> listTopup) {
		
		this.context = context ;
		this.imageLoader = new ImageLoader(context,activity);
		this.listTopup = listTopup;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The font is loaded once per adapter and applied to every row's name.
		typeFaceFont = Typeface.createFromAsset(activity.getAssets(), "fonts/RSU_light.ttf");
	}

	public int getCount() {
		return listTopup.size();
	}

	/**
	 * Returns null for every position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is allocated on every call but discarded when a recycled view supplies
		// its own.
		ViewHolder viewHolder = new ViewHolder();
		
		if(convertView == null){
			if (Consts.bThaiPlay) {
				convertView = mInflater.inflate(R.layout.layout_item_topup_thaiplay, null);
			}else {
				convertView = mInflater.inflate(R.layout.layout_item_topup, null);
			}
			
			viewHolder.mIvAppIcon 													= (ImageView)convertView.findViewById(R.id.mIvLogo);			
			viewHolder.mTvGameName 													= (TextView)convertView.findViewById(R.id.mTvTopupName);			
			viewHolder.mTgStatus 												= (ToggleButton)convertView.findViewById(R.id.mTgStatus);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.mTvGameName.setTypeface(typeFaceFont);
		
		
		imageLoader.DisplayImage(listTopup.get(position).strTopupImage, viewHolder.mIvAppIcon);
		
		viewHolder.mTvGameName.setText(listTopup.get(position).strTopupName);
		
		// Always set from bCheck, because a recycled row still shows the toggle state of the item
		// it last displayed.
		if(listTopup.get(position).bCheck)
		viewHolder.mTgStatus.setChecked(true);
		else
		viewHolder.mTgStatus.setChecked(false);
		
		
		// single selection: only the tapped item stays checked
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Listeners are recreated on each bind to capture this row's position; tapping
				// position 2 of 4 leaves bCheck as false, false, true, false.
				for(int i = 0 ; i < listTopup.size() ; i ++){
					if(i == position)
						listTopup.get(i).bCheck = true;
					else
						listTopup.get(i).bCheck = false;
				}
				notifyDataSetChanged();				
			}
		});
		// The toggle flips itself when clicked, but the rebind sets it back from bCheck, so
		// tapping a checked item leaves it checked.
		viewHolder.mTgStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				for(int i = 0 ; i < listTopup.size() ; i ++){
					if(i == position)
						listTopup.get(i).bCheck = true;
					else
						listTopup.get(i).bCheck = false;
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;

	}
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder{
		ImageView mIvAppIcon;
		TextView mTvGameName;
		ToggleButton mTgStatus;
	}
	
}
