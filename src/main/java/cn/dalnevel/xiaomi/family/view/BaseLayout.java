/*
 * Builds a RelativeLayout page from an optional header bar at the top, an optional loading page,
 * and the caller's content layout. The constructors choose the sections by a type code. The set
 * methods inflate each section, give it its id and fill the public view fields. The content view
 * is anchored below the loading page's id when one exists, otherwise below the header bar's id.
 * setHeaderBarStyle relies on the header fields, which only setHeaderBar fills.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

public class BaseLayout extends RelativeLayout {
	
	public View header_bar;
	public TextView tv_header;
	public ImageView btn_back;
	public ImageView img_right1;

	
	public View progressbg;
	public PageLoadingView plv_loading;
	public TextView tv_load_error;
	public LinearLayout ll_process_page;
	
	private Context mContext;
	
	/**
	 * Type codes read by the first constructor; any other value adds neither section, leaving only
	 * the content view.
	 */
	private static final int HEADER = 1;
	private static final int PROGRESS = 2;
	private static final int HEADERANDPROGRESS = 3;
	
	/**
	 * @param type 1:标题栏，2:进度页，3:标题栏和进度页，其他:都不需要
	 */
	public BaseLayout(Context context, int layout, int type) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		switch (type) {
		case HEADER:
			setHeaderBar(inflater);
			break;
		case PROGRESS:
			setProgressBg(inflater);
			break;
		case HEADERANDPROGRESS:
			setHeaderBar(inflater);
			setProgressBg(inflater);
			break;
		default:
			break;
		}
		
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View mView = inflater.inflate(layout, null);
		
		// progressbg is non-null only after setProgressBg ran, so types 2 and 3 anchor the content
		// under the loading page and types 1 and others under the header id.
		if(progressbg !=null){
			lp.addRule(RelativeLayout.BELOW, R.id.process_page);
		}else{
			lp.addRule(RelativeLayout.BELOW, R.id.header_bar);
		}
		addView(mView, lp);
	}
	
	/**
	 * Only type 2 adds a section here and no header is ever built, so the header fields stay null;
	 * the content height is MATCH_PARENT for type 2 and WRAP_CONTENT otherwise.
	 */
	public BaseLayout(Context context, LayoutInflater inflater, int layout, int type) {
		super(context);
		mContext = context;
		LayoutParams lp ;
		if(type == PROGRESS){
			setProgressBg(inflater);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		View mView = inflater.inflate(layout, null);
		
		if(progressbg !=null){
			lp.addRule(RelativeLayout.BELOW, R.id.process_page);
		}else{
			lp.addRule(RelativeLayout.BELOW, R.id.header_bar);
		}
		addView(mView, lp);
	}	
	
	
	
	/**
	 * 设置标题栏
	 */
	protected void setHeaderBar(LayoutInflater inflater){
		header_bar = inflater.inflate(R.layout.header_bar, null);
		// The id is what the BELOW rules of the loading page and content view refer to.
		header_bar.setId(R.id.header_bar);
		
		tv_header = (TextView)header_bar.findViewById(R.id.tv_header);
		btn_back = (ImageView)header_bar.findViewById(R.id.btn_back);
		img_right1 = (ImageView)header_bar.findViewById(R.id.img_right1);

		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		addView(header_bar, lp);
	}
	
	/**
	 * 设置菊花进度圈
	 */
	protected void setProgressBg(LayoutInflater inflater){
		progressbg = inflater.inflate(R.layout.process_page, null);
		progressbg.setId(R.id.process_page);
		plv_loading = (PageLoadingView)progressbg.findViewById(R.id.plv_loading);
		tv_load_error= (TextView)progressbg.findViewById(R.id.tv_load_error);
		ll_process_page = (LinearLayout)progressbg.findViewById(R.id.ll_process_page);
		
	    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    // With type 3 this places the loading page under the header bar.
	    lp.addRule(RelativeLayout.BELOW, R.id.header_bar);
		
	    addView(progressbg, lp);
	}
	
	
	public void setHeaderBarStyle( String text, int resId){
		// Does nothing when text is empty and resId is 0. For ("", someIcon) the title is hidden
		// and the icon shown; the icon is never hidden here, so one set earlier stays visible.
		if(!TextUtils.isEmpty(text) || resId != 0){
			if(!TextUtils.isEmpty(text)){
				tv_header.setVisibility(View.VISIBLE);
				tv_header.setText(text);
			}else{
				tv_header.setVisibility(View.GONE);
			}
			if(resId != 0){
				img_right1.setImageResource(resId);
				img_right1.setVisibility(View.VISIBLE);
			}
		}
	}

}
