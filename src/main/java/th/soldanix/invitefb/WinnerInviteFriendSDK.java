/*
 * Runs the invite-friends screen. It logs the user into Facebook, asks the Graph API for the
 * friend total and then for invitable friends, and matches them against the game server's list of
 * names already invited. The user can then pick friends and send them an app request. After a sent
 * request, the chosen names are posted to the server. Each server reply carries an invite count,
 * and a count of 5 or more starts a reward request, whose reply restyles the six gift boxes and
 * may open a gift dialog. The endpoint URLs live in static ConstsInvite fields filled in onCreate,
 * and the friend lists, the adapter and appPrefs are static so that the static helpers can reach
 * them.
 */
package th.soldanix.invitefb;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.soldanix.winnersdk.Consts;
import com.soldanix.winnersdk.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on the buttons and the six gift boxes, for claim animation events, and for
 * the soft-keyboard changes that its root layout reports.
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class WinnerInviteFriendSDK extends Activity implements View.OnClickListener, Animation.AnimationListener, LinearLayoutThatDetectsSoftKeyboard.Listener
{
	// Used in debug logs. Each inner task declares its own TAG, which hides this one inside that
	// task.
	private final String TAG = "WinnerInviteFriendSDK";
	Context							mContext;
	GridView 						mGvFriend;
	// Static so that the static JSON builders can read the invite user id. Every onCreate replaces
	// it.
	static AppPreferences 			appPrefs;
	LinearLayoutThatDetectsSoftKeyboard mLlRoot;
	LinearLayout 					mLlGiftBox;
	Button 							mBtSendInvitation, mBtClose, mBtGoFacebook, mBtShare, mBtTryAgain;
	ImageView 						mIvGift5, mIvGift20, mIvGift50, mIvGift100, mIvGift150, mIvGift200;
	EditText 						mEtSearch;
	ProgressBar 					mPbGetFriend;
	TextView            			mTvInvitedFriend;
	RelativeLayout                  mRlTryAgain;
	
	// Master list of friends built from the Graph response. Send, the invite payload and
	// updateFriendCheck all work on this list, not on search results.
	private static ArrayList<FriendInfo>  				listFriend;
	// Filled by searchFriend with copies of matching entries from listFriend, so flags set on a
	// search row change the copy, not the master entry.
	private static ArrayList<FriendInfo>  				listFriendSearch;
	// Public and static so other classes can add or remove ids through addFriendSelect and
	// removeFriendSelect. It is cleared on create and after a successful invite post.
	public static ArrayList<String>						listCheckSelectFriend;
	// Names that the friend amount response reports as already invited. Any Graph friend whose
	// name is in this list is marked inactive.
	private static ArrayList<String>					listCheckFriend;
	// Static so getJsonInviteFriend can call notifyDataSetChanged after it unchecks the friends it
	// sent. The search watcher swaps in a new adapter on every text change.
	private static FriendAdapter 						friendAdapter;
	private Dialog 										dialogShowGift;
	// Rebuilt on every send from the checked entries of listFriend.
	private List<String> 								friendIdsToInvite;
	
	ImageLoader 			imageLoader = new ImageLoader(this);
	CustomAlertDialog 		customAlertDialog = new CustomAlertDialog();
	// Holds the optional KEY_INVITE_MESSAGE extra, which may be null because the required-extra
	// check leaves it out. The request dialog takes its message from appPrefs instead.
	private String 			strInviteMessage = "";
	// Allows one automatic logout and fresh login after a failed Graph call. The first failure
	// sets it to true, so a second failure shows the retry panel. onCreate and the Try Again
	// button reset it.
	private boolean 		bRefreshLogin = false;
	
	// REQUEST FACEBOOK
	CallbackManager 		callbackManager;
	LoginManager 			loginManager;
	AccessToken 			accessToken;
	List<String> 			permissions;
	// The "data" array from the invitable friends response. Each element needs "id", "name" and
	// "picture.data.url".
	JSONArray				jsonArrayFriend = null;
	// The three server tasks below are kept in fields so the latest instance stays reachable. Each
	// is a new single-use AsyncTask.
	CallWebServerInviteFriend 		callWebServerInviteFriend = null;
	CallWebServerGetReward 			callWebServerGetReward = null;
	CallWebServerFriendAmount 		callWebServerFriendAmount = null;
	
	// One scale-up animation shared by every gift box and by the claim image in the gift dialog.
	Animation 				animShowClaim;
	// These two are set only when showGiftDialog builds its dialog. Until then they are null.
	private ImageView mIvClaim;
	private Button mBtOk;
	ActionBar mActionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Starts with the keyboard hidden, so onSoftKeyboardShown keeps the gift box row visible
		// on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		animShowClaim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up);
		
		bRefreshLogin = false;
		// Read permissions requested on every login attempt, including the automatic relogin and
		// the Try Again button.
		permissions = new ArrayList<String>();
        permissions.add("email");
        permissions.add("user_friends");
		
		// The SDK must be initialized before LoginManager or AccessToken are used further down.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(getApplicationContext());
	    }
		
		// Picks a layout by display width: 480 or less uses the small layout. A wider tablet uses
		// the tablet layout, and any other device uses the standard one. For example, width 480
		// picks the small layout, and width 720 on a phone picks the standard one.
		if (ConstsInvite.getDisplayWidth(this) <= 480 ) 
		{
			setContentView(R.layout.winner_invite_friend_sdk_s);
		}
		else 
		{
			if (ConstsInvite.isTablet(this))
			{
				setContentView(R.layout.winner_invite_friend_sdk_tab_let);
			}
			else
			{
				setContentView(R.layout.winner_invite_friend_sdk);
			}
		}
		// Must run before the extras are saved below. listCheckSelectFriend is static and can
		// still hold ids from an earlier instance, so it is replaced here.
		appPrefs = new AppPreferences(this);
		mContext = this;
		listCheckSelectFriend = new ArrayList<String>();
		listCheckSelectFriend.clear();
		
		// Logs the screen size class and density. Nothing else depends on it.
		checkScreen();
		// Must run after setContentView and before any login starts, because the login callbacks
		// and onActivityResult use mRlTryAgain and mPbGetFriend.
		setObject();
		
		// Sets a thread policy that permits everything on this thread, on API levels above 9.
		if (Build.VERSION.SDK_INT > 9)
		{
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		try
		{
			// Logs a Base64 SHA digest of each signing certificate of the package named here. That
			// is the key hash form used in Facebook login settings. If the package or the
			// algorithm is missing, the loop is skipped and nothing is logged.
			PackageInfo info = getPackageManager().getPackageInfo("th.soldanix.invitefb",PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				ConstsInvite.debug("MY KEY HASH:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		}
		catch (PackageManager.NameNotFoundException e) {} 
		catch (NoSuchAlgorithmException e) {}
		
		Intent intent = getIntent();
		if (intent != null)
		{
			// All eight extras must be present, or the activity clears its saved ids and closes.
			// KEY_INVITE_MESSAGE is read too but is not required.
			if (intent.getStringExtra("game_id") != null && intent.getStringExtra("invite_user_id") != null && intent.getStringExtra("country") != null && intent.getStringExtra("KEY_URL_FACEBOOK_FANPAGE") != null && intent.getStringExtra("KEY_URL_SEND_INVITE_FRIEND") != null && intent.getStringExtra("KEY_URL_GET_FRIEND_AMOUNT") != null && intent.getStringExtra("KEY_URL_GIFT_REWARD") != null && intent.getStringExtra("KEY_URL_GET_REWARD") != null)
			{
				appPrefs.saveGameId(intent.getStringExtra("game_id"));
				appPrefs.saveInviteUserId(intent.getStringExtra("invite_user_id"));
				appPrefs.saveCountry(intent.getStringExtra("country"));
				strInviteMessage = intent.getStringExtra("KEY_INVITE_MESSAGE");
				// These static URLs are read later by the three server tasks, so they must be set
				// before any of them runs.
				ConstsInvite.LINK_FACEBOOK = intent.getStringExtra("KEY_URL_FACEBOOK_FANPAGE");
				ConstsInvite.URL_SEND_INVITE_FRIEND = intent.getStringExtra("KEY_URL_SEND_INVITE_FRIEND");
				ConstsInvite.URL_GET_FRIEND_AMOUNT = intent.getStringExtra("KEY_URL_GET_FRIEND_AMOUNT");
				ConstsInvite.URL_GET_GIFT_REWARD = intent.getStringExtra("KEY_URL_GIFT_REWARD");
				ConstsInvite.URL_GET_REWARD = intent.getStringExtra("KEY_URL_GET_REWARD");
				
				callbackManager = CallbackManager.Factory.create();
			    loginManager = LoginManager.getInstance();
			    // Login results arrive through this callback only when onActivityResult forwards a
			    // RESULT_OK result to callbackManager.
			    loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			    @Override
			    public void onSuccess(LoginResult loginResult) 
			    {
			    	ConstsInvite.debug(TAG, "FACEBOOK LOGIN SUCCESS");
			    	ConstsInvite.debug(TAG, "FACEBOOK USER ID: " + loginResult.getAccessToken().getUserId());
			    	accessToken = loginResult.getAccessToken();
			    	// The stored id carries a "fb@" prefix. For example, user id 123 is saved as
			    	// "fb@123". It is sent as user_facebook_id in every server request body.
			    	appPrefs.saveUserFacebookId("fb@"+loginResult.getAccessToken().getUserId());
			    	appPrefs.saveUserFacebookAccessToken(accessToken.getToken());
			    	// A successful login starts the chain fbFriendCount, then fbFriendInvite, then
			    	// CallWebServerFriendAmount.
			    	fbFriendCount();
		         }
			    	@Override
		         public void onCancel() 
			    	{
		        	// Only logged. A cancelled login returns RESULT_CANCELED, which makes
		        	// onActivityResult close the activity.
		        	ConstsInvite.debug(TAG, "LOGIN CANCEL");
		         }
			    	@Override
		         public void onError(FacebookException exception) 
			    	{
			    		ConstsInvite.debug(TAG, "LOGIN ERROR: " + exception.getMessage());
			    		ConstsInvite.debug(TAG, "ERROR: 1");
						// Shows the retry panel and hides the spinner so the user can start over
						// with Try Again.
						mRlTryAgain.setVisibility(View.VISIBLE);
						mPbGetFriend.setVisibility(View.GONE);
						Toast.makeText(mContext, "Cannot connect facebook, Please try again later.", Toast.LENGTH_SHORT).show();
		         }
			     });
				
				ConstsInvite.debug(TAG, "CHECK LOGIN: " + isLoggedIn());
				
				// isLoggedIn only checks that a current token exists. If a stored token fails in a
				// Graph call, the bRefreshLogin path logs out and logs in once.
				if (!isLoggedIn()) 
    			{
    		    	loginManager.logInWithReadPermissions(this, permissions);
    			}
			    else
			    {
			    	accessToken = AccessToken.getCurrentAccessToken();
			    	fbFriendCount();
			    }
			}
			else
			{
				// Missing extras clear the saved game id, invite user id and country, so later
				// reads get empty strings, and then the activity closes.
				appPrefs.saveGameId("");
				appPrefs.saveInviteUserId("");
				appPrefs.saveCountry("");
				ConstsInvite.debug(TAG, "Don't set game id or coount or your not put url to sdk, please set it.");
				finish();
			}
		}
		else
		{
			finish();
		}
	}
	
	// True whenever the SDK holds a current access token, whether or not that token still works
	// with the Graph API.
	public boolean isLoggedIn()
	{
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	return accessToken != null;
    }

	// Maps ConstsInvite.strSetLanguage to a locale, sets it as the JVM default and updates the
	// base context resources. Any value other than TH, SC or TC falls back to English.
	private void setLanguage() 
	{
		if (ConstsInvite.strSetLanguage.equals(ConstsInvite.TH))
	    {
			Locale locale = new Locale("th"); 
			Locale.setDefault(locale); 
			Configuration config = new Configuration(); 
			config.locale = locale; 
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	    }
		else if (ConstsInvite.strSetLanguage.equals(ConstsInvite.SC))
	    {
			Locale locale = new Locale("it"); 
			Locale.setDefault(locale); 
			Configuration config = new Configuration(); 
			config.locale = locale; 
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	    }
		else if (ConstsInvite.strSetLanguage.equals(ConstsInvite.TC))
	    {
			Locale locale = new Locale("zh_TW"); 
			Locale.setDefault(locale); 
			Configuration config = new Configuration(); 
			config.locale = locale; 
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	    }
		else
	    {
			Locale locale = new Locale("en"); 
			Locale.setDefault(locale); 
			Configuration config = new Configuration(); 
			config.locale = locale; 
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	    }
	}
	
	// Only logs the screen size class and density bucket. Densities not listed here, such as
	// XXXHIGH, are logged as unknown.
	private void checkScreen()
	{
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
	    {
			ConstsInvite.debug("Screen Size: ", "LARGE");
	    }
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
	    {
			ConstsInvite.debug("Screen Size: ", "NORMAL");
	    }
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
	    {
			ConstsInvite.debug("Screen Size: ", "SMALL");
	    }
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4)
	    {
			ConstsInvite.debug("Screen Size: ", "XLARGE");
	    }
    	else
    	{
			ConstsInvite.debug("Screen Size: ", "UNKNOWN_CATEGORY_SCREEN_SIZE");
    	}
		

    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int density = metrics.densityDpi;
		if (density == DisplayMetrics.DENSITY_HIGH) 
		{
			ConstsInvite.debug("Screen Density: ", "HIGH");
		}
		else if (density == DisplayMetrics.DENSITY_MEDIUM)
		{
			ConstsInvite.debug("Screen Density: ", "MEDIUM");
		}
		else if (density == DisplayMetrics.DENSITY_LOW)
		{
			ConstsInvite.debug("Screen Density: ", "LOW");
		}
		else if (density == DisplayMetrics.DENSITY_XHIGH)
		{
			ConstsInvite.debug("Screen Density: ", "XHIGH");
		}
		else if (density == DisplayMetrics.DENSITY_XXHIGH)
		{
			ConstsInvite.debug("Screen Density: ", "XXHIGH");
		}
		else
		{
			ConstsInvite.debug("Screen Density: ", "UNKNOWN_CATEGORY");
		}
	}
	
	// Called by the root layout when the soft keyboard appears or goes. The gift box row is hidden
	// while the keyboard is up and shown again once it closes.
	@Override
	public void onSoftKeyboardShown(boolean isShowing)
	{
		if (isShowing)
		{
			mLlGiftBox.setVisibility(View.GONE);
		}
		else
		{
			mLlGiftBox.setVisibility(View.VISIBLE);
		}
	}

	// Looks up the views, sets the asset font, wires the listeners and binds an adapter to a new,
	// empty listFriend. It is called once from onCreate, after the layout is set.
	private void setObject()
	{
		Typeface typeFaceFont = Typeface.createFromAsset(getAssets(), "fonts/RSU_light.ttf");
		TextView mTvHeader = (TextView) findViewById(R.id.mTvHeader);
		mTvHeader.setTypeface(typeFaceFont);
		
		// The retry panel stays hidden until a login or Graph call fails twice, or the result code
		// is neither OK nor cancelled.
		mRlTryAgain = (RelativeLayout) findViewById(R.id.mRlTryAgain);
		mRlTryAgain.setVisibility(View.GONE);
		mBtTryAgain = (Button) findViewById(R.id.mBtTryAgain);
		mBtTryAgain.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Resetting the flag allows one more automatic logout and login if the next Graph
				// call fails.
				bRefreshLogin = false;
				mRlTryAgain.setVisibility(View.GONE);
				ConstsInvite.debug(TAG, "CHECK LOGIN: " + isLoggedIn());
				if (!isLoggedIn()) 
    			{
    		    	loginManager.logInWithReadPermissions(WinnerInviteFriendSDK.this, permissions);
    			}
			    else
			    {
			    	accessToken = AccessToken.getCurrentAccessToken();
			    	fbFriendCount();
			    }
			}
        });
		
		mLlRoot = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.mLlRoot);
		mLlRoot.setListener(this);
		
		mLlGiftBox = (LinearLayout) findViewById(R.id.mLlGiftBox);
        mTvInvitedFriend = (TextView) findViewById(R.id.mTvInvitedFriend);
		
		mBtSendInvitation = (Button) findViewById(R.id.mBtSendInvitation);
		mBtSendInvitation.setOnClickListener(this);
		// Kept invisible until CallWebServerFriendAmount has loaded the friend list. fbFriendCount
		// and fbFriendInvite hide it again on each reload.
		mBtSendInvitation.setVisibility(View.INVISIBLE);
		
		mBtClose = (Button) findViewById(R.id.mBtClose);
		mBtClose.setOnClickListener(this);
		
		mBtGoFacebook = (Button) findViewById(R.id.mBtGoFacebook);
		mBtGoFacebook.setOnClickListener(this);
		
		mBtShare = (Button) findViewById(R.id.mBtShare);
		mBtShare.setOnClickListener(this);
		
		mGvFriend = (GridView) findViewById(R.id.mGvFriend);
		
		mPbGetFriend = (ProgressBar) findViewById(R.id.mPbGetFriend);
		mPbGetFriend.setVisibility(View.GONE);
		
		mEtSearch = (EditText) findViewById(R.id.mEtSearch);
		
		TextView mTvGift5 = (TextView) findViewById(R.id.mTvGift5);
		TextView mTvGift20 = (TextView) findViewById(R.id.mTvGift20);
		TextView mTvGift50 = (TextView) findViewById(R.id.mTvGift50);
		TextView mTvGift100 = (TextView) findViewById(R.id.mTvGift100);
		TextView mTvGift150 = (TextView) findViewById(R.id.mTvGift150);
		TextView mTvGift200 = (TextView) findViewById(R.id.mTvGift200);
		
		mTvGift5.setTypeface(typeFaceFont);
		mTvGift20.setTypeface(typeFaceFont);
		mTvGift50.setTypeface(typeFaceFont);
		mTvGift100.setTypeface(typeFaceFont);
		mTvGift150.setTypeface(typeFaceFont);
		mTvGift200.setTypeface(typeFaceFont);
		mTvInvitedFriend.setTypeface(typeFaceFont);
		mBtSendInvitation.setTypeface(typeFaceFont);
		mBtGoFacebook.setTypeface(typeFaceFont);
		mBtShare.setTypeface(typeFaceFont);
		mEtSearch.setTypeface(typeFaceFont);
		
		mIvGift5 = (ImageView) findViewById(R.id.mIvGift5);
		mIvGift20 = (ImageView) findViewById(R.id.mIvGift20);
		mIvGift50 = (ImageView) findViewById(R.id.mIvGift50);
		mIvGift100 = (ImageView) findViewById(R.id.mIvGift100);
		mIvGift150 = (ImageView) findViewById(R.id.mIvGift150);
		mIvGift200 = (ImageView) findViewById(R.id.mIvGift200);
		mIvGift5.setOnClickListener(this);
		mIvGift20.setOnClickListener(this);
		mIvGift50.setOnClickListener(this);
		mIvGift100.setOnClickListener(this);
		mIvGift150.setOnClickListener(this);
		mIvGift200.setOnClickListener(this);
		
		// Every box starts with its "_claim" drawable. The friend amount and reward responses
		// switch the boxes named in gift_list to their plain drawable.
		mIvGift5.setImageResource(R.drawable.selector_gift_box_5_claim);
		mIvGift20.setImageResource(R.drawable.selector_gift_box_20_claim);
		mIvGift50.setImageResource(R.drawable.selector_gift_box_50_claim);
		mIvGift100.setImageResource(R.drawable.selector_gift_box_100_claim);
		mIvGift150.setImageResource(R.drawable.selector_gift_box_150_claim);
		mIvGift200.setImageResource(R.drawable.selector_gift_box_200_claim);
		
		// New lists for each instance. The adapter keeps a reference to listFriend, so refilling
		// that same list and calling notifyDataSetChanged shows the new rows.
		listFriend = new ArrayList<FriendInfo>();
		listFriendSearch = new ArrayList<FriendInfo>();
		friendAdapter = new FriendAdapter(WinnerInviteFriendSDK.this,listFriend);
		mGvFriend.setAdapter(friendAdapter);
		// Updates the shared ConstsInvite.bAnimation flag while scrolling. onScroll sets it to
		// true in both branches, and at the first row it also clears every master-list entry's
		// bAnimation.
		mGvFriend.setOnScrollListener(new AbsListView.OnScrollListener() 
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) 
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
                {
                	ConstsInvite.bAnimation = true;
                } 
                else 
                {
                	ConstsInvite.bAnimation = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
            {
            	if (firstVisibleItem == 0)
            	{
            		ConstsInvite.bAnimation = true;
            		for (int i = 0;i<listFriend.size();i++)
            		{
            			listFriend.get(i).bAnimation = false;
            		}
            	}
            	else
            	{
            		ConstsInvite.bAnimation = true;
            	}
            }
        });
		
		// Runs on every edit. Empty text rebinds a new adapter over the full listFriend, and any
		// other text rebuilds the filtered list through searchFriend.
		mEtSearch.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (mEtSearch.getText().length() == 0)
				{
					friendAdapter = new FriendAdapter(WinnerInviteFriendSDK.this,listFriend);
					mGvFriend.setAdapter(friendAdapter);
				}
				else
				{
					searchFriend(mEtSearch.getText().toString());
				}
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
    // Copies every friend whose name contains the key into listFriendSearch and binds a new
    // adapter to it. Because the lowercase comparison comes first, "jo" matches "John". A null
    // listFriend leaves the grid as it is, and any exception is only logged.
    public void searchFriend(String strKey)
    {
    	try 
    	{
    		if (listFriend != null)
        	{
        		listFriendSearch.clear();
        		for (FriendInfo dataSearch : listFriend)
            	{
        			if (dataSearch.strFriendName.toLowerCase().contains(strKey.toLowerCase()) || dataSearch.strFriendName.toUpperCase().contains(strKey.toUpperCase()) || dataSearch.strFriendName.contains(strKey) || dataSearch.strFriendName.toLowerCase().contains(strKey.toLowerCase()) || dataSearch.strFriendName.toUpperCase().contains(strKey.toUpperCase()) || dataSearch.strFriendName.contains(strKey) || dataSearch.strFriendName.contains(strKey.substring(0, 1).toUpperCase()+ strKey.substring(1).toLowerCase()))
            		{
            			// A new FriendInfo is added rather than the master entry, so checks made
            			// in the filtered grid reach listFriend only through updateFriendCheck.
            			listFriendSearch.add(new FriendInfo(dataSearch.strFriendId,dataSearch.strFriendName,dataSearch.strFriendImageUrl,dataSearch.bCheck,dataSearch.bActive));
            		}
            	}
        		friendAdapter = new FriendAdapter(WinnerInviteFriendSDK.this,listFriendSearch);
    			mGvFriend.setAdapter(friendAdapter);
        	}
		} 
		catch (Exception e) 
		{
			ConstsInvite.debug(TAG, "ERROR: " + e);
		}
    } 
    
    // Appends without checking for duplicates, so the same id can be added twice.
    public static void addFriendSelect(String strFriendId)
    {
    	listCheckSelectFriend.add(strFriendId);
    }
    
    // Compares each stored id with the given id by string equality and removes matches from the
    // static list.
    public static void removeFriendSelect(String strFriendId)
    {
    	for (int i =0;i<listCheckSelectFriend.size();i++)
		{
    		if (listCheckSelectFriend.get(i).toString().equals(strFriendId))
    		{
    			listCheckSelectFriend.remove(i);
    		}
		}
    }
    
    // Sets bCheck on the first master-list entry with this id. Ids that are not found, or a null
    // list, change nothing.
    public static void updateFriendCheck(String strFriendId,boolean bCheck)
    {
    	try
    	{
    		if (listFriend != null)
        	{
        		for (int i = 0;i<listFriend.size();i++)
        		{
        			if (listFriend.get(i).strFriendId.equals(strFriendId))
        			{
        				listFriend.get(i).bCheck = bCheck;
        				ConstsInvite.debug("TAG", "UPDATE: " + listFriend.get(i).strFriendName);
        				// Pushes the index past the end to leave the loop after the first match.
        				// With size 10 and a match at i=3, i becomes 14 and the loop stops.
        				i = i + listFriend.size()+1; 
        			}
        		}
        	}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.mBtSendInvitation)
		{
			// The invite dialog opens only if at least one friend is both active and checked.
			// Otherwise a toast asks for a selection.
			boolean bCheck = false;
			for (int i = 0;i<listFriend.size();i++)
			{
				if (listFriend.get(i).bActive)
				{
					if (listFriend.get(i).bCheck)
					{
						bCheck = true;
					}
				}
			}
			if (bCheck)
			{
				fbSendRequestion();
			}
			else
			{
				Toast.makeText(this, "Please select your friend for invite message.", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v.getId() == R.id.mBtClose)
		{
			finish();
		}
		else if (v.getId() == R.id.mBtGoFacebook)
		{
			// Setting bIntent makes the next onPause or onResume apply the fade transition.
			ConstsInvite.bIntent = true;
			Intent goFacebook = new Intent(this,WebActivity.class);
			startActivity(goFacebook);
		}
		else if (v.getId() == R.id.mBtShare)
		{
			 // Opens the system share sheet with the share text saved from the last successful
			 // friend amount response.
			 Intent sendIntent = new Intent();
			 sendIntent.setAction(Intent.ACTION_SEND);
			 sendIntent.putExtra(Intent.EXTRA_TEXT,appPrefs.getShareMessage());
			 sendIntent.setType("text/plain");
			 startActivity(sendIntent);
		}
		else if (v.getId() == R.id.mIvGift5 || v.getId() == R.id.mIvGift20 || v.getId() == R.id.mIvGift50 || v.getId() == R.id.mIvGift100 || v.getId() == R.id.mIvGift150 || v.getId() == R.id.mIvGift200)
		{
			// Any of the six gift boxes opens the same gift screen.
			ConstsInvite.bIntent = true;
			Intent goFacebook = new Intent(this,ShowGiftActivity.class);
			startActivity(goFacebook);
		}
	}
	
	// Does nothing when loginManager was never created, which is the case when the required extras
	// were missing. Exceptions are only printed.
	public void fbLogOut()
    {
    	try
		{
			if(loginManager != null)
			{
				loginManager.logOut();
				FacebookSdk.clearLoggingBehaviors();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onPause and onResume both consume the flag. Whichever runs first after a launch applies
		// the fade and clears it, so each launch gets one override.
		if (ConstsInvite.bIntent)
		{
			ConstsInvite.bIntent = false;
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (ConstsInvite.bIntent)
		{
			ConstsInvite.bIntent = false;
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		ConstsInvite.debug(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
		// Any cancelled result closes this activity, whichever activity returned it, including a
		// cancelled login. Only RESULT_OK is forwarded to callbackManager, so the login callbacks
		// fire only then. Other result codes show the retry panel.
		if (resultCode == RESULT_CANCELED)
		{
			finish();
		}
		else if (resultCode == RESULT_OK)  
		{
        	callbackManager.onActivityResult(requestCode, resultCode, data);
        }
		else
		{
        	ConstsInvite.debug(TAG, "ERROR: 2x");
			mRlTryAgain.setVisibility(View.VISIBLE);
			mPbGetFriend.setVisibility(View.GONE);
			Toast.makeText(mContext, "Cannot connect facebook, Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    
    // Sends a Facebook app request to every checked friend in listFriend through the "apprequests"
    // web dialog. The message comes from the server's saved invite text, and "to" is the
    // comma-joined id list; ids "a1" and "b2" give "a1,b2".
    private void fbSendRequestion()
    { 
    	friendIdsToInvite = new ArrayList<String>();
    	friendIdsToInvite.clear();
    	// listFriend holds the selection: a friend checked in a search result is checked there too.
    	for(int i = 0;i<listFriend.size();i++)
    	{
    		if (listFriend.get(i).bCheck)
    		{
    			friendIdsToInvite.add(listFriend.get(i).strFriendId);
    		}
    	}
    	
    	Bundle params = new Bundle();
	    params.putString("message", appPrefs.getInviteMessage());
	    params.putString("to", TextUtils.join(",", friendIdsToInvite));
    	WebDialog requestsDialog = new WebDialog.Builder(WinnerInviteFriendSDK.this, "apprequests", params)
		.setOnCompleteListener(new WebDialog.OnCompleteListener() 
		{
			@Override
			public void onComplete(Bundle values, FacebookException error) 
			{
				// A cancelled dialog posts nothing and leaves the selection as it was. Other errors
				// only show a toast.
				if (error != null) 
				{
				    if (error instanceof FacebookOperationCanceledException) 
				    {
				    	Toast toast = Toast.makeText(WinnerInviteFriendSDK.this, "Request cancelled",Toast.LENGTH_SHORT);
				        toast.show();
				    } 
				    else 
				    {
				    	error.printStackTrace();
				        Toast toast = Toast.makeText(WinnerInviteFriendSDK.this, "Network Error",Toast.LENGTH_SHORT);
				        toast.show();
				    }
				} 
				else 
				{
				    // A "request" value means at least one request was sent. A result without it
				    // is treated as a cancel, and nothing is posted to the server.
				    final String requestId = values.getString("request");
				    if (requestId != null) 
				    {
				        Toast toast = Toast.makeText(WinnerInviteFriendSDK.this, "Request sent",Toast.LENGTH_SHORT);
				        toast.show(); 
				        // getJsonInviteFriend unchecks each sent friend and marks it inactive as
				        // it builds the body, so the task must be built only after the dialog
				        // reports success.
				        callWebServerInviteFriend = new CallWebServerInviteFriend(getJsonInviteFriend(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId()));
				    	callWebServerInviteFriend.execute();
				    }
				    else 
				    {
				        Toast toast = Toast.makeText(WinnerInviteFriendSDK.this, "Request cancelled",Toast.LENGTH_SHORT);
				        toast.show();
				    }
				}   
			}
		})
		.build();
    	requestsDialog.show();
    }
    
    // Second Graph step. It calls /me/invitable_friends with a limit equal to the total from
    // fbFriendCount, so one page can hold every friend: a total of "250" sends limit=250. Pictures
    // are requested at 100 by 100.
    public void fbFriendInvite(final String strFriendCount)
    {
    	ConstsInvite.debug(TAG, "FACEBOOK GET FRIEND");
    	mBtSendInvitation.setVisibility(View.INVISIBLE);
		mPbGetFriend.setVisibility(View.VISIBLE);
		
		Bundle params = new Bundle();
        params.putString("limit", strFriendCount);
        params.putString("fields", "id,name,picture.width(100).height(100)");
        
        // newMeRequest gives the callback and token. Its graph path is replaced with
        // invitable_friends below, before the request runs.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback() 
        {
        		@Override
                public void onCompleted(JSONObject object, GraphResponse response) 
            	{
                    try
                    {
                    	FacebookRequestError error = response.getError();
                        if (error != null) 
                        {
                        	ConstsInvite.debug(TAG, "ERROR: " + error.toString());
                        	// First failure: logs out and starts a fresh login, which calls
                        	// fbFriendCount again when it succeeds. A second failure shows the
                        	// retry panel instead.
                        	if (!bRefreshLogin)
                        	{
                        		mRlTryAgain.setVisibility(View.GONE);
								mPbGetFriend.setVisibility(View.VISIBLE);
								bRefreshLogin = true;
                        		loginManager.logOut();
								loginManager.logInWithReadPermissions(WinnerInviteFriendSDK.this, permissions);
                        	}
                        	else
                        	{
                        		ConstsInvite.debug(TAG, "ERROR: 3");
                        		mRlTryAgain.setVisibility(View.VISIBLE);
								mPbGetFriend.setVisibility(View.GONE);
								Toast.makeText(mContext, "Cannot connect facebook, Please try again later.", Toast.LENGTH_SHORT).show();
                        	}
                        } 
                        else 
                        {
                        	mRlTryAgain.setVisibility(View.GONE);
							mPbGetFriend.setVisibility(View.VISIBLE);
							ConstsInvite.debug(TAG, "RESPONSE FRIEND: " + response);
                        	ConstsInvite.debug(TAG, "OBJECT FRIEND: " + object.toString());
                            jsonArrayFriend = object.getJSONArray("data"); 
                            // Saves the token again, using the accessToken field that the login
                            // callback, onCreate or Try Again set.
                            appPrefs.saveUserFacebookAccessToken(accessToken.getToken().toString());  
                            
                            // Hands the Graph friend array to the server task, which builds
                            // listFriend from it once the server says which names are already
                            // invited.
                            callWebServerFriendAmount = new CallWebServerFriendAmount(getJsonFriendAmount(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId()),jsonArrayFriend);
                            callWebServerFriendAmount.execute();
                        }
                    } 
                    catch (Exception e) 
                    {e.printStackTrace();
                    	ConstsInvite.debug(TAG, "ERROR GET FACEBOOK FRIEND");
                    	if (!bRefreshLogin)
                    	{
                    		mRlTryAgain.setVisibility(View.GONE);
							mPbGetFriend.setVisibility(View.VISIBLE);
							bRefreshLogin = true;
                    		loginManager.logOut();
							loginManager.logInWithReadPermissions(WinnerInviteFriendSDK.this, permissions);
                    	}
                    	else
                    	{
                    		ConstsInvite.debug(TAG, "ERROR: 4");
                    		mRlTryAgain.setVisibility(View.VISIBLE);
							mPbGetFriend.setVisibility(View.GONE);
							Toast.makeText(mContext, "Cannot connect facebook, Please try again later.", Toast.LENGTH_SHORT).show();
                    	}
                    }
            } 
        });
        
        request.setHttpMethod(HttpMethod.GET);
        request.setGraphPath("/me/invitable_friends/");
        request.setParameters(params);
        request.executeAsync();
	}
    
    // First Graph step. It requests /me/friends only to read summary.total_count, which is passed
    // on as a string for fbFriendInvite to use as its page limit. A Graph error or a missing
    // summary leads to one relogin, then the retry panel.
    public void fbFriendCount()
    {
    	ConstsInvite.debug(TAG, "FACEBOOK GET FRIEND");
    	mBtSendInvitation.setVisibility(View.INVISIBLE);
		mPbGetFriend.setVisibility(View.VISIBLE);
		
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback() 
        {
        		@Override
                public void onCompleted(JSONObject object, GraphResponse response) 
            	{
                    try
                    {
                    	FacebookRequestError error = response.getError();
                        if (error != null) 
                        {
                        	ConstsInvite.debug(TAG, "ERROR: " + error.toString());
                        	if (!bRefreshLogin)
                        	{
                        		mRlTryAgain.setVisibility(View.GONE);
								mPbGetFriend.setVisibility(View.VISIBLE);
								bRefreshLogin = true;
                        		loginManager.logOut();
								loginManager.logInWithReadPermissions(WinnerInviteFriendSDK.this, permissions);
                        	}
                        	else
                        	{
                        		ConstsInvite.debug(TAG, "ERROR: 5");
                        		mRlTryAgain.setVisibility(View.VISIBLE);
								mPbGetFriend.setVisibility(View.GONE);
								Toast.makeText(mContext, "Cannot connect facebook, Please try again later.", Toast.LENGTH_SHORT).show();
                        	}
                        } 
                        else 
                        {
                        	mRlTryAgain.setVisibility(View.GONE);
							mPbGetFriend.setVisibility(View.VISIBLE);
                            // For example, {"summary":{"total_count":42}} sends "42" on to
                            // fbFriendInvite.
                            JSONObject jsonArray = object.getJSONObject("summary"); 
                            fbFriendInvite(jsonArray.getString("total_count"));
                        }
                    } 
                    catch (Exception e) 
                    {
                    	e.printStackTrace();
                    	if (!bRefreshLogin)
                    	{
                    		mRlTryAgain.setVisibility(View.GONE);
							mPbGetFriend.setVisibility(View.VISIBLE);
							bRefreshLogin = true;
                    		loginManager.logOut();
							loginManager.logInWithReadPermissions(WinnerInviteFriendSDK.this, permissions);
                    	}
                    	else
                    	{
                    		ConstsInvite.debug(TAG, "ERROR: 6");
                    		mRlTryAgain.setVisibility(View.VISIBLE);
							mPbGetFriend.setVisibility(View.GONE);
							Toast.makeText(mContext, "Cannot connect facebook, Please try again later.", Toast.LENGTH_SHORT).show();
                    	}
                    }
            } 
        });
        
        request.setHttpMethod(HttpMethod.GET);
        request.setGraphPath("/me/friends/");
        request.executeAsync();
	}
    
	// Builds the invite post body from every checked entry in listFriend. As a side effect, it
	// unchecks each entry, marks it inactive and refreshes the adapter. The body has friend_invite
	// (an array of {"friend_id": name}), app_id, user_id, country and user_facebook_id. If
	// anything throws, the JSON built so far is returned.
	public static JSONObject getJsonInviteFriend(String strAppId,String strCountry,String strUserFacebookId)
	{
		JSONObject json = new JSONObject();
		JSONArray jsArray = new JSONArray(); 
		
		try 
		{
			for (int i =0;i<listFriend.size();i++)
			{
				if (listFriend.get(i).bCheck)
				{
					JSONObject jRow = new JSONObject();
					// The friend's name is sent as friend_id. The same names are matched against
					// the server's friend_list in CallWebServerFriendAmount.
					jRow.put("friend_id", listFriend.get(i).strFriendName);
					jsArray.put(jRow);
					listFriend.get(i).bActive = false;
					listFriend.get(i).bCheck = false;
				}
			}
			friendAdapter.notifyDataSetChanged();
			json.put("friend_invite", jsArray);
			json.put("app_id", strAppId);
			json.put("user_id", appPrefs.getInviteUserId());
			json.put("country", strCountry);
			json.put("user_facebook_id", strUserFacebookId);
			ConstsInvite.debug("TAG", "json: " + json.toString());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json;
	}
	
	// Builds the reward request body. gift_rate is the tier string, one of "5", "20", "50", "100",
	// "150" or "200", chosen from the invite count by the caller.
	public static JSONObject getJsonGetReward(String strAppId,String strCountry,String strUserFacebookId,String strUserFacebookAccessToken,String strRewardId)
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("app_id", strAppId);
			json.put("user_id", appPrefs.getInviteUserId());
			json.put("country", strCountry);
			json.put("user_facebook_id", strUserFacebookId);
			json.put("token", strUserFacebookAccessToken);
			json.put("gift_rate", strRewardId);
			// log a copy without the access token
			JSONObject jsonLog = new JSONObject(json.toString());
			jsonLog.remove("token");
			ConstsInvite.debug("TAG", "json: " + jsonLog.toString());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json;
	}
	
	// Builds the body that asks the server for the invite count, the already-invited names, the
	// gift_list and the texts to store. user_id comes from the saved invite user id.
	public static JSONObject getJsonFriendAmount(String strAppId,String strCountry,String strUserFacebookId)
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("app_id", strAppId);
			json.put("user_id", appPrefs.getInviteUserId());
			json.put("country", strCountry);
			json.put("user_facebook_id", strUserFacebookId);
			ConstsInvite.debug("TAG", "json: " + json.toString());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json;
	}
	
	// Posts the friend amount request behind a loading dialog. Its result decides which Graph
	// friends are selectable, which gift boxes are plain, and which reward tier to request.
	public class CallWebServerFriendAmount extends AsyncTask<String, Void, String>
	{
		private final String TAG = this.getClass().getSimpleName();
		JSONObject json_data;
		Dialog builder;
		/**
		 * Stays true until one full response has been read or the task is cancelled.
		 * doInBackground loops on it.
		 */
		boolean bRunning = true;
		/**
		 * Filled in the background and read directly by onPostExecute. The result parameter holds
		 * the same text.
		 */
		StringBuffer strResponseResult = null;
		int intResponseCode = 0;
		JSONArray json_friend;
		
		public CallWebServerFriendAmount(JSONObject values,JSONArray friend)
		{
			json_data = values;
			// The invitable friends "data" array from fbFriendInvite.
			json_friend = friend;
			strResponseResult = new StringBuffer();
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout1 = inflater.inflate(R.layout.custom_process_dialog, null);
	        TextView txt = (TextView) layout1.findViewById(R.id.text);
	        txt.setText("Loading...");
	        builder = new Dialog(mContext,R.style.WinnerSDKCustomTheme);
	        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        builder.setContentView(layout1);
	        // Back cancels the loading dialog, and its cancel listener then cancels the task.
	        builder.setCancelable(true);
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
	        {
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					// cancel(true) interrupts the background loop. AsyncTask then calls
					// onCancelled instead of onPostExecute, which dismisses the dialog.
					cancel(true);
			        dialog.cancel();
				}
			});
	        builder.show();
		}
		
	    @Override  
	    protected void onCancelled()  
	    {  
	        bRunning = false;  
	        builder.dismiss();
	    }  
	      
	    /**
	     * Each pass opens a new connection, posts the JSON body with the timeouts from Consts, and
	     * reads the reply line by line, joining lines without separators. Any exception, including
	     * a 4xx or 5xx status that makes getInputStream throw, starts another pass at once.
	     */
	    @Override  
	    protected String doInBackground(String... uri)  
	    {  
	    	// retries until a response has been read or the task is cancelled
	    	while (bRunning && !this.isCancelled()) 
	    	{  
	        HttpURLConnection con = null;
	        try 
	        {
	        	URL obj = new URL(ConstsInvite.URL_GET_FRIEND_AMOUNT);
	    		con = (HttpURLConnection) obj.openConnection();
	            //add reuqest header
	    		con.setRequestMethod("POST");
	    		con.setReadTimeout(Consts.READ_TIME_OUT);
	    		con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
	    		con.setRequestProperty("Content-Type", "application/json");
	    		
	    		// Send post request
	    		con.setDoOutput(true);
	    		DataOutputStream wr = new DataOutputStream(con.getOutputStream());
	    		wr.writeBytes(json_data.toString());
	    		wr.flush();
	    		wr.close();
	    		intResponseCode = con.getResponseCode();
	    		
	    		Consts.Log(TAG + " Sending 'POST' request to URL : " + ConstsInvite.URL_GET_GIFT_REWARD);
	    		Consts.Log(TAG + " Post parameters : " + json_data.toString());
	    		Consts.Log(TAG + " Response Code : " + intResponseCode);
	    		
	    		//print result
	    		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	    		String inputLine;
	    		
	    		// Clears any partial text from an earlier failed pass before reading.
	    		strResponseResult.setLength(0);
	    		while ((inputLine = in.readLine()) != null) 
	    		{
	    			strResponseResult.append(inputLine);
	    		}
	    		in.close();
	    		Consts.Log(strResponseResult.toString());
	    		// Leaves the loop only after a full read.
	    		bRunning = false;
			} 
	        catch (Exception ex) 
			{
				ex.printStackTrace();
		    }
		    finally
		    {
		    	if (con != null) con.disconnect();
		    }
	      }
	      // Returns an empty string if the task was cancelled before any read completed.
	      return strResponseResult.toString(); 
	   }  
	      
	   @Override  
	   protected void onPostExecute(String result) 
	   {  
		   try 
		   {
			   ConstsInvite.debug(TAG, "callWebServerFriendAmount: " + strResponseResult.toString());
			   // Rebuilt on every response, so names from an earlier load do not carry over.
			   listCheckFriend = new ArrayList<String>();
			   listCheckFriend.clear();
			   if (!strResponseResult.toString().equals(""))
			   {
				   JSONObject json = new JSONObject(strResponseResult.toString());
				   // The comparison is with the String "000", so the code must be a JSON string. A
				   // numeric 0 would take the alert path.
				   if (json.get("code").equals("000"))
				   {
					   JSONArray jsonFriendList = json.getJSONArray("friend_list");
					   for (int i = 0;i < jsonFriendList.length();i++)
					   {
						   listCheckFriend.add(jsonFriendList.get(i).toString());
					   }
					   
					   // These values feed the share button, the request dialog message and the
					   // saved link.
					   appPrefs.saveShareMessage(json.get("text").toString());
					   appPrefs.saveFacebookLink(json.get("facebook_link").toString());
					   appPrefs.saveInviteMessage(json.get("invite_message").toString());
					   // Cleared and refilled in place so the adapter bound to listFriend sees the
					   // new rows. Every new row starts unchecked.
					   listFriend.clear();
					   if (json_friend.length() > 0)
					   {
						   for (int i=0;i<json_friend.length();i++)
						   {
							   JSONObject jRow = json_friend.getJSONObject(i);
							   boolean bActive = false;
							   // A friend whose name is in the server's friend_list is inactive
							   // and cannot count toward enabling Send. Every other friend is
							   // active.
							   if (listCheckFriend.contains(jRow.get("name").toString()))
							   {
								   bActive = false;
							   }
							   else
							   {
								   bActive = true;
							   }
							   // The picture URL comes from picture.data.url, the shape produced
							   // by the "picture.width(100).height(100)" field request.
							   JSONObject jRowFriendImageData = jRow.getJSONObject("picture").getJSONObject("data");
							   listFriend.add(new FriendInfo(jRow.getString("id"), jRow.getString("name"),jRowFriendImageData.getString("url") ,false ,bActive));
						   }
					   }
					   friendAdapter.notifyDataSetChanged();
					   mPbGetFriend.setVisibility(View.GONE);
					   mBtSendInvitation.setVisibility(View.VISIBLE);
					   
					   // Each gift name in gift_list switches that box from its "_claim" drawable
					   // to the plain one. Names not listed here are ignored.
					   JSONArray jsonArrayGiftList = json.getJSONArray("gift_list");
					   for (int i = 0;i<jsonArrayGiftList.length();i++)
					   {
						  if (jsonArrayGiftList.get(i).toString().equals("gift_5"))
						  {
							  mIvGift5.setImageResource(R.drawable.selector_gift_box_5);
						  }
						  else if (jsonArrayGiftList.get(i).toString().equals("gift_20"))
						  {
							  mIvGift20.setImageResource(R.drawable.selector_gift_box_20);
						  }
						  else if (jsonArrayGiftList.get(i).toString().equals("gift_50"))
						  {
							  mIvGift50.setImageResource(R.drawable.selector_gift_box_50);
						  }
						  else if (jsonArrayGiftList.get(i).toString().equals("gift_100"))
						  {
							  mIvGift100.setImageResource(R.drawable.selector_gift_box_100);
						  }
						  else if (jsonArrayGiftList.get(i).toString().equals("gift_150"))
						  {
							  mIvGift150.setImageResource(R.drawable.selector_gift_box_150);
						  }
						  else if (jsonArrayGiftList.get(i).toString().equals("gift_200"))
						  {
							  mIvGift200.setImageResource(R.drawable.selector_gift_box_200);
						  }
					   }
					   
					   // The count picks one reward tier. [5,20) gives "5", [20,50) gives "20",
					   // [50,100) gives "50", [100,150) gives "100", [150,200) gives "150", and
					   // 200 or more gives "200". For example, 37 requests tier "20", and below 5
					   // no request is made.
					   int intCountFriend = Integer.parseInt(json.get("count").toString());
					   mTvInvitedFriend.setText(getString(R.string.invite_friends)+" "+intCountFriend);
					   
					   if (intCountFriend >= 5 && intCountFriend < 20)
					   {
						   // ดึง เบอร์ 5
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "5"),"5");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 20 && intCountFriend < 50)
					   {
						   // ดึง เบอร์ 20
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "20"),"20");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 50 && intCountFriend < 100)
					   {
						   // ดึง เบอร์ 50
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "50"),"50");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 100 && intCountFriend < 150)
					   {
						   // ดึง เบอร์ 100
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "100"),"100");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 150 && intCountFriend < 200)
					   {
						   // ดึง เบอร์ 150
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "150"),"150");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 200)
					   {
						   // ดึง เบอร์ 200
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "200"),"200");
					       callWebServerGetReward.execute();
					   }
				   }
				   else
				   {
					   // Any code other than "000" shows the server message. listFriend is not
					   // refilled, so Send stays hidden.
					   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, json.getString("message").toString(),"OK");
				   }
			   }
			   else
			   {
				   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, "Connection  to server failed.","OK");
			   }
			   // The loading dialog is dismissed on every outcome, including the catch below.
			   builder.dismiss();
		   } 
		   catch (Exception e) 
		   {
			   e.printStackTrace();
			   builder.dismiss();
		   }
	   }
	  }
	
	  // Posts a reward request for one tier and applies the reply. Code "000" restyles the boxes
	  // and opens the gift dialog for that tier. Code "210" only restyles them. Any other code
	  // shows the server message and then restyles them as well.
	  public class CallWebServerGetReward extends AsyncTask<String, Void, String>
	  {
		private final String TAG = this.getClass().getSimpleName();
		JSONObject json_data;
		Dialog builder;
		boolean bRunning = true;
		StringBuffer strResponseResult = null;
		int intResponseCode = 0;
		/**
		 * The tier sent as gift_rate. It also chooses the item_detail key "gift_" plus the tier
		 * when the reply is "000".
		 */
		String strGift = "";
			
		public CallWebServerGetReward(JSONObject values,String gift)
		{
			json_data = values;
			strGift = gift;
			strResponseResult = new StringBuffer();
		}
			
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout1 = inflater.inflate(R.layout.custom_process_dialog, null);
	        TextView txt = (TextView) layout1.findViewById(R.id.text);
	        txt.setText("Loading...");
	        builder = new Dialog(mContext,R.style.WinnerSDKCustomTheme);
	        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        builder.setContentView(layout1);
	        builder.setCancelable(true);
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
	        {
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					cancel(true);
			        dialog.cancel();
				}
			});
	        builder.show();
		}
			
	    @Override  
	    protected void onCancelled()  
	    {  
	        bRunning = false;  
	        builder.dismiss();
	    }  
	      
	    @Override  
	    protected String doInBackground(String... uri)  
	    {  
	    	// retries until a response has been read or the task is cancelled
	    	while (bRunning && !this.isCancelled()) 
	    	{  
	        HttpURLConnection con = null;
	        try 
	        {
	        	URL obj = new URL(ConstsInvite.URL_GET_REWARD);
	    		con = (HttpURLConnection) obj.openConnection();
	            //add reuqest header
	    		con.setRequestMethod("POST");
	    		con.setReadTimeout(Consts.READ_TIME_OUT);
	    		con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
	    		con.setRequestProperty("Content-Type", "application/json");
	    		
	    		// Send post request
	    		con.setDoOutput(true);
	    		DataOutputStream wr = new DataOutputStream(con.getOutputStream());
	    		wr.writeBytes(json_data.toString());
	    		wr.flush();
	    		wr.close();
	    		intResponseCode = con.getResponseCode();
	    		
	    		// log a copy without the access token
	    		JSONObject jsonLog = new JSONObject(json_data.toString());
	    		jsonLog.remove("token");
	    		Consts.Log(TAG + " Sending 'POST' request to URL : " + ConstsInvite.URL_GET_GIFT_REWARD);
	    		Consts.Log(TAG + " Post parameters : " + jsonLog.toString());
	    		Consts.Log(TAG + " Response Code : " + intResponseCode);
	    		
	    		//print result
	    		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	    		String inputLine;
	    		
	    		// Clears any partial text from an earlier failed pass.
	    		strResponseResult.setLength(0);
	    		while ((inputLine = in.readLine()) != null) 
	    		{
	    			strResponseResult.append(inputLine);
	    		}
	    		in.close();
	    		Consts.Log(strResponseResult.toString());
	    		bRunning = false;
			} 
	        catch (Exception ex) 
			{
				ex.printStackTrace();
		    }
		    finally
		    {
		    	if (con != null) con.disconnect();
		    }
	      }
	      return strResponseResult.toString(); 
	   }  
	      
	   @Override  
	   protected void onPostExecute(String result) 
	   {  
		   try 
		   { 
			   ConstsInvite.debug(TAG, "callWebServerGetReward: " + strResponseResult.toString());
			   // Dismissed before parsing, so a dialog opened from this reply does not overlap the
			   // loading dialog.
			   builder.dismiss();
			   if (!strResponseResult.toString().equals(""))
			   {
				   JSONObject json = new JSONObject(strResponseResult.toString());
				   int intCountFriend = 0;
				   if (json.get("code").equals("000"))
				   {
					   intCountFriend = Integer.parseInt(json.get("count").toString());
					   mTvInvitedFriend.setText(getString(R.string.invite_friends)+" "+intCountFriend);
					   
					   JSONArray jsonArrayGiftList = json.getJSONArray("gift_list");
					   ConstsInvite.debug(TAG, "jsonArrayGiftList: " + jsonArrayGiftList.toString());
					   // Joins gift_list entries as " name_". For ["gift_5","gift_50"] this gives
					   // " gift_5_ gift_50_". The trailing underscore stops "gift_5_" from
					   // matching inside "gift_50_", and stops "gift_20_" from matching inside
					   // "gift_200_".
					   String strCheckGift = "";
					   for (int i = 0;i<jsonArrayGiftList.length();i++)
					   {
						   strCheckGift = strCheckGift + (" "+jsonArrayGiftList.get(i).toString())+"_";
					   }
					   ConstsInvite.debug(TAG, "gift_list: " + strCheckGift);
					   
					   // A listed gift shows its plain drawable. An unlisted gift starts the
					   // shared scale-up animation and shows its "_claim" drawable.
					   if (strCheckGift.contains("gift_5_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_5");
						   mIvGift5.setImageResource(R.drawable.selector_gift_box_5);
					   }
					   else
					   {
						   mIvGift5.startAnimation(animShowClaim);
						   mIvGift5.setImageResource(R.drawable.selector_gift_box_5_claim);
					   }
					   
					   if (strCheckGift.contains("gift_20_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_20");
						   mIvGift20.setImageResource(R.drawable.selector_gift_box_20);
					   }
					   else
					   {
						   mIvGift20.startAnimation(animShowClaim);
						   mIvGift20.setImageResource(R.drawable.selector_gift_box_20_claim);
					   }
					   
					   if (strCheckGift.contains("gift_50_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_50");
						   mIvGift50.setImageResource(R.drawable.selector_gift_box_50);
					   }
					   else
					   {
						   mIvGift50.startAnimation(animShowClaim);
						   mIvGift50.setImageResource(R.drawable.selector_gift_box_50_claim);
					   }
					   
					   if (strCheckGift.contains("gift_100_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_100");
						   mIvGift100.setImageResource(R.drawable.selector_gift_box_100);
					   }
					   else
					   {
						   mIvGift100.startAnimation(animShowClaim);
						   mIvGift100.setImageResource(R.drawable.selector_gift_box_100_claim);
					   }
					   
					   if (strCheckGift.contains("gift_150_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_150");
						   mIvGift150.setImageResource(R.drawable.selector_gift_box_150);
					   }
					   else
					   {
						   mIvGift150.startAnimation(animShowClaim);
						   mIvGift150.setImageResource(R.drawable.selector_gift_box_150_claim);
					   }
					   
					   if (strCheckGift.contains("gift_200_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_200");
						   mIvGift200.setImageResource(R.drawable.selector_gift_box_200);
					   }
					   else
					   {
						   mIvGift200.startAnimation(animShowClaim);
						   mIvGift200.setImageResource(R.drawable.selector_gift_box_200_claim);
					   }
					   
					   // item_detail must hold an array under "gift_" plus the tier. If it is
					   // missing, the catch shows the connection alert instead of the dialog.
					   JSONObject jsonRow = json.getJSONObject("item_detail");
					   if (strGift.equals("5"))
					   {
						   JSONArray jsonArray = jsonRow.getJSONArray("gift_5");
						   // The dialog's OK button requests a reward again for the tier that this
						   // count falls in.
						   showGiftDialog(intCountFriend,jsonArray,"gift_5");
					   }
					   else if (strGift.equals("20"))
					   {
						   JSONArray jsonArray = jsonRow.getJSONArray("gift_20");
						   showGiftDialog(intCountFriend,jsonArray,"gift_20");
					   }
					   else if (strGift.equals("50"))
					   {
						   JSONArray jsonArray = jsonRow.getJSONArray("gift_50");
						   showGiftDialog(intCountFriend,jsonArray,"gift_50");
					   }
					   else if (strGift.equals("100"))
					   {
						   JSONArray jsonArray = jsonRow.getJSONArray("gift_100");
						   showGiftDialog(intCountFriend,jsonArray,"gift_100");
					   }
					   else if (strGift.equals("150"))
					   {
						   JSONArray jsonArray = jsonRow.getJSONArray("gift_150");
						   showGiftDialog(intCountFriend,jsonArray,"gift_150");
					   }
					   else if (strGift.equals("200"))
					   {
						   JSONArray jsonArray = jsonRow.getJSONArray("gift_200");
						   showGiftDialog(intCountFriend,jsonArray,"gift_200");
					   }
				   }
				   else if (json.get("code").equals("210"))
				   {
					   // GIFT REWARD
					   intCountFriend = Integer.parseInt(json.get("count").toString());
					   mTvInvitedFriend.setText(getString(R.string.invite_friends)+" "+intCountFriend);
					   
					   JSONArray jsonArrayGiftList = json.getJSONArray("gift_list");
					   ConstsInvite.debug(TAG, "jsonArrayGiftList: " + jsonArrayGiftList.toString());
					   String strCheckGift = "";
					   for (int i = 0;i<jsonArrayGiftList.length();i++)
					   {
						   strCheckGift = strCheckGift + (" "+jsonArrayGiftList.get(i).toString())+"_";
					   }
					   ConstsInvite.debug(TAG, "gift_list: " + strCheckGift);
					   
					   if (strCheckGift.contains("gift_5_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_5");
						   mIvGift5.setImageResource(R.drawable.selector_gift_box_5);
					   }
					   else
					   {
						   mIvGift5.startAnimation(animShowClaim);
						   mIvGift5.setImageResource(R.drawable.selector_gift_box_5_claim);
					   }
					   
					   if (strCheckGift.contains("gift_20_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_20");
						   mIvGift20.setImageResource(R.drawable.selector_gift_box_20);
					   }
					   else
					   {
						   mIvGift20.startAnimation(animShowClaim);
						   mIvGift20.setImageResource(R.drawable.selector_gift_box_20_claim);
					   }
					   
					   if (strCheckGift.contains("gift_50_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_50");
						   mIvGift50.setImageResource(R.drawable.selector_gift_box_50);
					   }
					   else
					   {
						   mIvGift50.startAnimation(animShowClaim);
						   mIvGift50.setImageResource(R.drawable.selector_gift_box_50_claim);
					   }
					   
					   if (strCheckGift.contains("gift_100_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_100");
						   mIvGift100.setImageResource(R.drawable.selector_gift_box_100);
					   }
					   else
					   {
						   mIvGift100.startAnimation(animShowClaim);
						   mIvGift100.setImageResource(R.drawable.selector_gift_box_100_claim);
					   }
					   
					   if (strCheckGift.contains("gift_150_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_150");
						   mIvGift150.setImageResource(R.drawable.selector_gift_box_150);
					   }
					   else
					   {
						   mIvGift150.startAnimation(animShowClaim);
						   mIvGift150.setImageResource(R.drawable.selector_gift_box_150_claim);
					   }
					   
					   if (strCheckGift.contains("gift_200_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_200");
						   mIvGift200.setImageResource(R.drawable.selector_gift_box_200);
					   }
					   else
					   {
						   mIvGift200.startAnimation(animShowClaim);
						   mIvGift200.setImageResource(R.drawable.selector_gift_box_200_claim);
					   }
				   }
				   else
				   {
					   // The server message is shown first. count and gift_list are still parsed,
					   // and if either is missing, the catch shows a second alert.
					   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, json.get("message").toString(),"OK");
					   // GIFT REWARD
					   intCountFriend = Integer.parseInt(json.get("count").toString());
					   mTvInvitedFriend.setText(getString(R.string.invite_friends)+" "+intCountFriend);
					   
					   JSONArray jsonArrayGiftList = json.getJSONArray("gift_list");
					   ConstsInvite.debug(TAG, "jsonArrayGiftList: " + jsonArrayGiftList.toString());
					   String strCheckGift = "";
					   for (int i = 0;i<jsonArrayGiftList.length();i++)
					   {
						   strCheckGift = strCheckGift + (" "+jsonArrayGiftList.get(i).toString())+"_";
					   }
					   ConstsInvite.debug(TAG, "gift_list: " + strCheckGift);
					   
					   if (strCheckGift.contains("gift_5_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_5");
						   mIvGift5.setImageResource(R.drawable.selector_gift_box_5);
					   }
					   else
					   {
						   mIvGift5.startAnimation(animShowClaim);
						   mIvGift5.setImageResource(R.drawable.selector_gift_box_5_claim);
					   }
					   
					   if (strCheckGift.contains("gift_20_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_20");
						   mIvGift20.setImageResource(R.drawable.selector_gift_box_20);
					   }
					   else
					   {
						   mIvGift20.startAnimation(animShowClaim);
						   mIvGift20.setImageResource(R.drawable.selector_gift_box_20_claim);
					   }
					   
					   if (strCheckGift.contains("gift_50_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_50");
						   mIvGift50.setImageResource(R.drawable.selector_gift_box_50);
					   }
					   else
					   {
						   mIvGift50.startAnimation(animShowClaim);
						   mIvGift50.setImageResource(R.drawable.selector_gift_box_50_claim);
					   }
					   
					   if (strCheckGift.contains("gift_100_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_100");
						   mIvGift100.setImageResource(R.drawable.selector_gift_box_100);
					   }
					   else
					   {
						   mIvGift100.startAnimation(animShowClaim);
						   mIvGift100.setImageResource(R.drawable.selector_gift_box_100_claim);
					   }
					   
					   if (strCheckGift.contains("gift_150_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_150");
						   mIvGift150.setImageResource(R.drawable.selector_gift_box_150);
					   }
					   else
					   {
						   mIvGift150.startAnimation(animShowClaim);
						   mIvGift150.setImageResource(R.drawable.selector_gift_box_150_claim);
					   }
					   
					   if (strCheckGift.contains("gift_200_"))
					   {
						   ConstsInvite.debug(TAG, "contains GIFT_REWARD_200");
						   mIvGift200.setImageResource(R.drawable.selector_gift_box_200);
					   }
					   else
					   {
						   mIvGift200.startAnimation(animShowClaim);
						   mIvGift200.setImageResource(R.drawable.selector_gift_box_200_claim);
					   }
				   }
			   }
			   else
			   {
				   // An empty response means every pass ended with nothing read, which happens
				   // after a cancel.
				   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, "Connection to server failed.","OK");
			   }
		   } 
		   catch (Exception e) 
		   {
			   e.printStackTrace();
			   builder.dismiss();
			   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, "Connection  to server failed.","OK");
		   }
	   }
	  }
	  
	  // Posts the names of the friends just invited. A "000" reply clears the static selection
	  // list, updates the count, and starts a reward request for the count's tier using the same
	  // ranges as the friend amount task.
	  public class CallWebServerInviteFriend extends AsyncTask<String, Void, String>
	  {
		private final String TAG = this.getClass().getSimpleName();
		JSONObject json_data;
		Dialog builder;
		boolean bRunning = true;
		StringBuffer strResponseResult = null;
		int intResponseCode = 0;
		
		public CallWebServerInviteFriend(JSONObject values)
		{
			json_data = values;
			strResponseResult = new StringBuffer();
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout1 = inflater.inflate(R.layout.custom_process_dialog, null);
	        TextView txt = (TextView) layout1.findViewById(R.id.text);
	        txt.setText("Loading...");
	        builder = new Dialog(mContext,R.style.WinnerSDKCustomTheme);
	        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        builder.setContentView(layout1);
	        builder.setCancelable(true);
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
	        {
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					cancel(true);
			        dialog.cancel();
				}
			});
	        builder.show();
		}
		
	    @Override  
	    protected void onCancelled()  
	    {  
	        bRunning = false;  
	        builder.dismiss();
	    }  
	      
	    @Override  
	    protected String doInBackground(String... uri)  
	    {  
	      // retries until a response has been read or the task is cancelled
	      while( bRunning && !this.isCancelled() ){  
	        HttpURLConnection con = null;
	        try 
	        {
	        	URL obj = new URL(ConstsInvite.URL_SEND_INVITE_FRIEND);
	    		con = (HttpURLConnection) obj.openConnection();
	            //add reuqest header
	    		con.setRequestMethod("POST");
	    		con.setReadTimeout(Consts.READ_TIME_OUT);
	    		con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
	    		con.setRequestProperty("Content-Type", "application/json");
	    		
	    		// Send post request
	    		con.setDoOutput(true);
	    		DataOutputStream wr = new DataOutputStream(con.getOutputStream());
	    		wr.writeBytes(json_data.toString());
	    		wr.flush();
	    		wr.close();
	    		intResponseCode = con.getResponseCode();
	    		
	    		Consts.Log(TAG + " Sending 'POST' request to URL : " + ConstsInvite.URL_GET_GIFT_REWARD);
	    		Consts.Log(TAG + " Post parameters : " + json_data.toString());
	    		Consts.Log(TAG + " Response Code : " + intResponseCode);
	    		
	    		//print result
	    		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	    		String inputLine;
	    		
	    		// Clears any partial text from an earlier failed pass.
	    		strResponseResult.setLength(0);
	    		while ((inputLine = in.readLine()) != null) 
	    		{
	    			strResponseResult.append(inputLine);
	    		}
	    		in.close();
	    		Consts.Log(strResponseResult.toString());
	    		bRunning = false;
			} 
	        catch (Exception ex) 
			{
	        	ex.printStackTrace();
		    }
		    finally
		    {
		    	if (con != null) con.disconnect();
		    }
	      }
	      return strResponseResult.toString(); 
	   }  
	      
	   @Override  
	   protected void onPostExecute(String result) 
	   {  
		   try {
			   ConstsInvite.debug(TAG, "callWebServerInviteFriend: " + strResponseResult.toString());
			   // Dismissed before parsing so that the reward task started below can show its own
			   // loading dialog.
			   builder.dismiss();
			   
			   if (!strResponseResult.toString().equals(""))
			   {
				   JSONObject json = new JSONObject(strResponseResult.toString());
				   if (json.get("code").equals("000"))
				   {
					   /**
					    * 000 invite message (user invite friend complete)
					    */
					   listCheckSelectFriend.clear();
					   // For example, a count of 5 requests tier "5", and a count of 4 starts no
					   // reward request.
					   int intCountFriend = Integer.parseInt(json.get("count").toString());
					   mTvInvitedFriend.setText(getString(R.string.invite_friends)+" "+intCountFriend);
					   
					   if (intCountFriend >= 5 && intCountFriend < 20)
					   {
						   // ดึง เบอร์ 5
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "5"),"5");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 20 && intCountFriend < 50)
					   {
						   // ดึง เบอร์ 20
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "20"),"20");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 50 && intCountFriend < 100)
					   {
						   // ดึง เบอร์ 50
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "50"),"50");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 100 && intCountFriend < 150)
					   {
						   // ดึง เบอร์ 100
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "100"),"100");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 150 && intCountFriend < 200)
					   {
						   // ดึง เบอร์ 150
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "150"),"150");
					       callWebServerGetReward.execute();
					   }
					   else if (intCountFriend >= 200)
					   {
						   // ดึง เบอร์ 200
						   callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "200"),"200");
					       callWebServerGetReward.execute();
					   }
				   }
				   else
				   {
					   // Any other code shows the server message, and no reward request follows.
					   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, json.get("message").toString(),"OK");
				   }
			   }
			   else
			   {
				   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, "Connection to server failed.","OK");
			   }
		   } 
		   catch (Exception e) 
		   {
			   // Also reached when code or count is missing or not a number.
			   builder.dismiss();
			   e.printStackTrace();
			   customAlertDialog.customAlertDialog(WinnerInviteFriendSDK.this, "Connection to server failed.","OK");
		   }
	   }
	  }

	@Override
	public void onAnimationStart(Animation animation) {}

	// Reacts only to the shared claim animation. It shows the dialog's claim image and OK button,
	// which showGiftDialog must have set by then.
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (animation == animShowClaim) 
        {
            mIvClaim.setVisibility(View.VISIBLE);
            mBtOk.setVisibility(View.VISIBLE);
            animShowClaim.cancel();
        } 
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	// Plays the reward sound and opens a dialog that cannot be cancelled, showing the tier's box,
	// its caption and one row per item in jsonArray. About half a second later the claim image
	// animates in. OK closes the dialog and requests the reward again for the tier the invite
	// count falls in. Any exception is printed and no dialog is shown.
	private void showGiftDialog(final int intCountFriendInvite,JSONArray jsonArray,String strGift)
	{
		try 
		{
			MediaPlayer mPlayer = MediaPlayer.create(mContext, R.raw.sound_reward);
			// The player releases itself when playback ends, so each call creates and frees its
			// own player.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mPlayer.start();
			
			Typeface typeFaceFont = Typeface.createFromAsset(getAssets(), "fonts/RSU_light.ttf");
			dialogShowGift = new Dialog(WinnerInviteFriendSDK.this, R.style.CustomDialogTheme);
			dialogShowGift.setContentView(R.layout.dialog_show_gift);
			// Can be closed only with the Close or OK button, not with Back or an outside tap.
			dialogShowGift.setCancelable(false);
			mBtOk = (Button) dialogShowGift.findViewById(R.id.mBtOk);
			mIvClaim = (ImageView) dialogShowGift.findViewById(R.id.mIvClaim);
			ImageView mIvGiftBox = (ImageView) dialogShowGift.findViewById(R.id.mIvGift);
			mBtOk.setTypeface(typeFaceFont);
			
			mIvClaim.setVisibility(View.GONE);
			// The total is 500 ms and the interval is 1000 ms, so onFinish does the work about
			// half a second after start and onTick has nothing to do.
			final CountDownTimer cdShowClaim = new CountDownTimer(500, 1000) 
			{
				@Override
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish()
				{
					mIvClaim.startAnimation(animShowClaim);
					mIvClaim.setVisibility(View.VISIBLE);
				}
			};
			cdShowClaim.start();
			
			TextView mTvGiftPerson = (TextView) dialogShowGift.findViewById(R.id.mTvGift);
			TextView mTvHeader = (TextView) dialogShowGift.findViewById(R.id.mTvHeader);
			mTvHeader.setTypeface(typeFaceFont);
			mTvGiftPerson.setTypeface(typeFaceFont);
			
			// Any tier name other than these six leaves the layout's default box image and
			// caption.
			if (strGift.equals("gift_5"))
			{
				mIvGiftBox.setImageResource(R.drawable.selector_gift_box_5);
				mTvGiftPerson.setText(getResources().getString(R.string.persons5));
			}
			else if (strGift.equals("gift_20"))
			{
				mIvGiftBox.setImageResource(R.drawable.selector_gift_box_20);
				mTvGiftPerson.setText(getResources().getString(R.string.persons20));
			}
			else if (strGift.equals("gift_50"))
			{
				mIvGiftBox.setImageResource(R.drawable.selector_gift_box_50);
				mTvGiftPerson.setText(getResources().getString(R.string.persons50));
			}
			else if (strGift.equals("gift_100"))
			{
				mIvGiftBox.setImageResource(R.drawable.selector_gift_box_100);
				mTvGiftPerson.setText(getResources().getString(R.string.persons100));
			}
			else if (strGift.equals("gift_150"))
			{
				mIvGiftBox.setImageResource(R.drawable.selector_gift_box_150);
				mTvGiftPerson.setText(getResources().getString(R.string.persons150));
			}
			else if (strGift.equals("gift_200"))
			{
				mIvGiftBox.setImageResource(R.drawable.selector_gift_box_200);
				mTvGiftPerson.setText(getResources().getString(R.string.persons200));
			}
			
			LinearLayout mLlRoot = (LinearLayout) dialogShowGift.findViewById(R.id.mLlRoot);
			
			// Each item adds a horizontal row with a 200 by 200 picture and the text "index.name
			// qty". The second item with name "Coin" and qty "10" reads "2.Coin 10".
			if (jsonArray != null)
			{
				for (int i = 0;i<jsonArray.length();i++)
				{
					JSONObject jsonDataGift = jsonArray.getJSONObject(i);
					ConstsInvite.debug(TAG, "DATA: " + jsonDataGift);
					
					LayoutParams paramsRoot = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					paramsRoot.weight = 1.0f;
					paramsRoot.setMargins(5,5,5,5);
					paramsRoot.gravity = Gravity.CENTER;
					
					LinearLayout root = new LinearLayout(WinnerInviteFriendSDK.this);
					root.setOrientation(LinearLayout.HORIZONTAL);
					root.setLayoutParams(paramsRoot);

					LayoutParams paramsText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					paramsText.gravity = Gravity.CENTER;
					paramsText.setMargins(0,0,0,0);
					
					TextView mTvGift = new TextView(WinnerInviteFriendSDK.this);
					mTvGift.setText((i+1)+"."+jsonDataGift.getString("item_name")+" "+jsonDataGift.getString("item_qty"));
					mTvGift.setLayoutParams(paramsText);
					mTvGift.setTextSize(16);
					mTvGift.setTypeface(typeFaceFont);
					mTvGift.setTypeface(null, Typeface.BOLD);

					LayoutParams paramsImage = new LayoutParams(200,200);
					paramsImage.gravity = Gravity.CENTER;
					paramsImage.setMargins(0,0,10,0);
					
					ImageView mIvGift = new ImageView(WinnerInviteFriendSDK.this);
					mIvGift.setLayoutParams(paramsImage);
					// The picture is loaded from item_picture_path into the new view through the
					// shared ImageLoader.
					imageLoader.DisplayImage(jsonDataGift.getString("item_picture_path"), mIvGift);
					
					root.addView(mIvGift);
					root.addView(mTvGift);
					mLlRoot.addView(root);
				}
			}
			
			Button mBtClose = (Button) dialogShowGift.findViewById(R.id.mBtClose);
			mBtClose.setOnClickListener(new View.OnClickListener() 
            {
				public void onClick(View v) 
				{
					// Close only dismisses, and no new reward request is sent.
					dialogShowGift.dismiss();
				}
            });
			mBtOk.setOnClickListener(new View.OnClickListener() 
            {
				public void onClick(View v) 
				{
			        dialogShowGift.dismiss();
			        // Uses the same tier ranges as the server tasks. The new reward reply can open
			        // this dialog again when its code is "000".
			        if (intCountFriendInvite >= 5 && intCountFriendInvite < 20)
					{
			        	callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "5"),"5");
					    callWebServerGetReward.execute();
					}
					else if (intCountFriendInvite >= 20 && intCountFriendInvite < 50)
					{
						callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "20"),"20");
					    callWebServerGetReward.execute();
					}
			        else if (intCountFriendInvite >= 50 && intCountFriendInvite < 100)
					{
			        	callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "50"),"50");
					    callWebServerGetReward.execute();
					}
					else if (intCountFriendInvite >= 100 && intCountFriendInvite < 150)
					{
			        	callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "100"),"100");
					    callWebServerGetReward.execute();
					}
					else if (intCountFriendInvite >= 150 && intCountFriendInvite < 200)
					{
			        	callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "150"),"150");
					    callWebServerGetReward.execute();
					}
					else if (intCountFriendInvite >= 200)
					{
			        	callWebServerGetReward = new CallWebServerGetReward(getJsonGetReward(appPrefs.getGameId(), appPrefs.getCountry(), appPrefs.getUserFacebookId(), appPrefs.getUserFacebookAccessToken(), "200"),"200");
					    callWebServerGetReward.execute();
					}
				}
            });
			dialogShowGift.show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
