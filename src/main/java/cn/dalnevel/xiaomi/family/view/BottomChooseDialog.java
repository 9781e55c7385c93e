/*
 * A dialog offering up to three cascading wheel pickers, each showing five visible rows. Wheel1
 * shows a fixed array, wheel2 shows the array in list for wheel1's index, and wheel3 shows list2
 * for that index and wheel2's index. Turning an upper wheel resets the lower positions to 0 and
 * reloads the lower wheels. Confirm hands the chosen texts and positions to the listener, passing
 * "" for levels with no data, and then closes the dialog. onCreate builds the views, then
 * registers the listeners, then loads the data.
 */
package cn.dalnevel.xiaomi.family.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.AbstractWheel;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.AbstractWheelTextAdapter;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.OnWheelChangedListener;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.WheelVerticalView;

import java.util.List;

/**
 * 底部滑动dialog
 */
public class BottomChooseDialog extends Dialog implements View.OnClickListener {
	private Button btn_sure, btn_cancel;
	/**日期选择listener*/
	private PrioListenerca lis;
	/**日期wheel1*/
	private WheelVerticalView wheel1;
	/**日期wheel2*/
	private WheelVerticalView wheel2;
	/**日期wheel3*/
	private WheelVerticalView wheel3;
	/**
	 * Each wheel listener updates positions only while this is false.
	 */
	private boolean scrolling = false;
	/**日期wheel1的position*/
	private int position,position_still;
	/**日期wheel2的position*/
	private int second_position,second_position_still;
	/**日期wheel3的position*/
	private int third_position,third_position_still;
	private TextView title_tv;
	private LinearLayout selelct_layout;
	private int width, height;
	/** 日期数组1*/
	private String[] strDates1 = null;
	/** 日期数组2*/
	private String[] strDates2 = null;
	/** 日期数组3*/
	private String[] strDates3 = null;
	/**
	 * Entry i is the wheel2 array for wheel1 index i. When null or empty, only wheel1 is shown.
	 */
	private List<String[]> list;
	/**
	 * Entry i holds one wheel3 array per wheel2 index j, read as list2.get(i)[j]. It is consulted
	 * only when list is non-empty.
	 */
	private List<String[][]> list2;
	private static int theme = R.style.myDialog;

	/**
	 * Receives the selected text of each level plus its index. Levels without data arrive as "".
	 */
	public interface PrioListenerca {
		void refreshTimeUI(String wheel1, String wheel2, String wheel3, int position_one,
				int position_two, int position_three);
	}

	/**
	 * Only stores the arguments; views and wheels are built later in onCreate, where the_second
	 * and the_third become the initial wheel2 and wheel3 rows.
	 */
	public BottomChooseDialog(Context context, final PrioListenerca my_lis,
			final int my_width, final int my_heigh, final int the_postion,
			final int the_second, final int the_third,
			final String[] my_listDates1, List<String[]> my_list,List<String[][]> my_list2) {
		super(context, theme);
		lis = my_lis;
		width = my_width;
		height = my_heigh;
		position = the_postion;
		position_still=position;
		second_position = the_second;
		third_position = the_third;
		strDates1 = my_listDates1;
		list=my_list;
		list2 = my_list2;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_choose_dialog);
		// initViews must run first, because registListeners and setDatas use the views it looks
		// up.
		initViews();
		registListeners();
		setDatas();

	}

	/** 绑定控件 */
	private void initViews() {
		btn_sure = (Button) findViewById(R.id.confirm_btn);
		btn_cancel = (Button) findViewById(R.id.cancel_btn);
		selelct_layout=(LinearLayout) findViewById(R.id.selelct_layout);
		// The selector area is a third of the given height plus 10, so a height of 1920 gives 650.
		LinearLayout.LayoutParams layout_parames=new LinearLayout.LayoutParams(width, height/3+10);
		selelct_layout.setLayoutParams(layout_parames);
		title_tv=(TextView) findViewById(R.id.diaolog_title_tv);
		title_tv.setText("");
		wheel1 = (WheelVerticalView) findViewById(R.id.wheel1);
		wheel2 = (WheelVerticalView) findViewById(R.id.wheel2);
		wheel3 = (WheelVerticalView) findViewById(R.id.wheel3);
		// A non-empty list shows two wheels, and a non-empty list2 adds the third.
		if(null!=list&&list.size()>0){
			wheel1.setVisibility(View.VISIBLE);
			wheel2.setVisibility(View.VISIBLE);
			if (null!=list2&&list2.size()>0) {
				wheel3.setVisibility(View.VISIBLE);
			}else{
				wheel3.setVisibility(View.GONE);
			}
		}else{
			wheel1.setVisibility(View.VISIBLE);
			wheel2.setVisibility(View.GONE);
			wheel3.setVisibility(View.GONE);
		}
	}

	/**
	 * 注册监听器
	 */
	private void registListeners() {
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// 添加wheel1滚动监听
		OnWheelChangedListener wheelListener1 = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				// Lower positions are reset to 0 so they stay within the new, possibly shorter,
				// arrays. wheel2 is reloaded before wheel3 because wheel3 is chosen by the reset
				// second_position.
				if (!scrolling) {
					position = newValue;
					wheel1.setCurrentItem(position, false);
					if(null!=list&&list.size()>0){
						second_position=0;
						third_position=0;
						getWheel2Data(position);
						if (null!=list2&&list2.size()>0) {
							getWheel3Data(position,second_position);
						}
					}
				}
			}
		};

		OnWheelChangedListener wheelListener2 = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				if (!scrolling) {
					second_position = newValue;
					wheel2.setCurrentItem(second_position, false);
					if (null != list2 && list2.size() > 0) {
						// Reset so the index fits the newly selected wheel3 array.
						third_position = 0;
						getWheel3Data(position, second_position);
					}
				}
			}
		};
		OnWheelChangedListener wheelListener3 = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				if (!scrolling) {
					third_position = newValue;
					wheel3.setCurrentItem(third_position, false);
				}

			}
		};
		wheel1.addChangingListener(wheelListener1);
		wheel2.addChangingListener(wheelListener2);
		wheel3.addChangingListener(wheelListener3);
	}

	/**
	 * 更新第二级滚轮的数据
	 * 
	 */
	private void getWheel2Data(int postion){
		// postion must be below list.size(); strDates2 keeps the array that onClick reads.
		strDates2 = list.get(postion);
		updatewheel(wheel2, strDates2);
		wheel2.setVisibleItems(5);
		wheel2.setCurrentItem(second_position, false);
	}
	/**
	 * 更新第三级滚轮的数据
	 * 
	 */
	private void getWheel3Data(int postion1,int postion2){
		// list2.get(postion1) must have more than postion2 rows.
		strDates3 = list2.get(postion1)[postion2];
		updatewheel(wheel3, strDates3);
		wheel3.setVisibleItems(5);
		wheel3.setCurrentItem(third_position, false);
	}
	/**
	 * @Title: setDatas
	 * @Description: 设置数据
	 * 
	 */
	private void setDatas() {
		updatewheel(wheel1, strDates1);
		wheel1.setVisibleItems(5);
		// position, taken from the constructor, must index strDates1, as must the second and third
		// start positions in their arrays.
		wheel1.setCurrentItem(position, false);
		if (null != list && list.size() > 0) {
			getWheel2Data(position);
			if (null != list2 && list2.size() > 0) {
				getWheel3Data(position,second_position);
			}
		}
	}

	/**
	 * @Title: updatewheel
	 * @Description: 更新滚轮
	 * @param tempWheel 滚轮
	 */
	private void updatewheel(WheelVerticalView tempWheel, String[] tempStr) {
		/**
		 * 数组适配器
		 */
		WheelAdapter dateAdapter = new WheelAdapter(getContext(), tempStr);
		// A new adapter is built on every reload, so the wheel shows the given array from then on.
		tempWheel.setViewAdapter(dateAdapter);
		tempWheel.setCyclic(false);

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm_btn) {
			// The reply depends on which lower arrays were filled. For example, with list set and
			// list2 null, strDates3 stays null and the third value is "".
			if (null != strDates2 && strDates2.length > 0) {
				if (null != strDates3 && strDates3.length > 0) {
					lis.refreshTimeUI(strDates1[position],
							strDates2[second_position],
							strDates3[third_position], position,
							second_position, third_position);
				} else {
					lis.refreshTimeUI(strDates1[position],
							strDates2[second_position], "", position,
							second_position, third_position);
				}
			}else{
				// With an empty strDates1, no callback is made, but the dialog still closes below.
				if (null != strDates1 && strDates1.length > 0) {
					lis.refreshTimeUI(strDates1[position], "", "", position,
							second_position, third_position);
				}
			}
			dismiss();
		} else if (id == R.id.cancel_btn) {
			dismiss();
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/* 私有的类 */

	private class WheelAdapter extends AbstractWheelTextAdapter {
		/**
		 * The texts shown by this adapter, one per wheel row.
		 */
		String[] list;

		protected WheelAdapter(Context context, String[] list) {
			super(context, R.layout.item_spinner_wheel_layout,
					R.id.value);
			this.list = list;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list[index];
		}

		public String getListItem(int index) {
			return list[index];
		}

		/**
		 * Swaps the array in place and notifies the wheel, instead of building a new adapter.
		 */
		public void setData(String[] array) {
			this.list = array;
			notifyDataChangedEvent();
		}

		@Override
		public int getItemsCount() {
			// A null array gives an empty wheel rather than an exception.
			return (null != list ? list.length : 0);
		}
	}
}
