/*
 * Hosts the tabbed news list: a pager with one fragment per news category, driven by a tab
 * indicator. Categories come from the list the customization screen stores in preferences,
 * filtered by the stored id string. When no list is stored, a built-in default set is used.
 * Returning from that screen with RESULT_OK reloads the categories and builds a new adapter and
 * tabs. Back must be pressed twice within two seconds to leave, and the second press also ends the
 * process.
 */
package com.evdalio.station.ui.newslistui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qihoo.appstore.updatelib.UpdateManager;
import com.evdalio.common.template.BaseFragmentActivity;
import com.evdalio.common.util.PreferencesUtil;
import com.evdalio.station.R;
import com.evdalio.station.adapter.FragmentListPagerAdapter;
import com.evdalio.station.model.beans.BaseBean;
import com.evdalio.station.model.beans.CustomBean;
import com.evdalio.station.model.beans.NNewsClassBean;
import com.evdalio.station.widget.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 描述：滑动新闻列表
 */
public class MainNewsListActivity extends BaseFragmentActivity {

	private RelativeLayout mTitleBar;
	private FragmentListPagerAdapter mFragmentListPagerAdapter;
	private CustomViewPager mPager;// PagerAdapter
	/**
	 * Static, so it is shared by all instances. It is true during the two seconds after a first
	 * back press, and volatile because the Timer thread resets it.
	 */
	public static volatile boolean isExit = false;
	/**
	 * Request code for the customization screen, matched in onActivityResult.
	 */
	private static final int MODIFY = 111;
	private ImageView ivNewsCustom;// 定制的新闻栏目
	private TabPageIndicator mTabPageIndicator;
	private List<BaseBean> mClassBeanList = new ArrayList<BaseBean>();

	/**
	 * @return the mPager
	 */
	public CustomViewPager getmPager() {
		return mPager;
	}

	/**
	 * @param mPager
	 *            the mPager to set
	 */
	public void setmPager(CustomViewPager mPager) {
		this.mPager = mPager;
	}

	/**
	 * @return the mClassBeanList
	 */
	public List<BaseBean> getmClassBeanList() {
		return mClassBeanList;
	}

	/**
	 * @param mClassBeanList
	 *            the mClassBeanList to set
	 */
	public void setmClassBeanList(List<BaseBean> mClassBeanList) {
		this.mClassBeanList = mClassBeanList;
	}

	@Override
	protected void getData() {
		getClassBeanList();// 获取本地存储的分类
		UpdateManager.checkUpdate(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the customization screen rebuilds the tabs.
		if (RESULT_OK == resultCode&&requestCode==MODIFY) {
			getClassBeanList();// 获取本地存储的分类
			mFragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), mClassBeanList, "1");
			mPager.setAdapter(mFragmentListPagerAdapter);
			mTabPageIndicator.setViewPager(mPager);
			mTabPageIndicator.notifyDataSetChanged();
		}
	}

	/**
	 * 获取本地存储的分类
	 */
	private void getClassBeanList() {
		// A new list is made on every call, so the adapter built afterwards in onActivityResult
		// gets a fresh list rather than an updated one.
		mClassBeanList = new ArrayList<BaseBean>();
		if (!(PreferencesUtil.getPreferences(this, "newstypelist") == null)) {
			List<BaseBean> mBeanList = (List<BaseBean>) PreferencesUtil.getPreferences(this, "newstypelist");
			// With a stored category list but a missing or empty id string, the result stays empty
			// and no tabs are built.
			if (PreferencesUtil.getStringPreferences(this, "ids") == null || PreferencesUtil.getStringPreferences(this, "ids").equals(""))// 没有已定制的栏目
			{
			} else {
				String ids = PreferencesUtil.getStringPreferences(this, "ids");
				for (int x = 0; x < mBeanList.size(); x++) {
					// This is a substring test on the raw id string. Tab order follows the stored
					// bean list, not the order of ids in the string. For example, with
					// ",5000,71966," the bean with id 71966 still comes after 5000 only if it does
					// so in the stored list.
					if (ids.contains("" + ((CustomBean) mBeanList.get(x)).getId())) {
						mClassBeanList.add(mBeanList.get(x));
					}
				}
			}
		} else {
			// Used only when nothing is stored. These parallel arrays of 20 ids and 20 names are
			// paired by index and hold the same values as NewsCustomActivity.loadData.
			int[] ids = { 71966, 5000, 72490, 72487, 72488, 72489, 72491, 72493, 72492, 73387, 72494, 72499, 72495, 72498, 72497, 73426, 73388, 75326, 75327, 73386 };
			String[] names = { "首页", "直播", "陕西", "秦腔", "碎戏", "热播", "陕西新闻联播", "第一新闻", "都市快报", "今日点击", "看陕西", "揭秘", "好管家", "新说案", "夺宝秦兵", "开坛", "发现陕西", "秦之声", "农高会", "创可贴" };
			for (int x = 0; x < ids.length; x++) {
				NNewsClassBean classbean = new NNewsClassBean();
				classbean.setId(ids[x]);
				classbean.setNewsclassname(names[x]);
				mClassBeanList.add(classbean);
			}
		}
	}

	public MainNewsListActivity() {
		super(R.layout.act_mainlist);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mTitleBar = (RelativeLayout) findViewById(R.id.titlbar);
		mTitleBar.setVisibility(View.GONE);
		mPager = (CustomViewPager) findViewById(R.id.pager);
		// Built from whatever getClassBeanList left in mClassBeanList. After customization a new
		// adapter replaces this one instead of this one being updated.
		mFragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), mClassBeanList, "1");
		mPager.setAdapter(mFragmentListPagerAdapter);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mTabPageIndicator.setViewPager(mPager);
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		ivNewsCustom = (ImageView) this.findViewById(R.id.iv_newscustom);
		ivNewsCustom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainNewsListActivity.this, NewsCustomActivity.class);
				startActivityForResult(intent, MODIFY);

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the adapter's data list and notifies it. The null checks cover an adapter that
		// was never built or that holds no list.
		if (null != mFragmentListPagerAdapter && null != mFragmentListPagerAdapter.getData()) {
			mFragmentListPagerAdapter.getData().clear();
			mFragmentListPagerAdapter.notifyDataSetChanged();
		}

		Log.d("onDestroy", "onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press sets the flag, shows a toast and schedules a reset after 2000 ms. A
			// second press before then finishes the screen and calls System.exit(0), which ends
			// the whole process.
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				final Timer tExit = new Timer();
				// The timer task runs on the Timer's own thread, resets the flag and ends the thread.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
						tExit.cancel();
					}
				}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

			} else {
				finish();
				System.exit(0);
			}
		}
		// Returns false for every key, back included, so the event is reported as unhandled.
		return false;
	}
}
