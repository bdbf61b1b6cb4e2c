/*
 * A dialog built with a caller-chosen theme that keeps the given platform item list and context;
 * its onCreate only runs the base Dialog setup.
 */
package cn.sharesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.sharesdk.core.PlatformItem;

import java.util.ArrayList;

public class ShareDialog extends Dialog {
	private ArrayList<PlatformItem> items;
	private Context mContext;

	public ShareDialog(Context context,int theme,ArrayList<PlatformItem> items){
		super(context,theme);
		this.items = items;
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
