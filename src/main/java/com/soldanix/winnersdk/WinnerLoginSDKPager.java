/*
 * Shows a login chooser configured at start-up from JSON, which comes from an intent extra in
 * store mode and from a raw resource otherwise; parsing fills static fields of Consts and the
 * static listLogin. onCreate must parse that configuration before setObject, because setObject
 * builds the icon row and the page titles from listLogin, and the PagerAdapter copies those titles
 * once when it is constructed. Tapping an icon or the title indicator moves a non-swipeable pager
 * whose pages come from PageFragmentActivity. A banner list is fetched in the background, then a
 * Handler cycles the banners every five seconds between onResume and onPause, and each banner tap
 * posts a click report.
 */
package com.soldanix.winnersdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint checks for enabling JavaScript and for inflating with a null parent are silenced; setObject
 * inflates each login item with a null root before adding it to the row.
 */
@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class WinnerLoginSDKPager extends FragmentActivity implements View.OnClickListener{

	// Log tag used with Log.e and as a prefix for Consts.Log messages; the two banner tasks
	// declare their own TAG, which shadows this one inside them.
	private static String TAG = "WinnerSDK"; 
	/* SET OBJECT */
	ImageLoaderBanner imageLoader;
	// Set in onCreate to the newest instance; the banner task, the rotation runnable and the click
	// handlers read these statics, so a later instance replaces them for all of them.
	static Context mContext;
	static Activity mActivity;
	FragmentManager mFragmentManager;
	PagerAdapter mAdapterViewPager;
	// Page titles in pager order. It is static because the static PagerAdapter copies it into
	// TITLES in a field initializer, so it must be complete before the adapter is created.
	static List<String> listTitlePager;
	// Set in setObject; the icon click handlers call setCurrentItem on it to switch pages.
	public static NonSwipeableViewPager mViewPager;

	TextView mTvHeader;
	Button mBtClose;
	HorizontalScrollView mHScLoginItemRoot;
	LinearLayout mHScLoginItem;
	PageIndicator mIndicator;
	RelativeLayout mRlPleaseSelectLogin;
	RelativeLayout mRlRoot;

	FrameLayout mFlBanner;
	FrameLayout mFlRoot;
	
	// Created in onCreate; isOnline gates both the banner-list request and each banner click
	// report.
	static ChkInternet chkInternet;
	// Created in onCreate; only the READ_PHONE_STATE outcome is saved through it, in
	// onRequestPermissionsResult.
	static AppPreferences appPrefs;
	
	// Set by both configuration parsers: false only when the configured value is exactly the
	// string false, true for any other string.
	public static boolean bFacebookSessionAutoDelete = false;
	public static boolean bClickMoreButton = false;
	
	// Name inside Consts.CATCH_DIR that onDestroy renames the .txt file to; both names share the
	// same hashed stem and differ only in extension, and java.io.File joins it under the directory
	// despite the leading slash.
	static String strFileNameATP = "/"+MD5.CMD5("usernamepasswordrememder")+".atp";
	
	// Login choices in configuration order, replaced on every configuration parse. Each LoginInfo
	// carries the login key strLogin and bDefaultLogin, which marks the choice whose name matched
	// Consts.LOGIN_SELECT_ON.
	static ArrayList<LoginInfo> listLogin;
	
	// One request code shared by every allowPermission method, so onRequestPermissionsResult tells
	// the requests apart by the permission names it receives.
	private final int REQUEST_CODE_ASK_PERMISSIONS = 534961243;

	/**
	 * SET LANGUAGE
	 * @param strLanguage
	 */
	public static void setLanguage(String strLanguage){
		// Only records the override. onCreate copies SET_LANGUAGE into Consts.LANGUAGE after the
		// configuration has been parsed, so a value set before the activity starts wins over the
		// configured language.
		Consts.bSetLanguage = true;
		Consts.SET_LANGUAGE = strLanguage;
	}
	
	/**
	 * SET PAGE
	 * @param intPage
	 */
	public static void setPage(int intPage){
		// Consts.intPageSelect picks the initial indicator page and highlighted icon in setObject,
		// and bSetPage makes setObject finish with setCurrentItem(SET_PAGE). Both must be set
		// before onCreate runs; the index is a pager position, which in setObject matches the
		// listLogin index.
		Consts.bSetPage = true;
		Consts.SET_PAGE = intPage;
		Consts.intPageSelect = intPage;
	}
	
	// Order matters. The statics are set first because parsing and layout building read them.
	// Configuration is parsed before setContentView because store mode can change
	// Consts.bThaiPlay, which picks the layout. setObject comes last so that listLogin is filled.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		mActivity = this;
		imageLoader = new ImageLoaderBanner(mContext, this);
		chkInternet = new ChkInternet(mContext);
		appPrefs = new AppPreferences(mContext);

		imageLoader.clearCache();
		
		// Store mode takes the configuration JSON from an intent extra. Failures inside the parser
		// are caught there, after listLogin has already been replaced by an empty list, so the row
		// and pager then show only the entries parsed before the failure.
		if(Consts.bWinnerStore){
			try{
				Intent intent = getIntent();
				setWinnerURLWinnerStore(intent.getStringExtra(Consts.KEY_JSON_LOGIN_WINNERSTORE));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// Otherwise the configuration comes from the raw resource read by setupUrl, in the
			// array-based format handled by setWinnerURLAllSystem.
			setWinnerURLAllSystem(setupUrl());
		}
		
		// Four layouts, one for each combination of theme flag and phone or tablet; setObject
		// calls Consts.isTablet again to pick item layouts and text sizes.
		if(Consts.bThaiPlay){
			if(Consts.isTablet(mContext)) setContentView(R.layout.activity_winner_sdk_pager_tablet_thaiplay);
			else setContentView(R.layout.activity_winner_sdk_pager_thaiplay);
		}else{
			if(Consts.isTablet(mContext)) setContentView(R.layout.activity_winner_sdk_pager_tablet);
			else setContentView(R.layout.activity_winner_sdk_pager);
		}
		
		// Runs after parsing, which also assigns Consts.LANGUAGE, so a value from setLanguage
		// takes precedence.
		if(Consts.bSetLanguage) Consts.LANGUAGE = Consts.SET_LANGUAGE; 
		
		viewLogSetup();
		
		strNotificationEnterUserId = getString(R.string.text_enter_user_id);
		strNotificationEnterPassword = getString(R.string.text_enter_password);
		strNotificationLengthUserId = getString(R.string.text_length_user_id);
		strNotificationLengthPassword = getString(R.string.text_length_password);
		strNotificationUserIdDifferentPassword = getString(R.string.text_user_id_different_password);
		strNotificationPasswordExiteConfirmPassword = getString(R.string.text_password_confirm);
		
		/*** SET OBJECT ***/
		setObject();
		
		// Ensures the directory that renameTextFile works in exists.
		createDirApp();
		
		// Asks for READ_PHONE_STATE at start-up on API 23 and later; the answer arrives in
		// onRequestPermissionsResult.
		allowPermissionReadPhoneState();
	}
	
	// Reads the whole raw resource into one string, sizing the buffer from available() and
	// decoding with the platform default charset. On any error it logs, calls finish() and returns
	// an empty string. onCreate still continues, and the empty string makes the JSON constructor
	// in setWinnerURLAllSystem throw; that method catches it and leaves listLogin empty.
	private String setupUrl() {
		String strContent = "";
		try {
			Resources res = getResources();
			InputStream in_s = res.openRawResource(R.raw.setupurl);
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			in_s.close();
			strContent = new String(b);
		} catch (Exception e) {
			Log.e(TAG, "CAN'T NOT SET URL.");
			finish();
			e.printStackTrace();
		}
		Consts.Log("READ TEXT URL: "+strContent);
		return strContent;
	}
	
	/**
	 * RENAME TEXT FILE
	 * @param strFrom
	 * @param strTo
	 */
	private void renameTextFile(String strFrom, String strTo) {
		// Renames strFrom to strTo inside Consts.CATCH_DIR only when both the directory and the
		// source file exist. The boolean from renameTo is ignored and any exception is swallowed,
		// so a rename that does not happen leaves no trace beyond the stack trace.
		try{
			Consts.Log("renameTextFile");
			File directory = new File(Consts.CATCH_DIR);
			if(directory.exists()){
				File from      = new File(directory,strFrom);
			    File to        = new File(directory,strTo);
			    if(from.exists()){
			    	from.renameTo(to);
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * FINISH
	 */
	@Override
	public void onDestroy(){
		// On teardown the .txt file in CATCH_DIR is renamed to the .atp name; if no .txt file
		// exists, nothing changes.
		super.onDestroy();
		Consts.Log("onDestroy");
		renameTextFile(strFileNameTXT, strFileNameATP);
	}
	
	/**
	 * CREATE APPLICATION DIRECTORY
	 */
    private void createDirApp() {
    	// mkdir creates only the last path element, so the parent of Consts.CATCH_DIR must already
    	// exist; the return value is not checked.
    	try{
    		Consts.Log("CREATE APP DIRECTORY 1");
			File folderImage = new File(Consts.CATCH_DIR);
			if(!folderImage.exists()){
				Consts.Log("CREATE APP DIRECTORY 2");
				folderImage.mkdir();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }

	/**
	 * SET OBJECT
	 */
	private void setObject(){
		
		// Builds the icon row and page titles from listLogin, sizes the banner frame, wires the
		// pager and indicator, selects the first page and starts the banner request. It must run
		// after listLogin and Consts are filled, and before the banner task completes, because
		// onPostExecute writes into the mFlBanner found here.
		Consts.Log("DISPLAY H: "+Consts.getDisplayHeight(mActivity));
		
		mFragmentManager = getSupportFragmentManager();
		// Fresh lists on every call. listImageView and listTextView are parallel, with one index
		// for an item's icon and label, but they follow append order rather than on-screen order,
		// so the handlers find items by tag, not by index.
		listTitlePager = new ArrayList<String>();
		listImageView = new ArrayList<ImageView>();
		listTextView = new ArrayList<TextView>();
		
		mHScLoginItemRoot = (HorizontalScrollView)findViewById(R.id.mHScLoginItemRoot);
		mHScLoginItem = (LinearLayout)findViewById(R.id.mHScLoginItem);
		
		// A single Animation instance is shared by every icon that bounces; clearAnimation on the
		// other icons stops them.
		animBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
		
		if(Consts.bThaiPlay) typeFaceFont = Typeface.createFromAsset(getAssets(), "fonts/PSL-SimilanyaBold.ttf");
		else typeFaceFont = Typeface.createFromAsset(getAssets(), "fonts/RSU_BOLD.ttf");
		
		// listLogin index of the default entry found by the second pass; it stays 0 when no entry
		// is marked default, so the indicator then opens on position 0.
		int intPageSelectFrist = 0;
		
		// The first pass handles non-default entries, appending titles and row items in listLogin
		// order. Example: listLogin [A, B*, C] with B as the default gives titles [A, C] here; the
		// second pass inserts B at index 1, giving [A, B, C], so each pager position equals the
		// listLogin index stored in tag_page.
		for(int i = 0; i < listLogin.size(); i++){
			if(!listLogin.get(i).bDefaultLogin){
				listTitlePager.add(listLogin.get(i).strLogin);
				View layoutLoginItem = null;
				if(Consts.isTablet(mContext)) layoutLoginItem = LayoutInflater.from(mContext).inflate(R.layout.layout_item_login_tablet, null);
				else layoutLoginItem = LayoutInflater.from(mContext).inflate(R.layout.layout_item_login, null);
				ImageView mIvImage = (ImageView)layoutLoginItem.findViewById(R.id.mIvImage);
				TextView mTvText = (TextView)layoutLoginItem.findViewById(R.id.mTvText);

				// tag_page holds the listLogin index, used as the pager position; tag_name holds
				// the login key, used to find the item to highlight.
				layoutLoginItem.setTag(R.string.tag_page, i);
				mIvImage.setTag(R.string.tag_page, i);
				mTvText.setTag(R.string.tag_page, i);

				layoutLoginItem.setTag(R.string.tag_name, listLogin.get(i).strLogin);
				mIvImage.setTag(R.string.tag_name, listLogin.get(i).strLogin);
				mTvText.setTag(R.string.tag_name, listLogin.get(i).strLogin);

				// Unselected text size; a selected item uses 12 on phones and 17 on tablets.
				mTvText.setTypeface(typeFaceFont);
				
				if(!Consts.isTablet(mContext)){
					mTvText.setTextSize(8);
				}else{
					mTvText.setTextSize(13);
				}
				
				// Label and icon are chosen by login key; a key not matched here keeps whatever
				// the item layout defines.
				if(listLogin.get(i).strLogin.equals(Consts.LOGIN_WINNER_VIP)){
					mTvText.setText(getString(R.string.text_winnervip));
					mIvImage.setImageResource(R.drawable.img_winnervip_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_WINNERCONNECT)){
					mTvText.setText(getString(R.string.text_winnerconnect));
					mIvImage.setImageResource(R.drawable.img_winnerconnect_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_ISHOW)){
					mTvText.setText(getString(R.string.text_ishow));
					mIvImage.setImageResource(R.drawable.img_ishow_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_SHOWTIME)){
					mTvText.setText(getString(R.string.text_showtime));
					mIvImage.setImageResource(R.drawable.img_showtime_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_FACEBOOK)){
					if(Consts.bThaiPlay) mIvImage.setImageResource(R.drawable.img_facebook_icon_tp);
					else mIvImage.setImageResource(R.drawable.img_facebook_icon2);
					mTvText.setText(getString(R.string.text_facebook));
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_GUEST)){
					if(Consts.bThaiPlay) mIvImage.setImageResource(R.drawable.img_guest_icon_tp);
					else mIvImage.setImageResource(R.drawable.img_guest_icon);
					mTvText.setText(getString(R.string.text_guest));
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_ZENTA)){
					mTvText.setText(getString(R.string.text_zenta));
					mIvImage.setImageResource(R.drawable.img_zenta_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_ISHOW_STAR)){
					mTvText.setText(getString(R.string.text_ishowstar));
					mIvImage.setImageResource(R.drawable.img_ishow_star_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_LINK)){
					mTvText.setText(getString(R.string.text_link_id));
					mIvImage.setImageResource(R.drawable.img_roomz);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_THAI_PLAY)){
					mTvText.setText(getString(R.string.text_thai_play_id));
					mIvImage.setImageResource(R.drawable.img_thaiplay_icon);
				}
				
				listImageView.add(mIvImage);
				listTextView.add(mTvText);
				
				layoutLoginItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Highlights the tapped item by comparing login keys across all icons: the
						// match bounces at the selected text size, every other icon stops and
						// returns to the small size, then the pager scrolls smoothly to the
						// position read back from tag_page.
						Consts.Log("TAG: "+v.getTag(R.string.tag_page).toString());

						for(int i = 0; i < listImageView.size(); i++){
							if(listImageView.get(i).getTag(R.string.tag_name).toString()
									.equals(v.getTag(R.string.tag_name).toString())){
								Consts.Log(TAG+" START ANIMATION: "+listImageView.get(i).getTag(R.string.tag_name).toString());
								listImageView.get(i).startAnimation(animBounce);

								if(Consts.isTablet(mContext)) listTextView.get(i).setTextSize(17);
								else listTextView.get(i).setTextSize(12);

							}else{
								Consts.Log(TAG+" CLEAR ANIMATION: "+listImageView.get(i).getTag(R.string.tag_name).toString());
								listImageView.get(i).clearAnimation();
								if(Consts.isTablet(mContext)) listTextView.get(i).setTextSize(13);
								else listTextView.get(i).setTextSize(8);
							}
						}

						mViewPager.setCurrentItem(Integer.parseInt(v.getTag(R.string.tag_page).toString()), true);

					}
				});

				mHScLoginItem.addView(layoutLoginItem);
			}
		}

		// The second pass places the default entry. Its title and row item are inserted at its
		// listLogin index, which is never past the current size, because every entry before it is
		// non-default and has already been appended.
		for(int i = 0; i < listLogin.size(); i++){
			if(listLogin.get(i).bDefaultLogin){
				listTitlePager.add(i, listLogin.get(i).strLogin);
				View layoutLoginItem = null;
				
				if(Consts.isTablet(mContext)) layoutLoginItem = LayoutInflater.from(mContext).inflate(R.layout.layout_item_login_tablet, null);
				else layoutLoginItem = LayoutInflater.from(mContext).inflate(R.layout.layout_item_login, null);
				ImageView mIvImage = (ImageView)layoutLoginItem.findViewById(R.id.mIvImage);
				TextView mTvText = (TextView)layoutLoginItem.findViewById(R.id.mTvText);

				layoutLoginItem.setTag(R.string.tag_page, i);
				mIvImage.setTag(R.string.tag_page, i);
				mTvText.setTag(R.string.tag_page, i);

				mTvText.setTypeface(typeFaceFont);
				
				layoutLoginItem.setTag(R.string.tag_name, listLogin.get(i).strLogin);
				mIvImage.setTag(R.string.tag_name, listLogin.get(i).strLogin);
				mTvText.setTag(R.string.tag_name, listLogin.get(i).strLogin);

				if(!Consts.isTablet(mContext)){
					mTvText.setTextSize(12);
				}else{
					mTvText.setTextSize(17);
				}
				
				// The default item starts bouncing at the selected text size from the outset.
				mIvImage.startAnimation(animBounce);
				
				if(listLogin.get(i).strLogin.equals(Consts.LOGIN_WINNER_VIP)){
					mTvText.setText(getString(R.string.text_winnervip));
					mIvImage.setImageResource(R.drawable.img_winnervip_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_WINNERCONNECT)){
					mTvText.setText(getString(R.string.text_winnerconnect));
					mIvImage.setImageResource(R.drawable.img_winnerconnect_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_ISHOW)){
					mTvText.setText(getString(R.string.text_ishow));
					mIvImage.setImageResource(R.drawable.img_ishow_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_SHOWTIME)){
					mTvText.setText(getString(R.string.text_showtime));
					mIvImage.setImageResource(R.drawable.img_showtime_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_FACEBOOK)){
					mTvText.setText(getString(R.string.text_facebook));
					mIvImage.setImageResource(R.drawable.img_facebook_icon2);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_GUEST)){
					mTvText.setText(getString(R.string.text_guest));
					mIvImage.setImageResource(R.drawable.img_guest_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_ZENTA)){
					mTvText.setText(getString(R.string.text_zenta));
					mIvImage.setImageResource(R.drawable.img_zenta_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_ISHOW_STAR)){
					mTvText.setText(getString(R.string.text_ishowstar));
					mIvImage.setImageResource(R.drawable.img_ishow_star_icon);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_LINK)){
					mTvText.setText(getString(R.string.text_link_id));
					mIvImage.setImageResource(R.drawable.img_roomz);
				}else if(listLogin.get(i).strLogin.equals(Consts.LOGIN_THAI_PLAY)){
					mTvText.setText(getString(R.string.text_thai_play_id));
					mIvImage.setImageResource(R.drawable.img_thaiplay_icon);
				}
				
				listImageView.add(mIvImage);
				listTextView.add(mTvText);
				
				layoutLoginItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Consts.Log("TAG: "+v.getTag(R.string.tag_page).toString());

						for(int i = 0; i < listImageView.size(); i++){
							if(listImageView.get(i).getTag(R.string.tag_name).toString()
									.equals(v.getTag(R.string.tag_name).toString())){
								Consts.Log(TAG+" START ANIMATION: "+listImageView.get(i).getTag(R.string.tag_name).toString());
								listImageView.get(i).startAnimation(animBounce);

								if(Consts.isTablet(mContext)) listTextView.get(i).setTextSize(17);
								else listTextView.get(i).setTextSize(12);

							}else{
								Consts.Log(TAG+" CLEAR ANIMATION: "+listImageView.get(i).getTag(R.string.tag_name).toString());
								listImageView.get(i).clearAnimation();
								if(Consts.isTablet(mContext)) listTextView.get(i).setTextSize(13);
								else listTextView.get(i).setTextSize(8);
							}
						}

						mViewPager.setCurrentItem(Integer.parseInt(v.getTag(R.string.tag_page).toString()), true);

					}
				});

				// Inserting at i keeps the row in listLogin order, matching the title order.
				mHScLoginItem.addView(layoutLoginItem, i);
				intPageSelectFrist = i;
				// Pushing i past the end stops this pass after the first default entry; any later
				// entry marked default is left out of both the row and the titles.
				i = i + listLogin.size();
			}
		}
		
		mFlBanner = (FrameLayout)findViewById(R.id.mFlBanner);
		/** SET MARGIN TOP & HEIGHT **/
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height_banner;

		// The banner frame is 15 % of screen height in landscape and 10 % in portrait, and its
		// width is forced to the screen width only in portrait. Multiplying before dividing keeps
		// the integer result: a 1920-pixel portrait height gives 1920*10/100 = 192, and a
		// 1080-pixel landscape height gives 162.
		int orientation = getResources().getConfiguration().orientation;

		/* check screen layout */
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			height_banner = (displaymetrics.heightPixels * 15) / 100;

		}else{
			height_banner = (displaymetrics.heightPixels * 10) / 100;

			mFlBanner.getLayoutParams().width = displaymetrics.widthPixels;
		}
		
		mFlBanner.getLayoutParams().height = height_banner;
		Consts.Log("XXXCCC: "+height_banner);

		mTvHeader = (TextView)findViewById(R.id.mTvHeader);
		mTvHeader.setText(Consts.GAME_NAME);
		mTvHeader.setTypeface(typeFaceFont);

		// Created only after both passes, because PagerAdapter snapshots listTitlePager when
		// constructed; titles added later would not appear.
		mAdapterViewPager = new PagerAdapter(mFragmentManager);

		mViewPager = (NonSwipeableViewPager) findViewById(R.id.mViewPager);
		mViewPager.setAdapter(mAdapterViewPager);

		// The indicator is bound to the pager, so its setCurrentItem and the page-change listener
		// below drive and observe the same pager.
		TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.mIndicator);
		indicator.setViewPager(mViewPager);
		indicator.setTypeface(typeFaceFont);

		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		indicator.setSelectedBold(false);

		indicator.setSelectedColor(getResources().getColor(R.color.indecreator_text_select));
		indicator.setTextColor(getResources().getColor(R.color.indecreator_text));
		indicator.setFooterColor(getResources().getColor(R.color.indecreator_arrow));

		mIndicator = indicator;

		// Registered on the indicator, which forwards the pager's page changes to it after
		// setViewPager has been called.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 

			@Override
			public void onPageSelected(int position) {
				try{
					Consts.Log("PAGER POSITION: "+position);
					// A selected page shows its login view and hides its register view. Both are
					// found by tags built from the position, e.g. mSvLogin2 for position 2; if a
					// page has no such view, the resulting exception is ignored.
					mViewPager.findViewWithTag("mSvLogin"+position).setVisibility(View.VISIBLE);
					mViewPager.findViewWithTag("mSvRegis"+position).setVisibility(View.GONE);
				}catch(Exception e){}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

		});
		
		// A value of 99 in Consts.intPageSelect opens the default entry's page. Any other value
		// opens that position and highlights the icon whose tag_page equals it, compared as
		// strings.
		if(Consts.intPageSelect == 99){
			mIndicator.setCurrentItem(intPageSelectFrist);
		}else{
			mIndicator.setCurrentItem(Consts.intPageSelect);
			for(int i = 0; i < listImageView.size(); i++){
				if(listImageView.get(i).getTag(R.string.tag_page).toString()
						.equals(String.valueOf(Consts.intPageSelect))){
					Consts.Log(TAG+" START ANIMATION: "+listImageView.get(i).getTag(R.string.tag_name).toString());
					listImageView.get(i).startAnimation(animBounce);	
					if(Consts.isTablet(mContext)) listTextView.get(i).setTextSize(17);
					else listTextView.get(i).setTextSize(12);
				}else{
					Consts.Log(TAG+" CLEAR ANIMATION: "+listImageView.get(i).getTag(R.string.tag_name).toString());
					listImageView.get(i).clearAnimation();
					if(Consts.isTablet(mContext)) listTextView.get(i).setTextSize(13);
					else listTextView.get(i).setTextSize(8);
				}
			}
		}
		
		mBtClose = (Button)findViewById(R.id.mBtClose);
		// Close is handled by this activity's onClick.
		mBtClose.setOnClickListener(this);
		
		// The banner request goes out only when Consts.bEnableBanner is set and the device is
		// online; the second if is the body of the first. The request carries the game id and the
		// banner key passed twice through MD5.CMD5 together with the game id.
		if(Consts.bEnableBanner)
		if(chkInternet.isOnline()){
			// Up to API 10 execute() is used. Newer versions run on THREAD_POOL_EXECUTOR so the
			// request does not queue behind other tasks on the serial executor that execute() uses
			// there.
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
				/* GET LIST BANNER */
				callWebServerGetBanner = new CallWebServerGetBanner(GenJsonGetBanner(Consts.GAME_ID, MD5.CMD5(MD5.CMD5(Consts.BANNER_AUTHEN_KEY+Consts.GAME_ID))), Consts.URL_GET_BANNER);
				callWebServerGetBanner.execute();
			}else{
				/* GET LIST BANNER */
				callWebServerGetBanner = new CallWebServerGetBanner(GenJsonGetBanner(Consts.GAME_ID, MD5.CMD5(MD5.CMD5(Consts.BANNER_AUTHEN_KEY+Consts.GAME_ID))), Consts.URL_GET_BANNER);
				callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		
		// Runs last, so an explicit setPage position overrides the page selected through the
		// indicator above.
		if(Consts.bSetPage){
			mViewPager.setCurrentItem(Consts.SET_PAGE);
		}
	}

	/**
	 * CLICK VIEW
	 */
	@Override
	public void onClick(View v) {
		// Closing reports CANCEL with empty fields to both the registration and login cancel
		// listeners, then finishes. Both static listener fields must be set, or the call throws
		// before finish().
		if(v.getId() == R.id.mBtClose){
			WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisCancelListener(
					GenJsonResultToGame(Consts.CANCEL, "", "", "", "", Consts.FALSE, Consts.FALSE, "").toString());
			WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginCancelListener(
					GenJsonResultToGame(Consts.CANCEL, "", "", "", "", Consts.FALSE, Consts.FALSE, "").toString());
			finish();
		}
	}

	/**
	 * JSON RESULT
	 * @param strStatus
	 * @param strMessageCode
	 * @param strWinnerConnectID
	 * @param strUserID
	 * @param strPassword
	 * @return
	 */
	static JSONObject GenJsonResultToGame(String strStatus, 
			String strMessageCode, 
			String strWinnerConnectID, 
			String strUserID, 
			String strPassword, 
			String strRemember, 
			String strLoginByFacebook,
			String strLoginWith){
		// Builds the result object handed to the listeners; every key comes from the arguments
		// except ShareUserAccount, which comes from Consts.getShareUserAccountStatus. A put
		// failure is only printed, so the returned object may lack the later keys.
		JSONObject json = new JSONObject();
		try {
			/* DATA */
			json.put("Status", strStatus);
			json.put("MsgCode", strMessageCode);
			json.put("WinnerID", strWinnerConnectID);
			json.put("ID", strUserID);
			json.put("Password", strPassword);
			json.put("RememberPass", strRemember);
			json.put("LoginByFacebook", strLoginByFacebook);
			json.put("LoginWith", strLoginWith);
			json.put("ShareUserAccount", Consts.getShareUserAccountStatus());
			Consts.Log("GenJsonRegis: "+json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * WINNER URL
	 * @param strURL
	 */
	private void setWinnerURLWinnerStore(String strURL){
		// Parses the store-mode JSON text. Each service URL is replaced only when the raw text
		// already contains that URL's current value; otherwise the service keeps it. Every other
		// key is read with getString, which throws on a missing key, and the catch then stops
		// parsing, leaving later fields unchanged and listLogin empty, since listLogin is filled
		// last.
		try{
			listLogin = new ArrayList<LoginInfo>();
			JSONObject jResult = new JSONObject(strURL);
			
			// The ISHOW URLs are gated on the current WINNER_CONNECT values, so these checks must
			// run before the WINNER_CONNECT fields are overwritten below.
			if(strURL.contains(Consts.URL_LOGIN_WINNER_CONNECT))
				Consts.URL_LOGIN_ISHOW = jResult.getString(Consts.KEY_GET_LOGIN_ISHOW_URL).toString();
			if(strURL.contains(Consts.URL_REGIS_WINNER_CONNECT))
				Consts.URL_REGIS_ISHOW = jResult.getString(Consts.KEY_GET_REGIS_ISHOW_URL).toString();
			if(strURL.contains(Consts.URL_FORGOT_WINNER_CONNECT))
				Consts.URL_FORGOT_ISHOW = jResult.getString(Consts.KEY_GET_FORGOT_URL_ISHOW).toString();
			
			if(strURL.contains(Consts.URL_LOGIN_WINNER_CONNECT))
				Consts.URL_LOGIN_WINNER_CONNECT = jResult.getString(Consts.KEY_GET_LOGIN_WINNER_CONNECT_URL).toString();
			if(strURL.contains(Consts.URL_REGIS_WINNER_CONNECT))
				Consts.URL_REGIS_WINNER_CONNECT = jResult.getString(Consts.KEY_GET_REGIS_WINNER_CONNECT_URL).toString();
			if(strURL.contains(Consts.URL_FORGOT_WINNER_CONNECT))
				Consts.URL_FORGOT_WINNER_CONNECT = jResult.getString(Consts.KEY_GET_FORGOT_URL_WINNER_CONNECT).toString();
			
			if(strURL.contains(Consts.URL_LOGIN_WINNER_VIP))
				Consts.URL_LOGIN_WINNER_VIP = jResult.getString(Consts.KEY_GET_LOGIN_WINNER_VIP_URL).toString();
			if(strURL.contains(Consts.URL_REGIS_WINNERVIP))
				Consts.URL_REGIS_WINNERVIP = jResult.getString(Consts.KEY_GET_REGIS_WINNER_VIP_URL).toString();
			if(strURL.contains(Consts.URL_FORGOT_WINNERVIP))
				Consts.URL_FORGOT_WINNERVIP = jResult.getString(Consts.KEY_GET_FORGOT_URL_WINNER_VIP).toString();
			
			if(strURL.contains(Consts.URL_LOGIN_ZENTA))
				Consts.URL_LOGIN_ZENTA = jResult.getString(Consts.KEY_GET_LOGIN_ZENTA_URL).toString();
			if(strURL.contains(Consts.URL_REGIS_ZENTA))
				Consts.URL_REGIS_ZENTA = jResult.getString(Consts.KEY_GET_REGIS_ZENTA_URL).toString();
			if(strURL.contains(Consts.URL_FORGOT_ZENTA))
				Consts.URL_FORGOT_ZENTA = jResult.getString(Consts.kEY_GET_FORGOT_URL_ZENTA).toString();
			
			if(strURL.contains(Consts.URL_LOGIN_SHOWTIME))
				Consts.URL_LOGIN_SHOWTIME = jResult.getString(Consts.KEY_GET_LOGIN_SHOWTIME_URL).toString();
			if(strURL.contains(Consts.URL_REGIS_SHOWTIME))
				Consts.URL_REGIS_SHOWTIME = jResult.getString(Consts.KEY_GET_REGIS_SHOWTIME_URL).toString();
			if(strURL.contains(Consts.URL_FORGOT_SHOWTIME))
				Consts.URL_FORGOT_SHOWTIME = jResult.getString(Consts.kEY_GET_FORGOT_URL_SHOWTIME).toString();
			
			if(strURL.contains(Consts.URL_LOGIN_ISHOWSTAR))
				Consts.URL_LOGIN_ISHOWSTAR = jResult.getString(Consts.KEY_GET_LOGIN_ISHOW_STAR_URL).toString();
			if(strURL.contains(Consts.URL_REGIS_ISHOWSTAR))
				Consts.URL_REGIS_ISHOWSTAR = jResult.getString(Consts.KEY_GET_REGIS_ISHOW_STAR_URL).toString();
			if(strURL.contains(Consts.URL_FORGOT_ISHOWSTAR))
				Consts.URL_FORGOT_ISHOWSTAR = jResult.getString(Consts.kEY_GET_FORGOT_URL_ISHOW_STAR).toString();
			
			if(strURL.contains(Consts.URL_LOGIN_FACEBOOK))
				Consts.URL_LOGIN_FACEBOOK = jResult.getString(Consts.KEY_GET_FACEBOOK_LOGIN_URL).toString();
			
			Consts.URL_INFO = jResult.getString(Consts.KEY_GET_INFO_URL).toString();
			
			Consts.URL_MORE = jResult.getString(Consts.KEY_GET_MORE_URL).toString();
			Consts.URL_TOPUP = jResult.getString(Consts.KEY_GET_TOPUP_URL).toString();
			Consts.URL_GUEST = jResult.getString(Consts.KEY_GET_GUEST_URL).toString();
			Consts.URL_VERIFIED = jResult.getString(Consts.KEY_GET_VERIFIED_URL).toString();
			Consts.URL_NOTICES = jResult.getString(Consts.KEY_GET_NOTICES_URL).toString();
			Consts.URL_GET_BANNER = jResult.getString(Consts.KEY_GET_BANNER_URL).toString();
			Consts.URL_CLICK_BANNER = jResult.getString(Consts.KEY_CLICK_BANNER_URL).toString();
			Consts.BANNER_AUTHEN_KEY = jResult.getString(Consts.KEY_BANNER_AUTHEN).toString();
			Consts.GAME_ID = jResult.getString(Consts.KEY_GAME_ID).toString();
			Consts.GAME_NAME = jResult.getString(Consts.KEY_GAME_NAME).toString();
			Consts.LANGUAGE = jResult.getString(Consts.KEY_LANGUAGE).toString();
			Consts.GAME_SERVER = jResult.getString(Consts.KEY_GAME_SERVER).toString();
			Consts.COUNTRY = jResult.getString(Consts.KEY_COUNTRY).toString();
			Consts.SHARE_USER_ACCOUNT_STATUS = jResult.getString(Consts.KEY_SHARE_USER_ACCOUNT_STATUS).toString();
			Consts.SECRET_KEY = jResult.getString(Consts.KEY_SECRET_KEY).toString();
			Consts.LOGIN_SELECT_ON = jResult.getString(Consts.KEY_JSON_LOGIN_SELECT_ON).toString();
			Consts.NOTICES_STATUS = jResult.getString(Consts.KEY_NOTICES_STATUS).toString();
			Consts.URL_GET_OTP = jResult.getString(Consts.KEY_GET_OTP).toString();
			Consts.URL_WEB_OTP = jResult.getString(Consts.KEY_WEB_OTP).toString();
			
			Consts.PUSH_NOTIFICATION_ID = jResult.getString(Consts.KEY_PUSH_ID).toString();
			Consts.URL_REGIS_PUSH_NOTIFICATION = jResult.getString(Consts.KEY_REGIS_PUSH_URL).toString();
			Consts.URL_SETTING_PUSH_NOTIFICATION = jResult.getString(Consts.KEY_SETTING_PUSH_URL).toString();
			Consts.URL_LOCAL_PUSH_NOTIFICATION = jResult.getString(Consts.KEY_LOCAL_PUSH_URL).toString();
			Consts.SECRET_KEY_PUSH = jResult.getString(Consts.KEY_SECRET_KEY_PUSH).toString();
			Consts.STARVISION_APP_ID = jResult.getString(Consts.KEY_STARVISION_APP_ID).toString();
			
			Consts.INVITE_MESSAGE = jResult.getString(Consts.KEY_INVITE_MESSAGE).toString();
			Consts.URL_INVITE_SENDING = jResult.getString(Consts.KEY_URL_INVITE_SENDING).toString();
			Consts.URL_INVITE_GET_FRIEND_AMOUNT = jResult.getString(Consts.KEY_URL_INVITE_GET_FRIEND_AMOUNT).toString();
			Consts.URL_GET_GIFT_REWARD = jResult.getString(Consts.KEY_URL_GET_GIFT_REWARD).toString();
			Consts.URL_GET_REWARD = jResult.getString(Consts.KEY_URL_GET_REWARD).toString();
			Consts.URL_FACEBOOK_FANPAGE = jResult.getString(Consts.KEY_URL_FACEBOOK_FANPAGE).toString();
			
			/* INVITE & REWARD */
			Consts.INVITE_MESSAGE = jResult.getString(Consts.KEY_INVITE_MESSAGE).toString();
			Consts.URL_INVITE_SENDING = jResult.getString(Consts.KEY_URL_INVITE_SENDING).toString();
			Consts.URL_INVITE_GET_FRIEND_AMOUNT = jResult.getString(Consts.KEY_URL_INVITE_GET_FRIEND_AMOUNT).toString();
			Consts.URL_GET_GIFT_REWARD = jResult.getString(Consts.KEY_URL_GET_GIFT_REWARD).toString();
			Consts.URL_GET_REWARD = jResult.getString(Consts.KEY_URL_GET_REWARD).toString();
			Consts.URL_FACEBOOK_FANPAGE = jResult.getString(Consts.KEY_URL_FACEBOOK_FANPAGE).toString();
			
			if(jResult.getString(Consts.KEY_ENABLE_FACEBOOK_AUTO_DELETE_SESSION).toString().equals("false")) bFacebookSessionAutoDelete = false;
			else bFacebookSessionAutoDelete = true;
			
			// Any theme other than Consts.THEME_DEFAULE turns on Consts.bThaiPlay, which onCreate
			// then uses to choose the layout.
			if(jResult.getString(Consts.KEY_THEME).toString().equals(Consts.THEME_DEFAULE)) Consts.bThaiPlay = false;
			else Consts.bThaiPlay = true;
			/***
			 * SET STATUS BANNER
			 */
			if(jResult.getString(Consts.KEY_BANNER_STATUS).toString().equals("false")) Consts.bEnableBanner = false;
			else Consts.bEnableBanner = true;
			
			/**
			 * SETUP LOGIN
			 */
			String mLoginArray[] = jResult.getString(Consts.KEY_JSON_LOGIN_CHOICE).toString().split(",");
			// KEY_JSON_LOGIN_CHOICE holds a comma-separated list. Only i2, facebook and guest are
			// recognised, each after trimming, and the name equal to LOGIN_SELECT_ON becomes the
			// default. Example: "guest, facebook" with LOGIN_SELECT_ON facebook gives
			// [LOGIN_GUEST, LOGIN_FACEBOOK as default]. Unknown names are skipped, and a repeated
			// name adds a repeated entry.
			for(int i = 0; i < mLoginArray.length; i++){
				if(mLoginArray[i].toString().trim().equals(Consts.LOGIN_SELECT_ON)){
					if(mLoginArray[i].toString().trim().equals("i2"))listLogin.add(new LoginInfo(Consts.LOGIN_ISHOW_STAR,true));
					else if(mLoginArray[i].toString().trim().equals("facebook"))listLogin.add(new LoginInfo(Consts.LOGIN_FACEBOOK,true));
					else if(mLoginArray[i].toString().trim().equals("guest"))listLogin.add(new LoginInfo(Consts.LOGIN_GUEST,true));
				}else{
					if(mLoginArray[i].toString().trim().equals("i2"))listLogin.add(new LoginInfo(Consts.LOGIN_ISHOW_STAR,false));
					else if(mLoginArray[i].toString().trim().equals("facebook"))listLogin.add(new LoginInfo(Consts.LOGIN_FACEBOOK,false));
					else if(mLoginArray[i].toString().trim().equals("guest"))listLogin.add(new LoginInfo(Consts.LOGIN_GUEST,false));
				}	
			}
			Consts.Log("ARRAY LOGIN: "+mLoginArray.length);
			Consts.Log("LIST LOGIN: "+listLogin.size());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * WINNER URL
	 * @param strURL
	 */
	private void setWinnerURLAllSystem(String strURL){
		// Parses the raw-resource JSON: a Login array of objects with a name and URL keys, plus
		// top-level settings. listLogin follows array order, and an entry is the default when its
		// name equals LOGIN_SELECT_ON, which is therefore read before the loop. Rows with
		// unrecognised names are skipped.
		try{
			listLogin = new ArrayList<LoginInfo>();
			JSONObject jResult = new JSONObject(strURL);
			
			// getJSONArray throws when Login is missing, which leaves listLogin empty and every
			// Consts value unchanged.
			JSONArray jArrayLogin = jResult.getJSONArray("Login");
			Consts.LOGIN_SELECT_ON = jResult.getString(Consts.KEY_JSON_LOGIN_SELECT_ON).toString();
			
			for(int i = 0; i < jArrayLogin.length(); i++){
				JSONObject jRowLogin = jArrayLogin.getJSONObject(i);
					// Every branch reads login_url, and all types except ACCOUNT_TYPE_FACEBOOK and
					// ACCOUNT_TYPE_GUEST also read regis_url and forgot_url. A missing key throws
					// after the entry has been added, ending the whole parse with listLogin
					// holding the entries added so far.
					if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_WINNERVIP)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_WINNER_VIP,true));
					else listLogin.add(new LoginInfo(Consts.LOGIN_WINNER_VIP,false));
					
					Consts.URL_LOGIN_WINNER_VIP = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_WINNERVIP = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_WINNERVIP = jRowLogin.getString("forgot_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_WINNERCONECT)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_WINNERCONNECT,true));	
					else listLogin.add(new LoginInfo(Consts.LOGIN_WINNERCONNECT,false));
					
					Consts.URL_LOGIN_WINNER_CONNECT = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_WINNER_CONNECT = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_WINNER_CONNECT = jRowLogin.getString("forgot_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_ISHOW)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_ISHOW,true));	
					else listLogin.add(new LoginInfo(Consts.LOGIN_ISHOW,false));
					
					Consts.URL_LOGIN_ISHOW = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_ISHOW = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_ISHOW = jRowLogin.getString("forgot_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_ISHOW_STAR)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_ISHOW_STAR,true));	
					else listLogin.add(new LoginInfo(Consts.LOGIN_ISHOW_STAR,false));
					
					Consts.URL_LOGIN_ISHOWSTAR = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_ISHOWSTAR = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_ISHOWSTAR = jRowLogin.getString("forgot_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_ZENTA)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_ZENTA,true));
					else listLogin.add(new LoginInfo(Consts.LOGIN_ZENTA,false));
					
					Consts.URL_LOGIN_ZENTA = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_ZENTA = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_ZENTA = jRowLogin.getString("forgot_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_SHOWTIME)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_SHOWTIME,true));
					else listLogin.add(new LoginInfo(Consts.LOGIN_SHOWTIME,false));
					
					Consts.URL_LOGIN_SHOWTIME = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_SHOWTIME = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_SHOWTIME = jRowLogin.getString("forgot_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_FACEBOOK)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_FACEBOOK,true));
					else listLogin.add(new LoginInfo(Consts.LOGIN_FACEBOOK,false));
					
					Consts.URL_LOGIN_FACEBOOK = jRowLogin.getString("login_url").toString();
						
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_GUEST)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_GUEST,true));
					else listLogin.add(new LoginInfo(Consts.LOGIN_GUEST,false));
					
					// In this format the guest URL comes from its Login row rather than from a
					// top-level key.
					Consts.URL_GUEST = jRowLogin.getString("login_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_LINK)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_LINK,true));
					else listLogin.add(new LoginInfo(Consts.LOGIN_LINK,false));
					
					Consts.URL_LOGIN_LINK = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_LINK = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_LINK = jRowLogin.getString("forgot_url").toString();
					
				}else if(jRowLogin.getString("name").trim().equals(Consts.ACCOUNT_TYPE_THAIPLAY)){
					
					if(jRowLogin.getString("name").trim().equals(Consts.LOGIN_SELECT_ON))listLogin.add(new LoginInfo(Consts.LOGIN_THAI_PLAY,true));
					else listLogin.add(new LoginInfo(Consts.LOGIN_THAI_PLAY,false));
					
					Consts.URL_LOGIN_THAIPLAY = jRowLogin.getString("login_url").toString();
					Consts.URL_REGIS_THAIPLAY = jRowLogin.getString("regis_url").toString();
					Consts.URL_FORGOT_THAIPLAY = jRowLogin.getString("forgot_url").toString();
					
				}
			}
			Consts.Log("ARRAY LOGIN: "+listLogin.toString());
			Consts.Log("LIST LOGIN: "+listLogin.size());
			
			// Top-level settings are read after the array, so a failure inside the loop leaves all
			// of them unchanged. Unlike the store parser, this one sets neither the theme flag nor
			// a top-level guest URL.
			Consts.URL_INFO = jResult.getString(Consts.KEY_GET_INFO_URL).toString();
			
			Consts.URL_MORE = jResult.getString(Consts.KEY_GET_MORE_URL).toString();
			Consts.URL_TOPUP = jResult.getString(Consts.KEY_GET_TOPUP_URL).toString();

			Consts.URL_VERIFIED = jResult.getString(Consts.KEY_GET_VERIFIED_URL).toString();
			Consts.URL_NOTICES = jResult.getString(Consts.KEY_GET_NOTICES_URL).toString();
			Consts.URL_GET_BANNER = jResult.getString(Consts.KEY_GET_BANNER_URL).toString();
			Consts.URL_CLICK_BANNER = jResult.getString(Consts.KEY_CLICK_BANNER_URL).toString();
			Consts.BANNER_AUTHEN_KEY = jResult.getString(Consts.KEY_BANNER_AUTHEN).toString();
			Consts.GAME_ID = jResult.getString(Consts.KEY_GAME_ID).toString();
			Consts.GAME_NAME = jResult.getString(Consts.KEY_GAME_NAME).toString();
			Consts.LANGUAGE = jResult.getString(Consts.KEY_LANGUAGE).toString();
			Consts.GAME_SERVER = jResult.getString(Consts.KEY_GAME_SERVER).toString();
			Consts.COUNTRY = jResult.getString(Consts.KEY_COUNTRY).toString();
			Consts.SHARE_USER_ACCOUNT_STATUS = jResult.getString(Consts.KEY_SHARE_USER_ACCOUNT_STATUS).toString();
			Consts.SECRET_KEY = jResult.getString(Consts.KEY_SECRET_KEY).toString();
			Consts.NOTICES_STATUS = jResult.getString(Consts.KEY_NOTICES_STATUS).toString();
			Consts.URL_GET_OTP = jResult.getString(Consts.KEY_GET_OTP).toString();
			Consts.URL_WEB_OTP = jResult.getString(Consts.KEY_WEB_OTP).toString();
			Consts.PUSH_NOTIFICATION_ID = jResult.getString(Consts.KEY_PUSH_ID).toString();
			Consts.URL_REGIS_PUSH_NOTIFICATION = jResult.getString(Consts.KEY_REGIS_PUSH_URL).toString();
			Consts.STARVISION_APP_ID = jResult.getString(Consts.KEY_STARVISION_APP_ID).toString();
			Consts.URL_SETTING_PUSH_NOTIFICATION = jResult.getString(Consts.KEY_SETTING_PUSH_URL).toString();
			Consts.URL_LOCAL_PUSH_NOTIFICATION = jResult.getString(Consts.KEY_LOCAL_PUSH_URL).toString();
			Consts.SECRET_KEY_PUSH = jResult.getString(Consts.KEY_SECRET_KEY_PUSH).toString();
			Consts.INVITE_MESSAGE = jResult.getString(Consts.KEY_INVITE_MESSAGE).toString();
			Consts.URL_INVITE_SENDING = jResult.getString(Consts.KEY_URL_INVITE_SENDING).toString();
			Consts.URL_INVITE_GET_FRIEND_AMOUNT = jResult.getString(Consts.KEY_URL_INVITE_GET_FRIEND_AMOUNT).toString();
			Consts.URL_GET_GIFT_REWARD = jResult.getString(Consts.KEY_URL_GET_GIFT_REWARD).toString();
			Consts.URL_GET_REWARD = jResult.getString(Consts.KEY_URL_GET_REWARD).toString();
			Consts.URL_FACEBOOK_FANPAGE = jResult.getString(Consts.KEY_URL_FACEBOOK_FANPAGE).toString();
			
			if(jResult.getString(Consts.KEY_ENABLE_FACEBOOK_AUTO_DELETE_SESSION).toString().equals("false")) bFacebookSessionAutoDelete = false;
			else bFacebookSessionAutoDelete = true;
			
			/***
			 * SET STATUS BANNER
			 */
			if(jResult.getString(Consts.KEY_BANNER_STATUS).toString().equals("false")) Consts.bEnableBanner = false;
			else Consts.bEnableBanner = true;
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * SHOW LOG
	 */
	private void viewLogSetup(){
		// Dumps the resolved configuration through Consts.Log after parsing, showing which values
		// each parser set or left unchanged.
		Consts.Log("URL_LOGIN_WINNER_VIP: "+Consts.URL_LOGIN_WINNER_VIP);
		Consts.Log("URL_REGIS_WINNERVIP: "+Consts.URL_REGIS_WINNERVIP);
		Consts.Log("URL_FORGOT_WINNERVIP: "+Consts.URL_FORGOT_WINNERVIP);
		
		Consts.Log("URL_LOGIN_WINNER_CONNECT: "+Consts.URL_LOGIN_WINNER_CONNECT);
		Consts.Log("URL_REGIS_WINNER_CONNECT: "+Consts.URL_REGIS_WINNER_CONNECT);
		Consts.Log("URL_FORGOT_WINNER_CONNECT: "+Consts.URL_FORGOT_WINNER_CONNECT);
		
		Consts.Log("URL_LOGIN_ISHOW: "+Consts.URL_LOGIN_ISHOW);
		Consts.Log("URL_REGIS_ISHOW: "+Consts.URL_REGIS_ISHOW);
		Consts.Log("URL_FORGOT_ISHOW: "+Consts.URL_FORGOT_ISHOW);
		
		Consts.Log("URL_LOGIN_SHOWTIME: "+Consts.URL_LOGIN_SHOWTIME);
		Consts.Log("URL_REGIS_SHOWTIME: "+Consts.URL_REGIS_SHOWTIME);
		Consts.Log("URL_FORGOT_SHOWTIME: "+Consts.URL_FORGOT_SHOWTIME);
		
		Consts.Log("URL_LOGIN_ZENTA: "+Consts.URL_LOGIN_ZENTA);
		Consts.Log("URL_REGIS_ZENTA: "+Consts.URL_REGIS_ZENTA);
		Consts.Log("URL_FORGOT_ZENTA: "+Consts.URL_FORGOT_ZENTA);
		
		Consts.Log("URL_LOGIN_ISHOW: "+Consts.URL_LOGIN_ISHOWSTAR);
		Consts.Log("URL_REGIS_ISHOW: "+Consts.URL_REGIS_ISHOWSTAR);
		Consts.Log("URL_FORGOT_ISHOW: "+Consts.URL_FORGOT_ISHOWSTAR);
		
		Consts.Log("URL_LOGIN_LINK: "+Consts.URL_LOGIN_LINK);
		Consts.Log("URL_REGIS_LINK: "+Consts.URL_REGIS_LINK);
		Consts.Log("URL_FORGOT_LINK: "+Consts.URL_FORGOT_LINK);
		
		Consts.Log("URL_LOGIN_THAIPLAY: "+Consts.URL_LOGIN_THAIPLAY);
		Consts.Log("URL_REGIS_THAIPLAY: "+Consts.URL_REGIS_THAIPLAY);
		Consts.Log("URL_FORGOT_THAIPLAY: "+Consts.URL_FORGOT_THAIPLAY);

		Consts.Log("URL_LOGIN_FACEBOOK: "+Consts.URL_LOGIN_FACEBOOK);

		Consts.Log("URL_INFO: "+Consts.URL_INFO);

		Consts.Log("URL_MORE: "+Consts.URL_MORE);
		Consts.Log("URL_TOPUP: "+Consts.URL_TOPUP);
		Consts.Log("URL_GUEST: "+Consts.URL_GUEST);
		Consts.Log("URL_VERIFIED: "+Consts.URL_VERIFIED);
		Consts.Log("URL_NOTICES: "+Consts.URL_NOTICES);
		Consts.Log("URL_GET_BANNER: "+Consts.URL_GET_BANNER);
		Consts.Log("URL_CLICK_BANNER: "+Consts.URL_CLICK_BANNER);
		Consts.Log("NOTICES_STATUS: "+Consts.NOTICES_STATUS);
		Consts.Log("BANNER_STATUS: "+Consts.bEnableBanner);
		Consts.Log("GAME_ID: "+Consts.GAME_ID);
		Consts.Log("GAME_NAME: "+Consts.GAME_NAME);
		Consts.Log("GAME_SERVER: "+Consts.GAME_SERVER);
		Consts.Log("COUNTRY: "+Consts.COUNTRY);
		Consts.Log("LOGIN_SELECT_ON: "+Consts.LOGIN_SELECT_ON);
		Consts.Log("NOTICES_STATUS: "+Consts.NOTICES_STATUS);
		Consts.Log("LANGUAGE: "+Consts.LANGUAGE);
		Consts.Log("SHARE_USER_ACCOUNT_STATUS: "+Consts.SHARE_USER_ACCOUNT_STATUS);
		Consts.Log("STARVISION_APP_ID: "+Consts.STARVISION_APP_ID);
		Consts.Log("URL_GET_OTP: "+Consts.URL_GET_OTP);
		Consts.Log("PUSH_NOTIFICATION_ID: "+Consts.PUSH_NOTIFICATION_ID);
		Consts.Log("URL_REGIS_PUSH_NOTIFICATION: "+Consts.URL_REGIS_PUSH_NOTIFICATION);
		Consts.Log("URL_SETTING_PUSH_NOTIFICATION: "+Consts.URL_SETTING_PUSH_NOTIFICATION);
		Consts.Log("URL_LOCAL_PUSH_NOTIFICATION: "+Consts.URL_LOCAL_PUSH_NOTIFICATION);
		/* INVITE & REWARD */
		Consts.Log("INVITE_MESSAGE: "+Consts.INVITE_MESSAGE);
		Consts.Log("URL_INVITE_SENDING: "+Consts.URL_INVITE_SENDING);
		Consts.Log("URL_INVITE_GET_FRIEND_AMOUNT: "+Consts.URL_INVITE_GET_FRIEND_AMOUNT);
		Consts.Log("URL_GET_GIFT_REWARD: "+Consts.URL_GET_GIFT_REWARD);
		Consts.Log("URL_GET_REWARD: "+Consts.URL_GET_REWARD);
		Consts.Log("URL_FACEBOOK_FANPAGE: "+Consts.URL_FACEBOOK_FANPAGE);
	}
	
	/**
	 * JSON GET BANNER
	 * @param strGameId
	 * @param strSdkAuthenKey
	 * @return
	 */
	private static JSONObject GenJsonGetBanner(String strGameId, String strSdkAuthenKey){
		// Body of the banner-list request; the caller passes a key that is already hashed.
		JSONObject json = new JSONObject();
		try {
			json.put("game_id", strGameId);
			json.put("sdk_authen_key", strSdkAuthenKey);
			Consts.Log("GenJsonGetBanner: "+json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * json click banner
	 * @param strBannerId
	 * @param strGameId
	 * @param strSdkAuthenKey
	 * @return
	 */
	private JSONObject GenJsonClickBanner(String strBannerId, String strGameId, String strSdkAuthenKey){
		// Body of a banner click report. Unlike GenJsonGetBanner, it hashes the raw key itself,
		// using the same MD5.CMD5(MD5.CMD5(key + gameId)) derivation as the list request, and adds
		// the IMEI, device model, OS name and API version.
		JSONObject json = new JSONObject();
		
		try {
			json.put("banner_id", strBannerId);
			json.put("game_id", strGameId);
			json.put("sdk_authen_key", MD5.CMD5(MD5.CMD5(strSdkAuthenKey+strGameId)));
			json.put("imei", Consts.getImei(mContext));
			json.put("model", Consts.getDeviceName());
			json.put("os", "Android");
			json.put("version", Consts.getAPIVerison());
			Consts.Log("GenJsonClickBanner: "+json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}

	/*********************************** 
	 * - IMAGE LOADER SLIDE BANNER - 
	 ***********************************/

	Animation animBounce;
	// animBounce and typeFaceFont are loaded once in setObject and shared by every login item.
	Typeface typeFaceFont;

	ArrayList<ImageView> listImageView;
	ArrayList<TextView> listTextView;

	// Replaced on each successful banner fetch. Its order is the order in which banner views were
	// stacked in mFlBanner, and intImageViewSelectTop indexes into it.
	ArrayList<BannerInfo> listBanner;
	// The latest task of each kind is kept here; a new click report replaces the previous
	// reference without cancelling it.
	CallWebServerGetBanner callWebServerGetBanner = null;
	CallWebServerClickBanner callWebServerClickBanner = null;
	
	String strNotificationUserIdDifferentPassword = ""; 
	String strNotificationPasswordExiteConfirmPassword = "";
	String strNotificationEnterUserId = "";
	String strNotificationEnterPassword = "";

	String strNotificationLengthUserId = "";
	String strNotificationLengthPassword = "";

	// Same hashed stem as strFileNameATP with a .txt extension; onDestroy renames this file to
	// that one.
	String strFileNameTXT = "/"+MD5.CMD5("usernamepasswordrememder")+".txt";

	int intPageSelect = 0;
	
	/**
	 * callWebServerClickBanner
	 */
	protected class CallWebServerClickBanner extends AsyncTask<String, Void, String>  {
		/**
		 * Posts one click report and reads the reply, which is only logged. The loop body runs at
		 * most once, because bRunning is cleared at its end, on any exception and by onCancelled.
		 */
		private final String TAG = this.getClass().getSimpleName();

		boolean bRunning = true;
		int intResponseCode = 0;
		/**
		 * Reply lines are appended without separators, so a multi-line reply becomes one line.
		 */
		StringBuffer strResponseResult = null; 

		JSONObject json_data;
		String strUrl;
		public CallWebServerClickBanner(JSONObject json_data, String strUrl) {
			this.json_data = json_data;
			this.strUrl = strUrl;
			strResponseResult = new StringBuffer();
			Consts.Log(TAG+" strURL: "+strUrl);
		}    

		@Override
		protected void onPreExecute()     {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			bRunning = false;    
		}

		/**
		 * Runs off the UI thread. A cancelled task returns whatever has been read so far. A reply
		 * status for which getInputStream throws ends in the catch, which returns the text read so
		 * far, normally empty; finally disconnects whenever a connection was opened.
		 */
		@Override
		protected String doInBackground(String... params)   { 

			HttpURLConnection con = null;
			try{
				while(bRunning)  {
					if (isCancelled()) {
						return strResponseResult.toString();
					}

					if (json_data != null)  {  

						/*** INSERT DATA TO SERVER ***/
						URL obj = new URL(strUrl);
						con = (HttpURLConnection) obj.openConnection();

						con.setRequestMethod("POST");
						con.setReadTimeout(Consts.READ_TIME_OUT);
						con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
						con.setRequestProperty("Content-Type","application/json");
						con.setDoOutput(true);
						DataOutputStream wr = new DataOutputStream(con.getOutputStream());
						wr.writeBytes(json_data.toString());
						wr.flush();
						wr.close();

						intResponseCode = con.getResponseCode();

						Consts.Log(TAG+" Sending 'POST' request to URL : " + strUrl);
						Consts.Log(TAG+" Post parameters : " + json_data.toString());
						Consts.Log(TAG+" Response Code : " + intResponseCode);

						/*** GET DATA FROM SERVER ***/
						BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
						String inputLine;

						while ((inputLine = in.readLine()) != null){
							strResponseResult.append(inputLine);
						}

						in.close();
						Consts.Log(strResponseResult.toString());
					}

					bRunning = false;

				}
			}catch(Exception e){
				e.printStackTrace();
				bRunning = false;
			}finally{
				if(con != null) con.disconnect();
			}

			return strResponseResult.toString();
		}

		/**
		 * Runs on the UI thread; the reply is only logged.
		 */
		@Override
		protected void onPostExecute(String result){
			try {	
				Consts.Log(TAG+" RESULT GET BANNER: " + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * CallWebServerGetBanner
	 */
	protected class CallWebServerGetBanner extends AsyncTask<String, Void, String>  {
		/**
		 * Posts the banner-list request in the background and, back on the UI thread, turns a
		 * successful reply into stacked banner views and starts the rotation.
		 */
		private final String TAG = this.getClass().getSimpleName();

		boolean bRunning = true;
		int intResponseCode = 0;
		StringBuffer strResponseResult = null; 

		JSONObject json_data;
		String strUrl;
		public CallWebServerGetBanner(JSONObject json_data, String strUrl) {
			this.json_data = json_data;
			this.strUrl = strUrl;
			strResponseResult = new StringBuffer();
			Consts.Log("strUrl: "+strUrl);
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected void onCancelled(){
			bRunning = false;    
		}

		/**
		 * Same single-pass POST as the click task: at most one request, reply lines concatenated,
		 * connection closed in finally, and an empty result on failure.
		 */
		@Override
		protected String doInBackground(String... params){ 
			HttpURLConnection con = null;
			try{
				while(bRunning){
					if (isCancelled()) {
						return strResponseResult.toString();
					}
					if (json_data != null) {  
						/*** INSERT DATA TO SERVER ***/
						URL obj = new URL(strUrl);
						con = (HttpURLConnection) obj.openConnection();

						con.setRequestMethod("POST");
						con.setReadTimeout(Consts.READ_TIME_OUT);
						con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
						con.setRequestProperty("Content-Type","application/json");
						con.setDoOutput(true);
						DataOutputStream wr = new DataOutputStream(con.getOutputStream());
						wr.writeBytes(json_data.toString());
						wr.flush();
						wr.close();

						intResponseCode = con.getResponseCode();

						Consts.Log(TAG+" Sending 'POST' request to URL : " + strUrl);
						Consts.Log(TAG+" Post parameters : " + json_data.toString());
						Consts.Log(TAG+" Response Code : " + intResponseCode);

						/*** GET DATA FROM SERVER ***/
						BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
						String inputLine;

						while ((inputLine = in.readLine()) != null){
							strResponseResult.append(inputLine);
						}

						in.close();
						Consts.Log(strResponseResult.toString());
					} 
					bRunning = false;
				}
			}catch(Exception e){
				e.printStackTrace();
				bRunning = false;
			}finally{
				if(con != null) con.disconnect();
			}
			return strResponseResult.toString();
		}

		/**
		 * Only a reply whose code is the string 101 replaces the banners. Any other code, or a
		 * reply that is not JSON, leaves the current banners and the rotation as they were.
		 */
		@Override
		protected void onPostExecute(String result){
			try {	
				Consts.Log(TAG+" RESULT GET BANNER: " + result);

				DisplayMetrics displaymetrics = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				int height;

				int orientation = getResources().getConfiguration().orientation;
				
				/* check screen layout */
				if(orientation == Configuration.ORIENTATION_LANDSCAPE){
					height = (displaymetrics.heightPixels * 15) / 100;
				}else{
					height = (displaymetrics.heightPixels * 10) / 100;
				}

				// Same 15 % or 10 % of screen height as the frame sizing in setObject, at full
				// width; one params object is shared by all the new views.
				LinearLayout.LayoutParams paramImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height); // Width & Height

				JSONObject jResult = new JSONObject(result);
				if(jResult.getString("code").equals("101")){			
					// Lets onResume restart the rotation from now on.
					bGetBannerSuccess = true;
					listBanner = new ArrayList<BannerInfo>();
					// Old views and cached images are dropped before the new set is added.
					mFlBanner.removeAllViews();
					imageLoader.clearCache();

					JSONArray jsonArray = new JSONArray(jResult.getString("banner").toString());
					Consts.Log("RESULT BANNER ARRAY: "+jsonArray.toString());
					for(int i = 0; i < jsonArray.length(); i++){

						JSONObject jsonBanner = jsonArray.getJSONObject(i);

						// Every listed key must be present. A missing key throws, and the catch
						// ends processing with the views added so far and without starting the
						// rotation.
						listBanner.add(new BannerInfo(jsonBanner.getString("banner_id"), 
								jsonBanner.getString("gid"), 
								jsonBanner.getString("action_type"), 
								jsonBanner.getString("check_package"), 
								jsonBanner.getString("package_name"), 
								jsonBanner.getString("package_url"), 
								jsonBanner.getString("image_url"), 
								jsonBanner.getString("position"), 
								jsonBanner.getString("animation")));

						Consts.Log("=====================" + jsonBanner.getString("banner_id") + "========================");

						Consts.Log("BANNER ID: " + jsonBanner.getString("banner_id"));
						Consts.Log("GAME ID: " + jsonBanner.getString("gid"));
						Consts.Log("ACTION TYPE: " + jsonBanner.getString("action_type"));
						Consts.Log("CHECK PACKAGE: " + jsonBanner.getString("check_package"));
						Consts.Log("PACKAGE NAME: " + jsonBanner.getString("package_name"));
						Consts.Log("PACKAGE URL: " + jsonBanner.getString("package_url"));
						Consts.Log("POSITION: " + jsonBanner.getString("position"));
						Consts.Log("IMAGE URL: " + jsonBanner.getString("image_url"));
						Consts.Log("ANIM: " + jsonBanner.getString("animation"));

						// Each banner gets its own ImageView, stretched with FIT_XY to full width
						// and the computed height.
						ImageView imageView = new ImageView(mContext);
						
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setLayoutParams(paramImage);

						// A position equal to left passes true to DisplayImage; any other value
						// passes false.
						if(jsonBanner.getString("position").toString().equals("left")){
							imageLoader.DisplayImage(jsonBanner.getString("image_url"), imageView, true);
						}else{
							imageLoader.DisplayImage(jsonBanner.getString("image_url"), imageView, false);
						}

						/* IMAGE VIEW ACTION */
						imageView.setOnClickListener(new View.OnClickListener() {

							// Acts on the banner that the rotation index points at, not on this
							// view's own entry. A report is posted when online. Then action type 1
							// opens strPackageUrl with ACTION_VIEW, and any other type opens the
							// market page for strPackageName, falling back to the store's web
							// address when no app handles the market scheme.
							@Override
							public void onClick(View v) {
								try{
									if(chkInternet.isOnline()){
										/*** CLICK BANNER ***/
										callWebServerClickBanner = 
												new CallWebServerClickBanner(GenJsonClickBanner(
														listBanner.get(intImageViewSelectTop).strBannerId, 
														listBanner.get(intImageViewSelectTop).strGameId, 
														Consts.BANNER_AUTHEN_KEY), Consts.URL_CLICK_BANNER);
										callWebServerClickBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}
									
									if(listBanner.get(intImageViewSelectTop).strActionType.toString().equals("1")){
										/* OPEN WEBSITE */
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(listBanner.get(intImageViewSelectTop).strPackageUrl));
										mContext.startActivity(intent);
									}else{
										try {
											mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
													Uri.parse("market://details?id=" + listBanner.get(intImageViewSelectTop).strPackageName)));
										} catch (ActivityNotFoundException anfe) {
											/* no market app: open the store page in a browser */
											mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
													Uri.parse("http://play.google.com/store/apps/details?id=" + listBanner.get(intImageViewSelectTop).strPackageName)));
										}
									}

								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});

						// Later views sit on top in the FrameLayout, so the last banner in the
						// list is the visible one; the index is therefore set to size-1 right
						// after this loop.
						mFlBanner.addView(imageView);

					}
					/* the last banner added is the one on top */
					intImageViewSelectTop = listBanner.size()-1;
					
					// Pending rotation steps are removed before the next one is scheduled 5000 ms
					// later, so this fetch does not add a second pending step.
					if(handler!=null){
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 5000);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	// Set only after a successful fetch; until then onResume does not schedule the rotation.
	boolean bGetBannerSuccess = false;
	boolean bLoginFacebook = false;

	/********************
	 * Slide Animated *
	 ********************/
	boolean bFristTop = true;
	boolean bFristBottom = true;
	// Index into listBanner of the banner on top of mFlBanner; reset to size-1 after each fetch
	// and advanced by the runnable.
	int intImageViewSelectTop = 1;
	int intImageViewSelectBottom = 1;
	// Rotation period in milliseconds, 5 × 1000.
	int intTimeDelay = (1000*5);

	// Created along with the activity on the main thread, so posted runnables run on the main
	// looper and may touch views.
	public Handler handler = new Handler();
	
	/**
	 * runnable animation
	 */
	public Runnable runnable = new Runnable(){
		// One rotation step. With two or more banners it advances the index cyclically, stacks a
		// new view for that banner over the current one and animates it in. The animation's start
		// removes the bottom view, so the frame keeps the same number of children. Example with
		// three banners: index 2 → 0 → 1 → 2.
		@Override
		public void run(){

			try{
				if(listBanner.size()>1){
					Consts.Log("SLIDE BANNER: "+listBanner.get(intImageViewSelectTop).strAnim);
					int intListBanner = listBanner.size()-1;

					if(intImageViewSelectTop == intListBanner) intImageViewSelectTop = 0;
					else intImageViewSelectTop++;

					DisplayMetrics displaymetrics = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

					int height;

					int orientation = getResources().getConfiguration().orientation;
					if(orientation == Configuration.ORIENTATION_LANDSCAPE){
						height = (displaymetrics.heightPixels * 15) / 100;
						
					}else{
						height = (displaymetrics.heightPixels * 10) / 100;
					}

					LinearLayout.LayoutParams paramImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height); // Width & Height

					// A new view is built for each step with the same size rules, because the
					// previous top view stays underneath while the new one animates in.
					ImageView imageView = new ImageView(mContext);
				
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(paramImage);

					/* IMAGE VIEW ACTION */
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same as the click handler built in onPostExecute, except that action
							// type 1 and the store fallback open NoticesActivity, with the address
							// in its url extra, instead of an external viewer.
							try{

								if(chkInternet.isOnline()){
									/*** CLICK BANNER ***/
									callWebServerClickBanner = 
											new CallWebServerClickBanner(GenJsonClickBanner(
													listBanner.get(intImageViewSelectTop).strBannerId, 
													listBanner.get(intImageViewSelectTop).strGameId, 
													Consts.BANNER_AUTHEN_KEY), Consts.URL_CLICK_BANNER);
									callWebServerClickBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}

								if(listBanner.get(intImageViewSelectTop).strActionType.toString().equals("1")){
									/* OPEN WEBSITE IN NOTICES PAGE */
									Intent goNotices = new Intent(mContext, NoticesActivity.class);
									goNotices.putExtra("url", listBanner.get(intImageViewSelectTop).strPackageUrl);
									mContext.startActivity(goNotices);
								}else{
									try {
										mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
												Uri.parse("market://details?id=" + listBanner.get(intImageViewSelectTop).strPackageName)));
									} catch (ActivityNotFoundException anfe) {
										/* no market app: open the store page in the notices page */
										Intent goNotices = new Intent(mContext, NoticesActivity.class);
										goNotices.putExtra("url", "http://play.google.com/store/apps/details?id=" + listBanner.get(intImageViewSelectTop).strPackageName);
										mContext.startActivity(goNotices);
									}
								}

							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});

					// Added on top before the animation, so removing child 0 at animation start
					// drops the bottom view, not this one.
					mFlBanner.addView(imageView);

					/* ANIM */
					if(listBanner.get(intImageViewSelectTop).strPosition.equals("left")) ImageViewAnimatedChange(mContext, 
																													imageView, 
																													mFlBanner, 
																													listBanner.get(intImageViewSelectTop).strImageUrl, 
																													listBanner.get(intImageViewSelectTop).strAnim, 
																													true);
					else ImageViewAnimatedChange(mContext, imageView, 
															mFlBanner, 
															listBanner.get(intImageViewSelectTop).strImageUrl, 
															listBanner.get(intImageViewSelectTop).strAnim, 
															false);

				}	
				
				// Reschedules itself every intTimeDelay even with one banner or none, so the chain
				// runs until onPause or stopSlideBanner removes it. An exception thrown earlier in
				// the try skips this line and ends the chain.
				handler.postDelayed(this,intTimeDelay);
				
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	/**
	 * ImageViewAnimatedChange
	 * @param context
	 * @param imageView
	 * @param layout: FrameLayout; its first child is removed when the animation starts
	 * @param strImageUrl
	 * @param strAnim
	 * @param bLanScape: passed to the image loader
	 */
	public void ImageViewAnimatedChange(Context context, final ImageView imageView, final FrameLayout layout, final String strImageUrl, final String strAnim, boolean bLanScape) {

		// Loads strImageUrl into the new view, picks an entrance animation by key and, when that
		// animation starts, removes the first child of layout. A key other than the six listed
		// leaves animIn null; setAnimationListener then throws into the catch, so no animation
		// runs and no child is removed.
		try{

			Animation animIn = null;
			if(strAnim.equals(Consts.BANNER_ANIM_NONE)){
				animIn = AnimationUtils.loadAnimation(context, R.anim.none);
			}else if(strAnim.equals(Consts.BANNER_ANIM_FADE_IN)){
				animIn = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
			}else if(strAnim.equals(Consts.BANNER_ANIM_UP)){
				animIn = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
			}else if(strAnim.equals(Consts.BANNER_ANIM_DOWN)){
				animIn = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
			}else if(strAnim.equals(Consts.BANNER_ANIM_LEFT)){
				animIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_to_right);
			}else if(strAnim.equals(Consts.BANNER_ANIM_RIGHT)){
				animIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_to_left);
			}

			imageLoader.DisplayImage(strImageUrl, imageView, bLanScape);

			animIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					// Child 0 is the bottom, oldest view of the FrameLayout.
					layout.removeViewAt(0);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			imageView.startAnimation(animIn);

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * stopSlideBanner
	 */
	public void stopSlideBanner(){
		// Removes every pending rotation step, as onPause does.
		try{
			if(handler!=null){
				handler.removeCallbacks(runnable);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
	    // Restarts the rotation whenever the activity resumes after a successful fetch. It pairs
	    // with the removal in onPause, so only one chain is pending.
	    super.onResume();

		/*** CHECK GET BANNER ***/
	    if(bGetBannerSuccess){
	    	try{
				handler.postDelayed(runnable, intTimeDelay);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
		}

	}

	/**
	 * onPause
	 */
	@Override
	public void onPause() {
	    // Stops the rotation while the activity is not in the foreground; onResume schedules it
	    // again.
	    super.onPause();

	    /*** STOP BANNER ***/
	    try{
			if(handler!=null){
				handler.removeCallbacks(runnable);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * PagerAdapter
	 */
	public static class PagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Titles are copied once when the adapter is constructed, so the page count and titles
		 * stay fixed for the adapter's lifetime.
		 */
		String[] TITLES = listTitlePager.toArray(new String[listTitlePager.size()]);

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override  
		public CharSequence getPageTitle(int position) {  
			return TITLES[position];  
		}  

		@Override  
		public int getCount() {  
			return TITLES.length;  
		}  

		@Override  
		public Fragment getItem(int position) {  
			// Each position gets a new PageFragmentActivity built from its position and title;
			// FragmentStatePagerAdapter may destroy off-screen fragments and later recreate them
			// through this method.
			return PageFragmentActivity.newInstance(position, getPageTitle(position).toString());
		}  

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // All requests share one code, so each permission is recognised by name. Every request
	    // method asks for a single permission, so grantResults[0] is that permission's result. An
	    // interrupted request delivers empty arrays; contains() is then false, so index 0 is never
	    // read. Only the READ_PHONE_STATE outcome is saved, through appPrefs; the rest are just
	    // logged.
	    switch (requestCode) {
	        case REQUEST_CODE_ASK_PERMISSIONS: {
	        	if (Arrays.asList(permissions).contains(Manifest.permission.READ_PHONE_STATE)) {
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    appPrefs.savePermissionReadPhoneState(true);
	                    Consts.Log("PERMISSION READ_PHONE_STATE GRANTED");
	                } else {
	                	appPrefs.savePermissionReadPhoneState(false);
	                    Consts.Log("PERMISSION READ_PHONE_STATE DENIED");
	                }
	            }
	        	if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) {
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    Consts.Log("PERMISSION WRITE_CONTACTS GRANTED");
	                } else {
	                    Consts.Log("PERMISSION WRITE_CONTACTS DENIED");
	                }
	            }
	        	if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    Consts.Log("PERMISSION WRITE_EXTERNAL_STORAGE GRANTED");
	                } else {
	                    Consts.Log("PERMISSION WRITE_EXTERNAL_STORAGE DENIED");
	                }
	            }
	        	
	        	if (Arrays.asList(permissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    Consts.Log("PERMISSION READ_EXTERNAL_STORAGE GRANTED");
	                } else {
	                    Consts.Log("PERMISSION READ_EXTERNAL_STORAGE DENIED");
	                }
	            }
	        	if (Arrays.asList(permissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    Consts.Log("PERMISSION ACCESS_COARSE_LOCATION GRANTED");
	                } else {
	                    Consts.Log("PERMISSION ACCESS_COARSE_LOCATION DENIED");
	                }
	            }
	        	if (Arrays.asList(permissions).contains(Manifest.permission.GET_ACCOUNTS)) {
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    Consts.Log("PERMISSION GET_ACCOUNTS GRANTED");
	                } else {
	                    Consts.Log("PERMISSION GET_ACCOUNTS DENIED");
	                }
	            }
	        	
	        } break;
	        default:
	        	// Other request codes go to FragmentActivity's own handling.
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	
	// Asks only on API 23 and later, and only when the permission is not already granted; earlier
	// versions grant permissions at install. The allowPermission methods below follow the same
	// pattern for one permission each and share the request code.
	public void allowPermissionReadPhoneState(){
		Consts.Log(TAG+" allowPermissionReadPhoneState");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Consts.Log("android.os.Build.VERSION_CODES.M");
		    if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
		        != PackageManager.PERMISSION_GRANTED) {
		    	requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE},
		                REQUEST_CODE_ASK_PERMISSIONS);
		    }
		}
	}
	
	// WRITE_CONTACTS variant; its outcome is only logged in onRequestPermissionsResult.
	public void allowPermissionWriteContacts(){
		Consts.Log(TAG+" allowPermissionWriteContacts");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Consts.Log("android.os.Build.VERSION_CODES.M");
		    if (checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS)
		        != PackageManager.PERMISSION_GRANTED) {
		    	requestPermissions(new String[]{android.Manifest.permission.WRITE_CONTACTS},
		                REQUEST_CODE_ASK_PERMISSIONS);
		    }
		}
	}
	
	// WRITE_EXTERNAL_STORAGE variant; its outcome is only logged.
	public void allowPermissionWriteExternalStorage(){
		Consts.Log(TAG+" allowPermissionWriteExternalStorage");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Consts.Log("android.os.Build.VERSION_CODES.M");
		    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
		        != PackageManager.PERMISSION_GRANTED) {
		    	requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                REQUEST_CODE_ASK_PERMISSIONS);
		    }
		}
	}
	
	// READ_EXTERNAL_STORAGE variant; its outcome is only logged.
	public void allowPermissionReadExternalStorage(){
		Consts.Log(TAG+" allowPermissionReadExternalStorage");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Consts.Log("android.os.Build.VERSION_CODES.M");
		    if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
		        != PackageManager.PERMISSION_GRANTED) {
		    	requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
		                REQUEST_CODE_ASK_PERMISSIONS);
		    }
		}
	}
	
	// ACCESS_COARSE_LOCATION variant; its outcome is only logged.
	public void allowPermissionAccessCoarseLocation(){
		Consts.Log(TAG+" allowPermissionAccessCoarseLocation");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Consts.Log("android.os.Build.VERSION_CODES.M");
		    if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
		        != PackageManager.PERMISSION_GRANTED) {
		    	requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
		                REQUEST_CODE_ASK_PERMISSIONS);
		    }
		}
	}
	
	// GET_ACCOUNTS variant; its outcome is only logged.
	public void allowPermissionGetAccount(){
		Consts.Log(TAG+" allowPermissionGetAccount");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Consts.Log("android.os.Build.VERSION_CODES.M");
		    if (checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS)
		        != PackageManager.PERMISSION_GRANTED) {
		    	requestPermissions(new String[]{android.Manifest.permission.GET_ACCOUNTS},
		                REQUEST_CODE_ASK_PERMISSIONS);
		    }
		}
	}
}
