/*
 * Builds, entirely in code, a two-tab screen of the user's comments: a toolbar, a tab header with
 * an underline row, and a ViewPager. Page 0 lists received replies and page 1 lists sent comments.
 * Each page is a fragment that asks CyanSdk for ten items per page and fills a list it shares by
 * reference with its adapter. It loads further pages when the list is scrolled onto an invisible
 * footer row. SectionsPagerAdapter caches both fragments in activity fields, so the toolbar's
 * refresh button can reload page 1 of whichever tab curViewPagePosition names. Row children are
 * found through the int id constants, and every image download goes through the static
 * DatabaseHelper.
 */
package com.evdalio.station.ui.userui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.ImageDownloader;
import com.sohu.cyan.android.sdk.http.ImageRequestListener;
import com.sohu.cyan.android.sdk.http.response.ImageResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.sohu.cyan.android.sdk.http.response.UserReplyResp;
import com.sohu.cyan.android.sdk.ui.cmtview.BorderLineLinearLayout;
import com.sohu.cyan.android.sdk.ui.cmtview.ExpandableTextView;
import com.sohu.cyan.android.sdk.ui.cmtview.ImagePopWindow;
import com.sohu.cyan.android.sdk.ui.cmtview.ListHead;
import com.sohu.cyan.android.sdk.ui.cmtview.PopWindow;
import com.sohu.cyan.android.sdk.ui.cmtview.ReplyListItem;
import com.sohu.cyan.android.sdk.util.CollectionUtil;
import com.sohu.cyan.android.sdk.util.DatabaseHelper;
import com.sohu.cyan.android.sdk.util.FaceConversionUtil;
import com.sohu.cyan.android.sdk.util.StringUtil;
import com.sohu.cyan.android.sdk.util.WidgetUtil;
import com.evdalio.common.util.GetResourceUtil;
import com.evdalio.station.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的评论
 */
public class MyCommentActivity extends FragmentActivity {	 
	/**
	 * Static so that the static nested fragments and their adapters can pass it to
	 * ImageDownloader. One for the application, made on the first creation of the activity.
	 */
	static DatabaseHelper dbh;

	/**
	 * Ids given to views made in this file. NEXTPAGE goes on each fragment's footer button and
	 * ATTACHIM_ID on an attachment thumbnail. A recycled row can then find and remove the
	 * thumbnail, and any FLOOR_VIEW child, before it is bound to another comment.
	 */
	private static int FLOOR_VIEW = 9014;
	private static int NEXTPAGE = 9015;
	private static int ATTACHIM_ID = 9018;
	/**
	 * getContentView looks up the avatar, time, nickname, title, replied text, content and footer
	 * of a ReplyListItem by these values, and REPLY_ID also finds the reply button inside
	 * PopWindow. They must match the ids those views give their children, or the lookups return
	 * null.
	 */
	public static int FOOT_LAYOUT = 9010;
	public static int USER_ID = 9002;
	public static int CONTENT_ID = 9003;
	public static int NICKNAME_ID = 9004;
	public static int TIME = 9005;
	public static int TITLE_ID = 9006;
	public static int COUNT = 9007;
	public static int DING = 9008;
	public static int REPLY_ID = 9009;

	/**
	 * Set on the two tab titles and the two underline halves in initTabBar, then found again with
	 * findViewById in onPageSelected to recolor them.
	 */
	public static int RCV_TITLE_ID = 10200;
	public static int SEND_TITLE_ID = 10201;
	public static int RCV_TITLE_LINE_ID = 10202;
	public static int SEND_TITLE_LINE_ID = 10203;

	/**
	 * Set before setAdapter. FragmentPagerAdapter names the fragments it adds after the
	 * container's id, so a ViewPager made in code needs one.
	 */
	public static int VIEWPAGER_ID = 10204;

	/**
	 * Shared by both adapters to show create_time as year-month-day and 24-hour hour:minute in the
	 * default locale. format(Object) accepts a Date or a Number of milliseconds.
	 */
	static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	/**
	 * Tab title row and the 8-pixel underline row below it. Each is split into two equal halves by
	 * weight.
	 */
	private LinearLayout tabbar_title, tabbar_line;
	
	private LinearLayout mainLayout,toptoolbarll;
	
	ViewPager mViewPager;
	
	SectionsPagerAdapter mSectionsPagerAdapter;
	
	/**
	 * Written by SectionsPagerAdapter in getItem or instantiateItem. The refresh button calls
	 * through these fields, so they must be set before it is tapped.
	 */
	SendSectionFragment mSendSectionFragment;
	
	RcvSectionFragment mRcvSectionFragment; 
	
	/**
	 * Index of the selected page, 0 for received replies and 1 for sent comments. onPageSelected
	 * writes it and the refresh button reads it.
	 */
	private int curViewPagePosition;  
	
    /**
     * Children are stacked in the order they are added to mainLayout: the toolbar from
     * initTopToolbar, then the two tab rows, then the pager, which fills the rest of the height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window rejects feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The application context keeps the static helper from holding on to this activity after
		// it finishes. Later instances of the activity reuse the same helper.
		if (dbh == null) dbh = new DatabaseHelper(getApplicationContext());
		// This picks which fragment the refresh button reloads until a page is selected. If the
		// extra is absent it is 1, the sent tab that is shown first.
		curViewPagePosition = getIntent().getIntExtra("S|R", 1);
		
		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// Both helpers add their views to mainLayout, so mainLayout must exist first. Calling them
		// in this order puts the toolbar above the tabs.
		initTopToolbar();
		initTabBar();		
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = new ViewPager(this);
        mViewPager.setId(VIEWPAGER_ID);
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // initTabBar already highlights the sent tab, and the page listener is attached only after
        // this call. The starting colors therefore come from initTabBar, not from onPageSelected.
        mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener(){ 
			
			@Override
			public void onPageSelected(int pos) {
				curViewPagePosition = pos;
				// The selected tab's title and underline get the highlight color and the other
				// title gets the muted one. The other underline is painted with the tab bar's own
				// background color, so it disappears into the row.
				if(pos == 0){
					((TextView)findViewById(RCV_TITLE_ID)).setTextColor(0xff5788aa);
					findViewById(RCV_TITLE_LINE_ID).setBackgroundColor(0xff5788aa);
					((TextView)findViewById(SEND_TITLE_ID)).setTextColor(0xff888888);
					findViewById(SEND_TITLE_LINE_ID).setBackgroundColor(Color.rgb(Integer.parseInt("FA",16), Integer.parseInt("FA",16), Integer.parseInt("FA",16)));
				}else if(pos == 1){
					((TextView)findViewById(SEND_TITLE_ID)).setTextColor(0xff5788aa);
					findViewById(SEND_TITLE_LINE_ID).setBackgroundColor(0xff5788aa);
					((TextView)findViewById(RCV_TITLE_ID)).setTextColor(0xff888888);
					findViewById(RCV_TITLE_LINE_ID).setBackgroundColor(Color.rgb(Integer.parseInt("FA",16), Integer.parseInt("FA",16), Integer.parseInt("FA",16)));
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {					
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {					
			}
		});
        // Added last, so it sits below the tab rows and takes the space left under them.
        mainLayout.addView(mViewPager);
		setContentView(mainLayout);
    }
	/**
	 * Lays out the back button, a hidden spacer, the title and the refresh button in one
	 * horizontal row. The title's weight of 1 takes all the width left between the two 35-dip
	 * buttons.
	 */
	private void initTopToolbar() {
		toptoolbarll = new BorderLineLinearLayout(this, 4);
		toptoolbarll.setPadding(0, WidgetUtil.dip2px(this, 5), 0,
				WidgetUtil.dip2px(this, 5));
		toptoolbarll.setBackgroundColor(GetResourceUtil.getColor(R.color.t28303b));

		// 回退
		ImageButton backBtn = new ImageButton(this);
		backBtn.setLayoutParams(new LayoutParams(WidgetUtil.dip2px(this, 35),
				WidgetUtil.dip2px(this, 35)));
		backBtn.setAdjustViewBounds(true);
		backBtn.setScaleType(ScaleType.CENTER_INSIDE);
		backBtn.setPadding(0, WidgetUtil.dip2px(this, 6.5f),
				WidgetUtil.dip2px(this, 6.5f),
				WidgetUtil.dip2px(this, 6.5f));
		backBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.common_back));
		// Clearing the background resource leaves only the bitmap visible, with no button frame
		// around it.
		backBtn.setBackgroundResource(0);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toptoolbarll.addView(backBtn);

		// 空白
		TextView tmp =new TextView(this);
		tmp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1));
		// A GONE view takes no space, so the spacer's weight has no effect while it stays hidden.
		tmp.setVisibility(View.GONE);
		toptoolbarll.addView(tmp);
		
		// 标题
		TextView stv = new TextView(this);
		stv.setText("我的评论");
		stv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		stv.setGravity(Gravity.CENTER);
		stv.setPadding(5, 5, 5, 5);
		stv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		stv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		stv.setTextColor(0xffffffff);
		toptoolbarll.addView(stv);

		// 刷新按钮
		ImageButton refreshBtn = new ImageButton(this);
		refreshBtn.setLayoutParams(new LayoutParams(WidgetUtil.dip2px(this, 35),
				WidgetUtil.dip2px(this, 35)));
		refreshBtn.setAdjustViewBounds(true);
		refreshBtn.setScaleType(ScaleType.CENTER_INSIDE);
		refreshBtn.setPadding(WidgetUtil.dip2px(this, 6.5f),
				WidgetUtil.dip2px(this, 6.5f),
				WidgetUtil.dip2px(this, 6.5f),
				WidgetUtil.dip2px(this, 6.5f));
		refreshBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.iv_update));
		// Same framing as the back button: the background is removed and only the bitmap shows.
		refreshBtn.setBackgroundResource(0);
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two pages with ViewPager's default offscreen limit of 1 means both fragments get
				// instantiated. The cached fields are then set by the time the toolbar can be tapped.
				if(curViewPagePosition==0)
					mRcvSectionFragment.refresh();
				else if(curViewPagePosition ==1)
					mSendSectionFragment.refresh();
			}
		});
		toptoolbarll.addView(refreshBtn);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		toptoolbarll.setLayoutParams(params);

		mainLayout.addView(toptoolbarll);
	}

	/**
	 * Builds two rows with a weight sum of 2. The titles each take weight 1, and the underline
	 * row's two halves are recolored on page changes. Only the sent title and its underline start
	 * highlighted, which matches the pager opening on page 1.
	 */
	private void initTabBar() {
		tabbar_title = new LinearLayout(this);
		tabbar_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		tabbar_title.setWeightSum(2);
		tabbar_title.setPadding(15, 15, 15, 15);
		tabbar_title.setOrientation(LinearLayout.HORIZONTAL);
		tabbar_title.setBackgroundColor(Color.rgb(Integer.parseInt("FA",16), Integer.parseInt("FA",16), Integer.parseInt("FA",16)));
		
		TextView rtv = new TextView(this);
		rtv.setId(RCV_TITLE_ID);
		rtv.setText("收到的回复");
		rtv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		rtv.setGravity(Gravity.CENTER);
		rtv.setPadding(15, 15, 15, 15);
		rtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		rtv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		rtv.setTextColor(0xff888888);
		// Changing the current item fires onPageSelected, which updates curViewPagePosition and
		// the tab colors. Tapping the tab already shown changes nothing.
		rtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		TextView stv = new TextView(this);
		stv.setId(SEND_TITLE_ID);
		stv.setText("发出的评论");
		stv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		stv.setGravity(Gravity.CENTER);
		stv.setPadding(5, 5, 5, 5);
		stv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		stv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		stv.setTextColor(0xff5788aa);
		stv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		tabbar_title.addView(rtv);
		tabbar_title.addView(stv);
		
		tabbar_line = new LinearLayout(this);
		// The height is 8 raw pixels, not dip, so the line is thinner on denser screens.
		tabbar_line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,8));
		tabbar_line.setWeightSum(2);
		tabbar_line.setOrientation(LinearLayout.HORIZONTAL);
		tabbar_line.setBackgroundColor(Color.rgb(Integer.parseInt("FA",16), Integer.parseInt("FA",16), Integer.parseInt("FA",16)));
		TextView rcv_line = new TextView(this);
		rcv_line.setId(RCV_TITLE_LINE_ID);
		// Zero width plus weight 1 gives each underline exactly half of the row.
		rcv_line.setLayoutParams(new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 1));
		TextView send_line = new TextView(this);
		send_line.setId(SEND_TITLE_LINE_ID); 
		send_line.setLayoutParams(new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT, 1)); 
		// Only the sent half is colored at start. The received half keeps the row's background
		// until page 0 is selected.
		send_line.setBackgroundColor(0xff5788aa);
		tabbar_line.addView(rcv_line);
		tabbar_line.addView(send_line);
		
		mainLayout.addView(tabbar_title);
		mainLayout.addView(tabbar_line);
	}

	/**
	 * Inner rather than static, so it can write the activity's cached fragment fields. getCount
	 * returns 2, so the pager only asks for positions 0 and 1.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem runs only when the fragment manager holds no fragment for the position.
			// Reusing the cached field returns the same instance if it is asked again.
			Fragment fragment = null;
			if (position == 0) {
				if(mRcvSectionFragment==null)
					mRcvSectionFragment = new RcvSectionFragment();
				fragment =  mRcvSectionFragment;
			}else if(position == 1){
				if(mSendSectionFragment == null)
					mSendSectionFragment = new SendSectionFragment();
				fragment = mSendSectionFragment;
			}else{
				// Fallback for any position beyond getCount. It is not reached while the count is
				// 2.
				fragment = new Fragment();
			}
			return fragment;
		}
		
		/**
		 * After a restart the fragment manager hands back the restored fragments without calling
		 * getItem, so the cached fields are set here as well.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns either the fragment the manager restored or a new one from getItem.
			// The cast matches the class getItem creates for each position.
			Object fragment = super.instantiateItem(container, position);
			if (position == 0) {
				mRcvSectionFragment = (RcvSectionFragment) fragment;
			} else if (position == 1) {
				mSendSectionFragment = (SendSectionFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
    
    /**
     * Received-replies page. It must be a public static class with a no-argument constructor,
     * because the fragment manager recreates it by reflection after a restart. pageNo serves the
     * first request and curPageNo counts later pages. lastItem, kept up to date by onScroll, tells
     * onScrollStateChanged when the footer has come into view.
     */
    public static class RcvSectionFragment extends Fragment implements OnScrollListener{
    	
    	/**
    	 * Position of the last visible row in the wrapped adapter. It counts the footer, which
    	 * follows the data rows.
    	 */
    	int lastItem;
    	int pageNo = 1;
    	int curPageNo = 1;
    	/**
    	 * Sent as topic_id in the intent that editComment builds.
    	 */
    	long topicId;
    	String replyName;
    	LinearLayout rcvLayout;
    	ListView rcvListView; 
    	Button nextpage;
    	/**
    	 * The same list object RcvAdapter holds, so adding to it or clearing it here changes what
    	 * the list shows once the adapter is notified.
    	 */
    	List<ReplyRcvComment> rcvlistData = new ArrayList<ReplyRcvComment>();
    	   	
    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    	}
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
			// A new ListView and adapter are built every time the fragment's view is created.
			initRcvView();
			
			return rcvListView;    		
    	}
    	
    	/**
    	 * Creates the list and its adapter, starts the asynchronous request for the first page and
    	 * adds the footer row. The answer arrives later, so the footer is in place before any data
    	 * rows exist.
    	 */
    	public void initRcvView(){
    		rcvListView = new ListView(getActivity()); 

    		//重新设置rcvListView的样式
			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);			
			
			// Left and bottom padding of 10 dip; top and right get none.
			rcvListView.setPadding(WidgetUtil.dip2px(this.getActivity(), 10), 0, 0, WidgetUtil.dip2px(this.getActivity(), 10));
			rcvListView.setLayoutParams(lp1);
			rcvListView.setBackgroundColor(0xffffffff);
			rcvListView.setDivider(null);

			//初始化视图接收列表数据
			final RcvAdapter rcvAdapter = new RcvAdapter(rcvlistData);
			// The adapter wraps rcvlistData itself, so the request callback only has to add items
			// to that list and notify.
			rcvListView.setAdapter(rcvAdapter);
    		try {
    			// The first request asks for page 1 with 10 items per page. If it fails, the list
    			// stays empty and the error is shown.
    			CyanSdk.getInstance(this.getActivity()).getUserNewReply(pageNo, 10, new CyanRequestListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceeded(Object o) {
						UserReplyResp data = (UserReplyResp) o;
						//添加主评论
						for(ReplyRcvComment c : data.replies){
							// Replies are appended in the order the response lists them.
							rcvlistData.add(c);
						}
						rcvAdapter.notifyDataSetChanged();
						// The scroll listener is attached only after page 1 has arrived, so
						// scrolling cannot ask for the next page before the first one is in the
						// list.
						rcvListView.setOnScrollListener(RcvSectionFragment.this);
					}

					@Override
					public void onRequestFailed(CyanException e) {
						// The toast uses the list's context. The list stays empty and no scroll
						// listener is attached, so no later page is requested.
						Toast.makeText(rcvListView.getContext(), e.error_msg, Toast.LENGTH_SHORT).show();
					}
    			});
    		} catch (CyanException e) {
    			// This exception is thrown by the call itself rather than reported to the
    			// listener. It is only printed, which leaves the list empty without a toast.
    			e.printStackTrace();
    		}
    		//加载下一页
			nextpage = new Button(this.getActivity());
			// The footer is a blank button with no background, so it shows nothing. It marks the
			// end of the list for onScrollStateChanged and is hidden once a next-page request
			// answers. Making it unfocusable keeps it from taking focus.
			nextpage.setText("");
			nextpage.setBackgroundDrawable(null);
			nextpage.setVisibility(View.VISIBLE);
			nextpage.setFocusable(false);
			nextpage.setId(NEXTPAGE);
			AbsListView.LayoutParams lp3 = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			nextpage.setLayoutParams(lp3);
			nextpage.setGravity(Gravity.CENTER);

			//添加底部
			rcvListView.addFooterView(nextpage);
		}    	  

		/**
		 * Raises curPageNo before asking, so with page 1 loaded the request asks for page 2. The
		 * counter is raised whether or not the request then succeeds.
		 */
		public void loadNextRcvReplies(final RcvAdapter rcvAdapter) {		
			curPageNo++;
    		try {
    			CyanSdk.getInstance(this.getActivity()).getUserNewReply(curPageNo, 10, new CyanRequestListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceeded(Object o) {
						UserReplyResp data = (UserReplyResp) o;
						//载入下一页主评论
						Iterator<ReplyRcvComment> nextPage = data.replies.iterator();
						while(nextPage.hasNext()) {
							ReplyRcvComment c = nextPage.next();
							// A head value of 0 appends, so each new page goes after the rows
							// already shown, in the order the response lists them.
							rcvAdapter.addItem(c,0);
						}
						rcvAdapter.notifyDataSetChanged();	
						// Hidden after both success and failure. onScrollStateChanged shows it
						// again before the next load.
						nextpage.setVisibility(View.GONE);
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(rcvListView.getContext(), e.error_msg, Toast.LENGTH_SHORT).show();
						nextpage.setVisibility(View.GONE);
					}
    			});
			} catch (CyanException e) {
				e.printStackTrace();
			} 
		}
		/**
		 * Replaces the whole list with page 1 and resets curPageNo to 1, so the next scroll onto
		 * the footer asks for page 2 again. If the request fails, the list and the counter stay as
		 * they were.
		 */
		public void refresh() {
			refresh(new Irefresh<ReplyRcvComment>(){
				@Override
				public void succeeded(List<ReplyRcvComment> replies) {
					HeaderViewListAdapter ha = 	(HeaderViewListAdapter)rcvListView.getAdapter();
					RcvAdapter myAdapter=(RcvAdapter) ha.getWrappedAdapter();
					rcvlistData.clear();
					rcvlistData.addAll(replies);
					// Tells the list to rebind every row from the replaced contents of
					// rcvlistData.
					myAdapter.notifyDataSetInvalidated();
					curPageNo = 1;
				}

				@Override
				public void failed() {}				
			});
		}
		/**
		 * Asks for page 1 with 10 items and hands the replies to the callback. A failed request
		 * calls nothing on the callback, not even failed().
		 */
		private void refresh(final Irefresh<ReplyRcvComment> i) {
			try {
				CyanSdk.getInstance(this.getActivity()).getUserNewReply(1, 10, new CyanRequestListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceeded(Object o) {
						UserReplyResp data = (UserReplyResp) o;
						i.succeeded(data.replies);
					}
					@Override
					public void onRequestFailed(CyanException e) {}				
				});
			} catch (CyanException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: a first visible row of 5 with 6 rows on screen gives lastItem 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;				
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Once a footer has been added, getAdapter returns a HeaderViewListAdapter, so the
			// RcvAdapter is unwrapped from it. refresh does the same.
			HeaderViewListAdapter ha = 	(HeaderViewListAdapter)rcvListView.getAdapter();
			final RcvAdapter myAdapter=(RcvAdapter) ha.getWrappedAdapter();
			// The footer sits at index getCount() of the wrapped list. Equality means the footer
			// is the last visible row. Example: with 10 replies the footer is row 10, so lastItem
			// == 10 loads the next page. Only the idle state at the end of a gesture loads.
			if(scrollState == SCROLL_STATE_IDLE && lastItem == myAdapter.getCount()){
				// Shown again because the previous load hid it.
				nextpage.setVisibility(View.VISIBLE);
				loadNextRcvReplies(myAdapter);
			}
		}
		
		/**
		 * Fetches the current user's info first, then opens CyanPostCommentActivity to answer the
		 * chosen reply. If the reply's author id equals the fetched user id, the activity is
		 * started for a result with request code 10001 on the host activity, so the result reaches
		 * the activity and not this fragment. Otherwise it is started plainly. If the user info
		 * request fails, nothing opens.
		 */
		public void editComment(final long replyId, final String replyName, final long user_id){
			try {
				CyanSdk.getInstance(this.getActivity()).getUserInfo( new CyanRequestListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceeded(Object o) {
						UserInfoResp data = (UserInfoResp)o;
						// The parameter shadows the field, so the qualified name is needed to
						// store it.
						RcvSectionFragment.this.replyName = replyName;
						Intent intent = new Intent(MyCommentActivity.RcvSectionFragment.this.getActivity(), CyanPostCommentActivity.class);
						intent.putExtra("topic_id", topicId);
						intent.putExtra("reply_id", replyId);
						intent.putExtra("reply_nick", replyName);
						intent.putExtra("user_id", user_id);
						// Compares the author id passed in with the id of the user returned by
						// getUserInfo.
						if(user_id == data.user_id){
							MyCommentActivity.RcvSectionFragment.this.getActivity().startActivityForResult(intent, 10001);
						}else{
							MyCommentActivity.RcvSectionFragment.this.getActivity().startActivity(intent);
						}
					}

					@Override
					public void onRequestFailed(CyanException e) {
						// 不需要处理
					}					
				});
			} catch (CyanException e) {
				e.printStackTrace();
			}
		}

		/**************接收列表****************/
		class RcvAdapter extends BaseAdapter {
			/**
			 * Held by reference, not copied, so the fragment's refresh and the request callbacks
			 * change this list directly.
			 */
			List<ReplyRcvComment> cmtList;

			public RcvAdapter(List<ReplyRcvComment> comments) {
				this.cmtList = comments;
			}

			@Override
			public int getCount() {
				// Counts only the data rows. The footer is counted by the wrapping
				// HeaderViewListAdapter.
				return cmtList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//添加回复
				ReplyRcvComment latest = cmtList.get(position);
				return getContentView(latest, parent,position, convertView);
			}

			@Override
			public boolean areAllItemsEnabled() {
				// Every row is disabled, so tapping a row neither selects nor clicks it. The only
				// action a row offers is the long press set on its content view.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}

			protected View getTitleView(String title, ViewGroup parent) {
				ListHead view = new ListHead(MyCommentActivity.RcvSectionFragment.this.getActivity());
				TextView titleView = (TextView) view.findViewById(TITLE_ID);
				titleView.setText(title);
				titleView.setFocusable(false);
				return view;
			}

			/**
			 * Builds or rebinds one row. A recycled row may still carry children added for an
			 * earlier comment, so the floor view and the attachment thumbnail are removed before
			 * binding. A ListHead is not reused as an item row; a new ReplyListItem is made
			 * instead.
			 */
			protected View getContentView(final ReplyRcvComment comment, 
					 ViewGroup parent, int position, View convertView) {
				
				View view;
				if (convertView == null || convertView instanceof ListHead){
					view = new ReplyListItem(MyCommentActivity.RcvSectionFragment.this.getActivity());
				}else{
					view = convertView;
					//楼层视图
					View idView = view.findViewById(FLOOR_VIEW);
					if (idView != null) {
						((LinearLayout) view.findViewById(FOOT_LAYOUT)).removeView(idView);
					}
					//附件图片
					idView = view.findViewById(ATTACHIM_ID);
					if (idView != null) {
						((LinearLayout) view.findViewById(FOOT_LAYOUT)).removeView(idView);
					}
				}				
				//头像图片
				final ImageView avatarView = (ImageView) view.findViewById(USER_ID);
				// The URL tag lets the download callback ignore a result for a comment the row no
				// longer shows. Example: a row shows comment A, is recycled for B, and then A's
				// avatar arrives. The tag now holds B's URL, so A's bitmap is dropped.
				avatarView.setTag(comment.passport.img_url);
				
				//评论时间
				TextView timeView = (TextView)view.findViewById(TIME);
				
				//评论昵称
				TextView nicknameView = (TextView) view.findViewById(NICKNAME_ID);
				
				//标题View
				ExpandableTextView titleView = (ExpandableTextView) view.findViewById(TITLE_ID);
				
				// 回复内容
				ExpandableTextView repliedComment = (ExpandableTextView) view.findViewById(REPLY_ID);
				
				// 评论内容
				ExpandableTextView content = (ExpandableTextView) view.findViewById(CONTENT_ID);

				//评论头像
				//重新设置ImageView 的ScaleType为CENTER_CROP
				avatarView.setScaleType(ScaleType.CENTER_CROP);
				// The placeholder is set on every bind, so a recycled row shows it rather than the
				// previous author's avatar while the new one loads.
				avatarView.setImageDrawable(CyanSdk.ico22);
				
				//下载评论头像图片
				if (StringUtil.isNotBlank(comment.passport.img_url)) {
						//让ImageView ImageDownloader绑定
					ImageDownloader downloader =new ImageDownloader(dbh,new ImageRequestListener(){
						//下载完成后对相关ImageView进行赋值
						@Override
						public void onRequestSucceeded(ImageResp bitmap) {
							if(avatarView.getTag().equals(bitmap.url)){
									avatarView.setImageBitmap(bitmap.bitmap);
							}
						}

						@Override
						public void onRequestFailed(CyanException e) {
								Log.e("download pic error", e.error_msg);
						}
					});
					// The download runs asynchronously. When the URL is blank no download starts
					// and the placeholder stays.
					downloader.execute(comment.passport.img_url);    
				}
				
				//评论时间
				timeView.setText(sdf.format(comment.create_time));
				
				//显示评论昵称
				nicknameView.setText(comment.passport.nickname);
				
				//长按弹出回复
				final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
					// The popup is 80 by 45 dip. The x offset centers it over the pressed view,
					// and the negative y offset lifts it by its own height, so its bottom edge
					// meets the view's bottom edge. Example: a view 300 px wide and a popup 160 px
					// wide give an x offset of 70.
					@Override
					public boolean onLongClick(View v) {
						//弹出ui
						final PopWindow vPopWindow = new PopWindow(MyCommentActivity.RcvSectionFragment.this.getActivity());
						final PopupWindow popWindow = new PopupWindow(vPopWindow, 
								WidgetUtil.dip2px(MyCommentActivity.RcvSectionFragment.this.getActivity(),80), 
								WidgetUtil.dip2px(MyCommentActivity.RcvSectionFragment.this.getActivity(),45), true);
						popWindow.setBackgroundDrawable(new ColorDrawable(0));
						
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						popWindow.showAsDropDown(v,(v.getWidth()/2-popWindow.getWidth()/2), -popWindow.getHeight());
						popWindow.setFocusable(true);
						
						//回复按钮
						Button reply = (Button)vPopWindow.findViewById(REPLY_ID);

						// The tag is the comment stored on the content view when the row was
						// bound, so the reply targets the comment the row shows at the moment of
						// the long press.
						final ReplyRcvComment tmp = (ReplyRcvComment)v.getTag();
						//监听popwindow按钮
						reply.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//回复
								popWindow.dismiss();
								Log.e("3",""+String.valueOf(tmp));
								// Answers using the comment id plus its author's nickname and user
								// id.
								editComment(tmp.comment_id, tmp.passport.nickname, tmp.passport.user_id);
							}
						});
						popWindow.setOutsideTouchable(true);
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				};
				// One params object is shared by the three text views. Each gets the full width
				// and wraps its height.
				LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				//显示回复的内容
				repliedComment.setLayoutParams(lpc);
				repliedComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				repliedComment.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
				repliedComment.setTextColor(0xff888888);
				// The replied-to text is wrapped in double quotes.
				repliedComment.setText("\""+comment.replied_content+"\"");
				
				//显示评论内容
				content.setLayoutParams(lpc);
				content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				// The content goes through FaceConversionUtil into a SpannableString before it is
				// set, rather than being shown as plain text.
				SpannableString spannableString = FaceConversionUtil.getExpressionString(comment.content.toString(), getActivity());
				content.setText(spannableString);
				
				//显示标题
				titleView.setLayoutParams(lpc);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				// The topic title follows a fixed label.
				titleView.setText("源自页面:"+comment.topic_title);
				titleView.setTextColor(Color.parseColor("#A3D1D1"));
				titleView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
				//显示附件图片
				if(CollectionUtil.isNotEmpty(comment.attachments)){
					// Only the first attachment is shown, as a thumbnail inserted at index 1 of
					// the row's footer layout. Tapping it opens the full-size image in a
					// full-screen popup.
					final Attachment attachment = comment.attachments.get(0);
					BorderLineLinearLayout cmfooter = (BorderLineLinearLayout)view.findViewById(FOOT_LAYOUT);
					final ImageView attachIm = new ImageView(MyCommentActivity.RcvSectionFragment.this.getActivity());
					attachIm.setId(ATTACHIM_ID);
					
					ImageDownloader download = new ImageDownloader(dbh,new ImageRequestListener(){
						@Override
						public void onRequestSucceeded(ImageResp bitmap) {
							attachIm.setImageBitmap(bitmap.bitmap);
						}

						@Override
						public void onRequestFailed(CyanException e) {
							Log.e("download pic error", e.error_msg);
						}
					});

					//按图片服务器选择缩略图地址
					Pattern pattern1 = Pattern.compile("http://img\\.itc\\.cn/.*");
					Pattern pattern2 = Pattern.compile("http://comment\\.bjcnc\\.(scs|img)\\.sohucs\\.com/.*");
					Matcher matcher1 = pattern1.matcher(attachment.url);
					Matcher matcher2 = pattern2.matcher(attachment.url);
					String backUrl = new String();
					// Picks the thumbnail URL. A URL matching the first pattern gets a fixed
					// suffix appended. One matching the second is rebuilt by keeping everything
					// after the domain and putting it after a fixed prefix. Splitting on the
					// domain leaves that path in lp[1]. Any other URL is fetched as it is.
					if (matcher1.matches()) {
						backUrl = attachment.url+"_c120";
					} else if (matcher2.matches()) {
						String[] lp = attachment.url.split("sohucs\\.com");
						backUrl ="http://comment.bjcnc.img.sohucs.com/c_fill,w_75,h_75,a_auto"+lp[1];
					} else {
						backUrl = attachment.url;
					}
					download.execute(backUrl);
					// The thumbnail is 75 by 75 dip, with 15 dip of padding below it.
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(WidgetUtil.dip2px(
							MyCommentActivity.RcvSectionFragment.this.getActivity(),75), 
							WidgetUtil.dip2px(MyCommentActivity.RcvSectionFragment.this.getActivity(),75));
					attachIm.setPadding(0, 0, 0,WidgetUtil.dip2px(MyCommentActivity.RcvSectionFragment.this.getActivity(),15));
					cmfooter.addView(attachIm,1,lp1);
					attachIm.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							final ImagePopWindow imPopWindow = new ImagePopWindow(MyCommentActivity.RcvSectionFragment.this.getActivity());
							final ImageView attachImage = (ImageView)imPopWindow.findViewById(ImagePopWindow.ATTACH_IMAGE);
							ImageDownloader  reload=new ImageDownloader(dbh,new ImageRequestListener(){
								@Override
								public void onRequestSucceeded(ImageResp bitmap) {
									attachImage.setImageBitmap(bitmap.bitmap);
								}
								@Override
								public void onRequestFailed(CyanException e) {
									Log.e("download pic error", e.error_msg);
								}
							});
							// The popup loads the attachment's own URL, not the thumbnail URL
							// chosen above.
							reload.execute(attachment.url);
							final PopupWindow popWindow = new PopupWindow(imPopWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
							popWindow.setBackgroundDrawable(new ColorDrawable(0));
							popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
							popWindow.setFocusable(true);
							// A tap anywhere on the popup's view closes it if it is still showing.
							imPopWindow.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									if(popWindow.isShowing())
										popWindow.dismiss();
								}});
						}
					});
				}

					//为内容添加监听器
					content.setTag(comment);
					// The listener reads the tag set just above. Because the tag is rebound on
					// every call, it always names the comment this row now shows.
					content.setOnLongClickListener(longClickListener);
				return view;
			} 

			/**
			 * A head value of 0 appends the comment; any other value inserts it at position 0.
			 */
			public void addItem(ReplyRcvComment comment, int head) {
				if (head == 0) {
					cmtList.add(comment);
				} else {
					cmtList.add(0, comment);
				}
			}
		}
    } 
    
    /**
     * Sent-comments page. It uses the same paging, footer and refresh scheme as
     * RcvSectionFragment, but fetches with getUserComments and binds ReplySendComment rows. Its
     * rows have no replied-text line and no long-press reply.
     */
    public static class SendSectionFragment extends Fragment implements OnScrollListener{
    	
    	int lastItem;
    	int pageNo = 1;
    	/**
    	 * Used by the first request as well as later ones. It is 1 when a new fragment is made, so
    	 * the first call asks for page 1.
    	 */
    	int curPageNo = 1;
    	long topicId;
    	String replyName;
    	LinearLayout sendLayout;
    	ListView sendListView; 
    	Button nextpage;
    	/**
    	 * The same list object SendAdapter holds, so changes here show up once the adapter is
    	 * notified.
    	 */
    	List<ReplySendComment> sendlistData = new ArrayList<ReplySendComment>();
    	
    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    	}
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
			// Rebuilds the list and adapter each time the fragment's view is created.
			initRcvView();
			
			return sendListView;    		
    	}
    	
    	/**
    	 * Builds the sent-comments list, starts the request for the first page and adds the
    	 * invisible footer.
    	 */
    	public void initRcvView(){
    		sendListView = new ListView(getActivity()); 

    		//重新设置sendListView的样式
			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);			
			
			sendListView.setPadding(WidgetUtil.dip2px(this.getActivity(), 10), 0, 0, WidgetUtil.dip2px(this.getActivity(), 10));
			sendListView.setLayoutParams(lp1);
			sendListView.setBackgroundColor(0xffffffff);
			sendListView.setDivider(null);

			//初始化视图发出列表数据
			final SendAdapter sa = new SendAdapter(sendlistData);
			sendListView.setAdapter(sa);
    		try {
    			CyanSdk.getInstance(this.getActivity()).getUserComments(curPageNo, 10, new CyanRequestListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceeded(Object o) {
						UserCommentResp data = (UserCommentResp) o;
						//添加主评论

						for(ReplySendComment rsc : data.comments){
							sendlistData.add(rsc);
						}
						sa.notifyDataSetChanged();
						// Attached only after the first page has arrived, so a next-page request
						// cannot start before it.
						sendListView.setOnScrollListener(SendSectionFragment.this);
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(sendListView.getContext(), e.error_msg, Toast.LENGTH_SHORT).show();
					}
    			});
    		} catch (CyanException e) {
    			// Thrown by the call itself, not sent to the listener. It is only printed and the
    			// list stays empty.
    			e.printStackTrace();
    		}
    		//加载下一页
			nextpage = new Button(this.getActivity());
			// Same blank, unfocusable footer as on the received page. Reaching it triggers the
			// next page.
			nextpage.setText("");
			nextpage.setBackgroundDrawable(null);
			nextpage.setVisibility(View.VISIBLE);
			nextpage.setFocusable(false);
			nextpage.setId(NEXTPAGE);
			AbsListView.LayoutParams lp3 = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			nextpage.setLayoutParams(lp3);
			nextpage.setGravity(Gravity.CENTER);

			//添加底部
			sendListView.addFooterView(nextpage);
		}    	  

		public void loadNextSendReplies(final SendAdapter sendAdapter) {			
			// Raised before the request, so after page 1 the next call asks for page 2, even if
			// that request then fails.
			curPageNo++;
    		try {
    			CyanSdk.getInstance(this.getActivity()).getUserComments(curPageNo, 10, new CyanRequestListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceeded(Object o) {
						UserCommentResp data = (UserCommentResp) o;
						//载入下一页主评论
						Iterator<ReplySendComment> nextPage = data.comments.iterator();
						while(nextPage.hasNext()) {
							ReplySendComment c = nextPage.next();
							// A head value of 0 appends each comment after the rows already shown.
							sendAdapter.addItem(c,0);
						}
						sendAdapter.notifyDataSetChanged();	
						// Hidden on success and on failure alike; onScrollStateChanged shows it
						// again before the next load.
						nextpage.setVisibility(View.GONE);
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(sendListView.getContext(), e.error_msg, Toast.LENGTH_SHORT).show();
						nextpage.setVisibility(View.GONE);
					}
    			});
			} catch (CyanException e) {
				e.printStackTrace();
			} 
		}
		/**
		 * Swaps the list's contents for page 1 and resets curPageNo to 1. A failed request leaves
		 * the list and the counter as they were.
		 */
		public void refresh() {
			refresh(new Irefresh<ReplySendComment>(){
				@Override
				public void succeeded(List<ReplySendComment> replies) {
					HeaderViewListAdapter ha = 	(HeaderViewListAdapter)sendListView.getAdapter();
					SendAdapter myAdapter=(SendAdapter) ha.getWrappedAdapter();
					sendlistData.clear();
					sendlistData.addAll(replies);
					myAdapter.notifyDataSetInvalidated();
					curPageNo = 1;
				}

				@Override
				public void failed() {}				
			});
		}
		/**
		 * Always requests page 1 with 10 items. On failure the callback is not called.
		 */
		private void refresh(final Irefresh<ReplySendComment> i) {
			try {
				CyanSdk.getInstance(this.getActivity()).getUserComments(1, 10, new CyanRequestListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceeded(Object o) {
						UserCommentResp data = (UserCommentResp) o;
						i.succeeded(data.comments);
					}
					@Override
					public void onRequestFailed(CyanException e) {}				
				});
			} catch (CyanException e) {
				e.printStackTrace();
			}
		}		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: a first visible row of 0 with 11 rows on screen gives lastItem 10, the
			// footer's position when 10 comments are loaded.
			lastItem = firstVisibleItem + visibleItemCount - 1;				
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The footer wraps SendAdapter in a HeaderViewListAdapter, so it is unwrapped before
			// its count is compared.
			HeaderViewListAdapter ha = 	(HeaderViewListAdapter)sendListView.getAdapter();
			final SendAdapter myAdapter=(SendAdapter) ha.getWrappedAdapter();
			// The footer occupies index getCount(), so reaching it at the end of a gesture triggers
			// the next page of sent comments.
			if(scrollState == SCROLL_STATE_IDLE && lastItem == myAdapter.getCount()){
				nextpage.setVisibility(View.VISIBLE);
				loadNextSendReplies(myAdapter);
				
			}
		}	
		/**
		 * Binds ReplySendComment items to ReplyListItem rows, reading the fragment's list
		 * directly. Every row is disabled, as on the received page.
		 */
		class SendAdapter extends BaseAdapter {
			List<ReplySendComment> cmtList;

			public SendAdapter(List<ReplySendComment> comments) {
				this.cmtList = comments;
			}

			@Override
			public int getCount() {
				return cmtList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
					return getContentView(cmtList.get(position),parent,position,convertView);
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}
			
			
			protected View getTitleView(String title, ViewGroup parent) {
				ListHead view = new ListHead(MyCommentActivity.SendSectionFragment.this.getActivity());
				TextView titleView = (TextView) view.findViewById(TITLE_ID);
				titleView.setText(title);
				titleView.setFocusable(false); 
				return view;
			}

			protected View getContentView(final ReplySendComment comment,
					ViewGroup parent, int position,View convertView) {
				View view;
				
				// A recycled row may carry a floor view or a thumbnail from an earlier comment, so
				// those are removed first. A ListHead is replaced with a new ReplyListItem.
				if (convertView == null || convertView instanceof ListHead){
					view = new ReplyListItem(MyCommentActivity.SendSectionFragment.this.getActivity());
				}else{
					view = convertView;
					View idView = view.findViewById(FLOOR_VIEW);
					
					if (idView != null) {
						((LinearLayout) view.findViewById(FOOT_LAYOUT)).removeView(idView);
					}
					
					//附件图片
					idView = view.findViewById(ATTACHIM_ID);
					if (idView != null) {
						((LinearLayout) view.findViewById(FOOT_LAYOUT)).removeView(idView);
					}
				}

				final ImageView avatarView = (ImageView) view.findViewById(USER_ID);
				// The avatar callback sets the bitmap only while this tag still equals the
				// downloaded URL, so a late image for a recycled row is ignored.
				avatarView.setTag(comment.passport.img_url);
				
				TextView timeView = (TextView)view.findViewById(TIME);
				TextView nicknameView = (TextView) view.findViewById(NICKNAME_ID);
				ExpandableTextView titleView = (ExpandableTextView) view.findViewById(TITLE_ID);
				ExpandableTextView repliedView = (ExpandableTextView) view.findViewById(REPLY_ID);
				ExpandableTextView content = (ExpandableTextView) view.findViewById(CONTENT_ID);

				avatarView.setScaleType(ScaleType.CENTER_CROP);
				avatarView.setImageDrawable(CyanSdk.ico22);
				
				// Sent comments have no replied-to text, so that line is hidden on every bind.
				repliedView.setVisibility(View.GONE);
				if (StringUtil.isNotBlank(comment.passport.img_url)) {
					ImageDownloader downloader =new ImageDownloader(dbh,new ImageRequestListener(){
						@Override
						public void onRequestSucceeded(ImageResp bitmap) {
							if(avatarView.getTag().equals(bitmap.url)){
								avatarView.setImageBitmap(bitmap.bitmap);
							}
						}
						@Override
						public void onRequestFailed(CyanException e) {
							Log.e("download pic error", e.error_msg);
						}
					});
					downloader.execute(comment.passport.img_url);    
				}
				timeView.setText(sdf.format(comment.create_time));
				nicknameView.setText(comment.passport.nickname);
				
				// One params object is shared by the content and title views, giving each the full
				// width and a wrapped height.
				LinearLayout.LayoutParams lpc1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				content.setLayoutParams(lpc1);
				content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				SpannableString spannableString = FaceConversionUtil.getExpressionString(comment.content.toString(), getActivity());
				content.setText(spannableString);
				
				titleView.setLayoutParams(lpc1);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				titleView.setText("源自页面:"+comment.topic_title);
				titleView.setTextColor(Color.parseColor("#A3D1D1"));
				titleView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
				
				// Only the first attachment becomes a 75-dip thumbnail in the row footer. Tapping
				// it opens the full image full screen.
				if(CollectionUtil.isNotEmpty(comment.attachments)){
					//附件图片
					final Attachment attachment = comment.attachments.get(0);
					BorderLineLinearLayout cmfooter = (BorderLineLinearLayout)view.findViewById(FOOT_LAYOUT);
					final ImageView attachIm = new ImageView(MyCommentActivity.SendSectionFragment.this.getActivity());
					attachIm.setId(ATTACHIM_ID);
					
					ImageDownloader download = new ImageDownloader(dbh,new ImageRequestListener(){
						@Override
						public void onRequestSucceeded(ImageResp bitmap) {
							attachIm.setImageBitmap(bitmap.bitmap);
						}
						@Override
						public void onRequestFailed(CyanException e) {
							Log.e("download pic error", e.error_msg);
						}
					});
					//按图片服务器选择缩略图地址
					Pattern pattern1 = Pattern.compile("http://img\\.itc\\.cn/.*");
					Pattern pattern2 = Pattern.compile("http://comment\\.bjcnc\\.(scs|img)\\.sohucs\\.com/.*");
					Matcher matcher1 = pattern1.matcher(attachment.url);
					Matcher matcher2 = pattern2.matcher(attachment.url);
					String backUrl = new String();
					// Thumbnail URL choice, as on the received page: a fixed suffix for the first
					// pattern, a fixed prefix plus the path after the domain for the second, and
					// the URL as it is otherwise.
					if (matcher1.matches()) {
						backUrl = attachment.url+"_c120";
					} else if (matcher2.matches()) {
						String[] lp = attachment.url.split("sohucs\\.com");
						backUrl ="http://comment.bjcnc.img.sohucs.com/c_fill,w_75,h_75,a_auto"+lp[1];
					} else {
						backUrl = attachment.url;
					}
					download.execute(backUrl);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(WidgetUtil.dip2px(
							MyCommentActivity.SendSectionFragment.this.getActivity(),75), 
							WidgetUtil.dip2px(MyCommentActivity.SendSectionFragment.this.getActivity(),75));
					attachIm.setPadding(0, 0, 0,WidgetUtil.dip2px(MyCommentActivity.SendSectionFragment.this.getActivity(),15));
					cmfooter.addView(attachIm,1,lp1);
					attachIm.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							final ImagePopWindow imPopWindow = new ImagePopWindow(MyCommentActivity.SendSectionFragment.this.getActivity());
							final ImageView attachImage = (ImageView)imPopWindow.findViewById(ImagePopWindow.ATTACH_IMAGE);
							ImageDownloader  reload=new ImageDownloader(dbh,new ImageRequestListener(){
								@Override
								public void onRequestSucceeded(ImageResp bitmap) {
									attachImage.setImageBitmap(bitmap.bitmap);
								}
								@Override
								public void onRequestFailed(CyanException e) {
									Log.e("download pic error", e.error_msg);
								}
							});
							// The full-screen popup loads the attachment's own URL rather than the
							// thumbnail URL.
							reload.execute(attachment.url);
							final PopupWindow popWindow = new PopupWindow(imPopWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
							popWindow.setBackgroundDrawable(new ColorDrawable(0));
							popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
							popWindow.setFocusable(true);
							imPopWindow.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									if(popWindow.isShowing())
										popWindow.dismiss();
								}});
						}
					});
				}				
                //为内容添加监听器
                content.setTag(comment);		
				return view;
			}
			
			/**
			 * A head value of 0 appends; any other value inserts at position 0.
			 */
			public void addItem(ReplySendComment comment, int head) {
				if (head == 0) {
					cmtList.add(comment);
				} else {
					cmtList.add(0, comment);
				}
			}			
				
		}		
    } 

	/**
	 * Lets each fragment's private refresh hand the replies of page 1 to its public refresh, which
	 * swaps them into the list and resets curPageNo.
	 */
	interface Irefresh<T>{
		void failed();
		void succeeded(List<T> t);
	}
}
