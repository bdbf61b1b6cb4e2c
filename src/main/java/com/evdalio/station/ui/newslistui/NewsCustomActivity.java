/*
 * Lets the user sort news categories between two drag grids: the upper grid holds chosen
 * categories and the lower grid the rest. loadData rebuilds all categories from built-in arrays,
 * stores them in preferences and seeds the chosen-id string when none is stored. displayCustomView
 * then splits the categories by their bookable flag and that id string, and orders the chosen ones
 * by it. On every pause, the upper grid's order is written back as the id string that
 * MainNewsListActivity reads.
 */
package com.evdalio.station.ui.newslistui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdalio.common.template.BaseActivity;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.PreferencesUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.beans.BaseBean;
import com.evdalio.station.model.beans.CustomBean;
import com.evdalio.station.model.beans.NewsCustomHelper;
import com.evdalio.station.ui.userui.UserActivity;
import com.evdalio.station.widget.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class NewsCustomActivity extends BaseActivity {
	/**
	 * These lists are static, so they outlive the instance. initView replaces them with new lists
	 * each time the screen is built.
	 */
	private static List<BaseBean> customlist1 = null;		//已定制的新闻分类
	private static List<BaseBean> customlist2 = null;		//未定制的新闻分类
	private static List<BaseBean> mycustomlist = null;		//新闻分类
	private DragGridView dragGridView1 = null;
	private DragGridView dragGridView2 = null;
	private LinearLayout LlGridTitle1 = null;
	private LinearLayout LlGridTitle2 = null;
	private DragGridAdapter adapter1 = null;
	private DragGridAdapter adapter2 = null;
	private ImageView ivCustomTop = null;
	private ImageView ivLeft = null;//返回
	private boolean isLocationChange = false;//标识：各栏目的位置发生了改变

	@Override
	protected void getData() {
	}

	public NewsCustomActivity() {
		super(R.layout.act_newscustom);

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		ivCustomTop = (ImageView) findViewById(R.id.ivCustomTop);
		dragGridView1 = (DragGridView) this.findViewById(R.id.drag_grid1);
		dragGridView2 = (DragGridView) this.findViewById(R.id.drag_grid2);
		LlGridTitle1 = (LinearLayout) this.findViewById(R.id.LlGridTitle1);
		LlGridTitle2 = (LinearLayout) this.findViewById(R.id.LlGridTitle2);
		ivLeft = (ImageView) this.findViewById(R.id.iv_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});

		iv_more=(ImageView) this.findViewById(R.id.iv_top_more);
		iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startIntent(NewsCustomActivity.this, UserActivity.class);
			}
		});

		customlist1 = new ArrayList<BaseBean>();
		customlist2 = new ArrayList<BaseBean>();

		adapter1 = new DragGridAdapter(this, customlist1);
		adapter2 = new DragGridAdapter(this, customlist2);
		dragGridView1.setAdapter(adapter1);
		dragGridView2.setAdapter(adapter2);
		isLocationChange = false;
		loadData();

		// 这里的ActionBar和ScrollingTabs的高对应你的工程中设置的
		int heightActionBar = NewsCustomHelper.getActionBarHeight();

		int heightScrollingTabs = NewsCustomHelper.getScrollingTabsHeight();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightActionBar + heightScrollingTabs);
		ivCustomTop.setLayoutParams(param);

	}


	/**
	 * 根据数据设置页面
	 */
	protected void loadData() {
		int[] ids = { 71966, 5000, 72490, 72487, 72488, 72489, 72491, 72493, 72492, 73387, 72494, 72499, 72495, 72498, 72497, 73426, 73388, 75326, 75327, 73386 };

		String[] names = { "首页", "直播", "陕西", "秦腔", "碎戏", "热播", "陕西新闻联播", "第一新闻", "都市快报", "今日点击", "看陕西", "揭秘", "好管家", "新说案", "夺宝秦兵", "开坛", "发现陕西", "秦之声", "农高会", "创可贴" };
		mycustomlist = new ArrayList<BaseBean>();
		String idstr = "";
		for (int x = 0; x < ids.length; x++) {
			CustomBean classbean = new CustomBean();
			classbean.setId(ids[x]);
			classbean.setNewsclassname(names[x]);
			// The first 6 entries get flag "0", which are fixed and always in the upper grid. The
			// other 14 get "2", which go to the upper grid by default when no id string is stored.
			if (x < 6) {// 不可定制，固定的是前面6个
				classbean.setIsbookable("0");
			} else {
				classbean.setIsbookable("2");
			}
			mycustomlist.add(classbean);
		}
		// Builds the default id string from the 6 fixed ids, each followed by a comma, for example
		// "71966,5000,72490,72487,72488,72489,".
		for (int x = 0; x < 6; x++) {
			idstr += ((CustomBean) mycustomlist.get(x)).getId() + ",";// 得到定制的列表id
		}
		PreferencesUtil.setPreferences(this, "newstypelist", mycustomlist);// 所有的可以定制的分类栏目
		// An existing id string is kept. Only a missing or empty one is replaced with the default.
		if (!(PreferencesUtil.getStringPreferences(this, "ids") == null || PreferencesUtil.getStringPreferences(this, "ids").equals(""))) {
		} else {// 本地的已定制的分类栏目
			PreferencesUtil.setPreferences(this, "ids", idstr);
		}
		displayCustomView();
		// RESULT_OK is set on every load, so MainNewsListActivity rebuilds its tabs on return even
		// when nothing was moved.
		this.setResult(RESULT_OK);
	}



	/**
	 * 为页面赋值
	 */
	private void displayCustomView() {
		try{
            List<BaseBean> templist=mycustomlist;
			String idStr = getCustomIdStrFromSP(1);

			List<BaseBean> customedList = new ArrayList<BaseBean>();//原始已定制列表
			List<BaseBean> uncustomedList = new ArrayList<BaseBean>();//未定制列表
			customlist1.clear();
			customlist2.clear();
			// For flags "1" and "2", an id goes up when the id string contains it wrapped in
			// commas, such as ",72491,". With no id string, "1" goes down and "2" goes up. Beans
			// with any other flag land in neither grid.
			for (int i = 0; i < templist.size(); i++) {//所有的可以定制的分类栏目
				CustomBean bean = (CustomBean) templist.get(i);
				if (bean.getIsbookable().equals("0"))//不可定制，且固定的
				{
					customlist1.add(bean);
				} else if (bean.getIsbookable().equals("1"))
				{// 可定制，但需要登录后才可定制
					if (idStr != null) {
						if (idStr.contains("," + bean.getId().toString() + ",")) {
							customedList.add(bean);
						} else {
							uncustomedList.add(bean);
						}
					} else {
						uncustomedList.add(bean);
					}
				} else if (bean.getIsbookable().equals("2"))//可定制，且默认的
				{
					if (idStr != null) {
						if (idStr.contains("," + bean.getId().toString() + ",")) {
							customedList.add(bean);
						} else {
							uncustomedList.add(bean);
						}
					} else {
						customedList.add(bean);
					}
				}
			}

			customlist1.addAll(customedList);
			customlist2.addAll(uncustomedList);

			String[] ids = null;
			if (idStr != null)
				ids = idStr.split(",");//已定制的

			List<BaseBean> orderCustomedList = new ArrayList<BaseBean>();
			if (ids != null && ids.length > 0) {
				// First pass: beans are appended in the order their ids appear in the id string,
				// which restores a saved drag order.
				for (int i = 0; i < ids.length; i++) {
					for (int j = 0; j < customlist1.size(); j++) {
						CustomBean bean = (CustomBean) customlist1.get(j);
						if (ids[i].equals(bean.getId().toString())) {
							orderCustomedList.add(bean);
							break;
						}
					}
				}

				// Second pass: each upper-grid bean not named in the id string is inserted at
				// index 1, after the first ordered entry. Several such beans therefore end up in
				// reverse order.
				for (int i = 0; i < customlist1.size(); i++) {
					boolean isExist = false;
					CustomBean bean = (CustomBean) customlist1.get(i);
					for (int j = 0; j < orderCustomedList.size(); j++) {
						CustomBean orderBean = (CustomBean) orderCustomedList.get(j);
						if (bean.getId().toString().equals(orderBean.getId().toString())) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						orderCustomedList.add(1, bean);
					}
				}

				// The static field now points at the ordered list, while the adapter from initView
				// still holds the old list. That is why new adapters are built below.
				customlist1 = orderCustomedList;
			}
			LogUtil.d(customlist1.size()+"————————————");
			adapter1 = new DragGridAdapter(this, customlist1);
			dragGridView1.setAdapter(adapter1);
			adapter2 = new DragGridAdapter(this, customlist2);
			dragGridView2.setAdapter(adapter2);

			dragGridView1.addRelatedGridView(1, dragGridView2, LlGridTitle2, adapter2);
			dragGridView2.addRelatedGridView(2, dragGridView1, LlGridTitle1, adapter1);
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * 从SharedPreferences中获取定制的ID字符串
	 * 
	 * @return 定制的ID串
	 */
	private String getCustomIdStrFromSP(int typeid) {
		String classIdStr = PreferencesUtil.getStringPreferences(this, "ids");

		if (classIdStr == null || classIdStr.equals(",")) {
			classIdStr = null;
		}

		return classIdStr;
	}

	/**
	 * 偏好定制保存变为字符串保存到本地
	 */
	private void saveCustomIdOfSP() {
		// Writes a leading comma and a comma after each id. For example, ids 71966 and 5000 give
		// ",71966,5000,". An empty upper list stores null.
		String classIdStr = null;
		// 保存已定制的数据  只保存 customlist1 的
		if (customlist1 != null && customlist1.size() > 0) {
			for (int i = 0; i < customlist1.size(); i++) {
				if (classIdStr != null && !classIdStr.equals("")) {
					classIdStr += ((CustomBean) customlist1.get(i)).getId() + ",";
				} else {
					classIdStr = "," + ((CustomBean) customlist1.get(i)).getId() + ",";
				}
			}
		}
		PreferencesUtil.setPreferences(this, "ids", classIdStr);// 分类显示栏目
	}

	@Override
	protected void onPause() {
		super.onPause();

		// onPause runs before the previous screen's onActivityResult, so the new order is stored
		// in time for MainNewsListActivity to read it.
		saveCustomIdOfSP();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 0 with code 1 or RESULT_OK flags a position change and reloads
		// everything, which calls setResult(RESULT_OK) again.
		if (requestCode == 0) {
			if (resultCode == 1||resultCode==RESULT_OK) {
				isLocationChange = true;
				loadData();
			}
		}
	}

	/**
	 * 描述：拖动GridView 的适配器
	 */
	public class DragGridAdapter extends BaseAdapter
	{

		/**
		 * The adapter works on the list it was given, so remove and insert change the same list
		 * the activity holds, such as customlist1.
		 */
		private List<BaseBean> list;
		private Context context;

		public DragGridAdapter(Context context, List<BaseBean> list)
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public BaseBean getItemBean(int position)
		{
			return list.get(position);
		}

		public void remove(int position)
		{
			// Only the list changes here; no change notification is sent.
			list.remove(position);
		}

		public void insert(BaseBean itemBean, int position)
		{
			list.add(position, itemBean);
		}

		/**
		 * 获取view
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// A row is inflated and given a holder only when no view is passed in for reuse.
			// Otherwise the holder is read back from the tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(NewsCustomActivity.this).inflate(R.layout.item_newsclasscustom, null, false);
				viewHolder = new ViewHolder();
				viewHolder.tvItemText = (TextView) convertView.findViewById(R.id.tvItemText);
				viewHolder.rlItemBackground = (RelativeLayout) convertView.findViewById(R.id.RlItem);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CustomBean item = (CustomBean) list.get(position);

			if (item.getIsbookable().equals("0"))
			{// 是否可定制
				viewHolder.tvItemText.setTextColor(getResources().getColor(R.color.black));
			} else
			{
				viewHolder.tvItemText.setTextColor(getResources().getColor(R.color.black));
			}
			// 陕西新闻联播 is shown as 陕西新闻 in the grid, while the bean's own name stays unchanged.
			if( item.getNewsclassname().equals("陕西新闻联播"))
			{
				viewHolder.tvItemText.setText("陕西新闻");
			}else
			{
				viewHolder.tvItemText.setText(item.getNewsclassname());
			}

			return convertView;
		}

		private class ViewHolder
		{

			private TextView tvItemText = null;
			private RelativeLayout rlItemBackground = null;

		}

	}

}
