/*
 * Drives a four-column RecyclerView grid that mixes plugin entries, section titles, dividers and a
 * trailing padding row, all held in one caller-supplied list. Plugin install callbacks arrive
 * through a listener that init builds and registerPluginMonitor hands to PluginUpdateUtil.
 * notifyDataChanged updates the matching entity's status and progress, records it in
 * mPluginStatusMap and refreshes that row on the main thread. Each bind also posts a task that
 * records the row's on-screen rectangle into mPositionList, which checkPosition later hit-tests
 * against a touch point. getItemViewType picks the row kind and, as a side effect, records the
 * divider position that onBindViewHolder reads.
 */
package com.mi.oa.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.fragment.MoreEditFragment;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.BaseBoardEntity.PluginStatus;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.pluginDeal.PluginUpdateListener;
import com.mi.oa.pluginDeal.PluginUpdateUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.ViewClickUtil;
import com.mi.oa.views.WaveLoadingProgress;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MorePluginsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private static String TAG = MorePluginsAdapter.class.getName();

	private Context mContext;
	/**
	 * Held by reference, not copied, so the caller's later edits show up here. Entries are
	 * BaseBoardEntity rows or single-entry Maps whose value is a title string or "divider". Any
	 * other entry becomes padding if last, otherwise a divider.
	 */
	private java.util.List<Object> allData;
	/**
	 * Written only by getItemViewType when it meets a divider map, so it holds the last divider
	 * that method classified. onBindViewHolder compares it with getItemCount() - 2.
	 */
	private int mDividerPosition;
	public static final int TYPE_PLUGINS_TYPE = 0;
	/**
	 * getItemViewType returns BaseBoardEntity.getDataType() unchanged, so entity data types must
	 * use these same values to get plugin holders.
	 */
	public static final int TYPE_PLUGINS = 1;
	public static final int TYPE_DEVIDER = 2;
	public static final int TYPE_PADDING = 3;
	/**
	 * onBindViewHolder tags each item view with one of these two values, depending on which side
	 * of dividerPos[1] the row lies.
	 */
	public static int mFirstPage = 291;
	public static int mOther = 564;
	public Type mType;
	/**
	 * Positions of divider rows. Entry 1 splits the first-page tags, and every entry is a
	 * candidate anchor for the column-margin calculation in onBindViewHolder.
	 */
	private List<Integer> dividerPos;
	/**
	 * Bound to the main looper, so runnables posted from callback threads and the delayed wave
	 * hide run where views may be touched.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()); // in
																	// main
																	// thread
	private PluginUpdateListener pluginUpdateListener;
	/**
	 * Last status seen per package name. restorePluginStatus copies it back onto entities, for
	 * example after the list is refilled with fresh objects that start with no status.
	 */
	private Map<String, PluginStatus> mPluginStatusMap = new HashMap<>();
	private OnItemClickListener mOnItemClickListener = null;
	private OnItemLongClickListener mOnItemLongClickListener = null;
	/**
	 * Maps an adapter position to {x, y + scroll, width, height} for a drag target, or to {-1} for
	 * any other row.
	 */
	public SparseArray<float[]> mPositionList = new SparseArray<>();
	public Mode mMode = Mode.MODE_NORMAL;

	/**
	 * The update listener is only built here. Nothing arrives until registerPluginMonitor is
	 * called.
	 */
	public MorePluginsAdapter(Context mContext, List<Object> allData, Type mType) {
		this.mContext = mContext;
		this.allData = allData;
		this.mType = mType;
		init();

	}

	/**
	 * Copies package names from the downloaded plugin list onto entities with a matching plugin
	 * id. notifyDataChanged matches callbacks by package name, so an entity with no package name
	 * here never receives progress. Null or empty input leaves the list as is.
	 */
	public void setPluginData(ArrayList<PluginInfoEntity> datas) {
		if (datas != null && !datas.isEmpty()) {
			for (Object obj : allData) {
				if (obj instanceof BaseBoardEntity) {
					for (PluginInfoEntity pluginInfoEntity : datas) {
						BaseBoardEntity boardEntity = (BaseBoardEntity) obj;
						if (boardEntity.getPluginId() != null
								&& boardEntity.getPluginId().equals(pluginInfoEntity.getPluginId())) {
							boardEntity.setPackageName(pluginInfoEntity.getPackageName());
						}
					}
				}
			}
		}
	}

	/**
	 * Synchronized on the adapter, like notifyDataChanged, so a callback cannot change the map or
	 * entities midway through this pass. Entities without a package name keep their current
	 * status.
	 */
	public synchronized void restorePluginStatus() {
		for (int i = 0; i < allData.size(); i++) {
			if (allData.get(i) instanceof BaseBoardEntity) {
				BaseBoardEntity boardEntity = (BaseBoardEntity) allData.get(i);
				if (!StringUtil.isEmpty(boardEntity.getPackageName())) {
					for (String key : mPluginStatusMap.keySet()) {
						if (key.equals(boardEntity.getPackageName())) {
							boardEntity.setPluginStatus(mPluginStatusMap.get(key));
						}
					}
				}
			}
		}
	}

	/**
	 * Each callback only maps to a status and progress value. The progress argument is read only
	 * for DOWNLOADING, so the 100 passed for the install stages has no effect there.
	 */
	private void init() {
		pluginUpdateListener = new PluginUpdateListener.Stub() {
			@Override
			public void waitingForDownload(String packageName) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.WAITING_FOR_DOWNLOAD, 0);
				Log.d(TAG, "waitingForDownload: ");
			}

			@Override
			public void downLoading(String packageName, int progress) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.DOWNLOADING, progress);
				Log.d(TAG, "downLoading: ");
			}

			@Override
			public void downloadError(String packageName) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.DOWNLOAD_ERROR, 0);
				Log.d(TAG, "downloadError: ");
			}

			@Override
			public void downloadCancel(String packageName) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.DOWNLOAD_CANCEL, 0);
				Log.d(TAG, "downloadCancel: ");
			}

			@Override
			public void waitingForInstall(String packageName) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.WAITING_FOR_INSTALL, 100);
				Log.d(TAG, "waitingForInstall: ");
			}

			@Override
			public void installing(String packageName) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.INSTALLING, 100);
				Log.d(TAG, "installing: ");
			}

			@Override
			public void installSuccess(String packageName) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.INSTALL_SUCCESS, 0);
				Log.d(TAG, "installSuccess: ");
			}

			@Override
			public void installFailed(String packageName) throws RemoteException {
				notifyDataChanged(packageName, PluginStatus.INSTALL_FAILED, 0);
				Log.d(TAG, "installFailed: ");
			}

			@Override
			public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
					throws RemoteException {

			}
		};
	}

	/**
	 * Rebinds every row after switching mode.
	 */
	public void switchToEditorMode() {
		mMode = Mode.MODE_EDITOR;
		notifyDataSetChanged();
	}

	public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
		this.mOnItemLongClickListener = mOnItemLongClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * Only the stored reference changes. New positions take effect on the next bind.
	 */
	public void setDividerPos(List<Integer> dividerPos) {
		this.dividerPos = dividerPos;
	}

	/**
	 * Finds the first entity with this package name and returns early when the status is
	 * unchanged. Because it returns rather than continues, any later entity with the same package
	 * is left as it was. Refreshing a single item instead of the whole set keeps other rows'
	 * animations running.
	 */
	private synchronized void notifyDataChanged(String packageName, PluginStatus status, int progress) {
		if (allData == null || allData.isEmpty() || StringUtil.isEmpty(packageName)) {
			return;
		}
		for (int i = 0; i < allData.size(); i++) {
			if (allData.get(i) instanceof BaseBoardEntity) {
				final BaseBoardEntity boardEntity = (BaseBoardEntity) allData.get(i);
				if (!StringUtil.isEmpty(boardEntity.getPackageName())
						&& packageName.equals(boardEntity.getPackageName())) {
					if (status == boardEntity.getPluginStatus()
							&& status != PluginStatus.DOWNLOADING) {// 去掉重复的回调,但是downloading需要一直刷
						return;
					}
					// Recorded before the entity changes so restorePluginStatus can reapply it to
					// replacement objects.
					mPluginStatusMap.put(packageName, status);
					boardEntity.setPluginStatus(status);
					switch (status) {
						case WAITING_FOR_INSTALL:
							break;
						case DOWNLOADING:
							// Integer division runs first, e.g. progress 50 gives 50/4 = 12, then
							// 12*3 = 36, and 100 gives 75. Download therefore fills at most 75,
							// which INSTALLING then pins and INSTALL_SUCCESS raises to 100.
							boardEntity.setDownloadProgress(progress / 4 * 3); // 下载进度占总进度的前四分之三
							break;
						case INSTALLING:
							boardEntity.setDownloadProgress(75);
							break;
						case INSTALL_SUCCESS:
							boardEntity.setDownloadProgress(100);
							break;
						case INSTALL_FAILED:
							break;
						case DOWNLOAD_ERROR:
							break;
						case DOWNLOAD_CANCEL:
							break;
					}
					// Captured at callback time. If the list changes before the posted runnable
					// runs, the refresh lands on whatever row sits at this index then.
					final int index = i;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MorePluginsAdapter.this.notifyItemChanged(index);
						}
					});
				}
			}
		}
	}

	/**
	 * On the main thread the task runs inline, so notifyItemChanged happens before
	 * notifyDataChanged returns. From any other thread it is queued on handler.
	 */
	private void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_PLUGINS_TYPE) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_title, parent, false);
			if (mType != Type.TYPE_NORMAL) {
				inflate.setPadding(DensityUtils.dip2px(12f), -DensityUtils.dip2px(4), 0, -DensityUtils.dip2px(4));
			}
			return new ViewHolderTitle(inflate);
		} else if (viewType == TYPE_PLUGINS) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_board_item_more, parent,
					false);
			return new ViewHolderPlugins(inflate);
		} else if (viewType == TYPE_DEVIDER) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_plugins_devider, parent,
					false);
			if (mType != Type.TYPE_NORMAL) {
				inflate.setPadding(0, -DensityUtils.dip2px(4), 0, -DensityUtils.dip2px(8));
				// The inflate call with a parent produces RecyclerView layout params, which extend
				// MarginLayoutParams, so this cast holds for this layout path.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
				params.leftMargin = -DensityUtils.dip2px(10);
				params.rightMargin = -DensityUtils.dip2px(10);
				inflate.setLayoutParams(params);
			}
			return new ViewHolderDivder(inflate);
		} else if (viewType == TYPE_PADDING) {
			// A plain 27dp-tall view, built in code, for the trailing padding row.
			View view = new View(mContext);
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					DisplayUtil.dp2px(21 + 6));
			view.setLayoutParams(layoutParams);
			ViewHolderPadding holder = new ViewHolderPadding(view);
			return holder;
		}
		return null;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder == null)
			return;
		// Index 1 is read here, so a dividerPos with fewer than two entries tags nothing. Rows
		// before dividerPos[1] are tagged as first page.
		if (dividerPos != null && dividerPos.size() > 1 && dividerPos.get(1) > 0) {
			if (position < dividerPos.get(1)) {
				holder.itemView.setTag(mFirstPage);
			} else {
				holder.itemView.setTag(mOther);
			}
		}
		if (holder instanceof ViewHolderPlugins) {
			if (allData.get(position) instanceof BaseBoardEntity) {
				BaseBoardEntity boardEntity = (BaseBoardEntity) allData.get(position);
				final ViewHolderPlugins pluginHolder = (ViewHolderPlugins) holder;
				// In editor types, only entries with is_top 0 get the gray background and a corner
				// icon: delete for first-page items, add for the rest. Pinned entries and the
				// normal type fall back to the selector with no icon.
				if (((BaseBoardEntity) allData.get(position)).getIs_top() == 0 && mType != Type.TYPE_NORMAL) {
					pluginHolder.mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.icon_background_gray_f6f6f6));
					pluginHolder.mIvIcon.setVisibility(View.VISIBLE);
					if (boardEntity.isFirstPage()) {
						pluginHolder.mIvIcon.setImageResource(R.mipmap.delete);
					} else {
						pluginHolder.mIvIcon.setImageResource(R.mipmap.add);
					}
				} else {
					pluginHolder.mRoot.setBackgroundResource(R.drawable.common_item_selector);
					pluginHolder.mIvIcon.setVisibility(View.GONE);
				}
				// Scans dividers from last to first and uses the first one before this row; in an
				// ascending list that is the nearest divider. (position - divider) % 4 gives the
				// column, e.g. divider 5: row 6 gives 1, the left edge with a 16dp left margin,
				// row 9 gives 0, the right edge, and rows 7 and 8 are middle columns with no
				// margin.
				if (dividerPos != null && dividerPos.size() > 0) {
					Integer tmpDividerPos;
					for (int i = dividerPos.size() - 1; i >= 0; i--) {
						tmpDividerPos = dividerPos.get(i);
						if (position > tmpDividerPos) {
							LogUtil.d(TAG, "tmpPluginPos: " + position + ",tmpDividerPos: " + tmpDividerPos);
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pluginHolder.mLLPlugins.getLayoutParams();
							if ((position - tmpDividerPos) % 4 == 1) {
								layoutParams.leftMargin = DisplayUtil.dp2px(16);
								layoutParams.rightMargin = 0;
							} else if ((position - tmpDividerPos) % 4 == 0) {
								layoutParams.leftMargin = 0;
								layoutParams.rightMargin = DisplayUtil.dp2px(16);
							} else {
								layoutParams.leftMargin = 0;
								layoutParams.rightMargin = 0;
							}
							pluginHolder.mLLPlugins.setLayoutParams(layoutParams);
							break;
						}
					}
				}
				// Falls back to the built-in more icon while loading or when the icon URL cannot
				// be loaded.
				GlideUtil.loadImage(mContext, ((BaseBoardEntity) allData.get(position)).getIcon_v3(), GlideUtil.SCALE_TYPE.NONE, 0,
						R.mipmap.symbols_more7, pluginHolder.mIvItemIcon, 0);
				if (!TextUtils.isEmpty(((BaseBoardEntity) allData.get(position)).getName())) {
					pluginHolder.mTvItemName.setText(((BaseBoardEntity) allData.get(position)).getName());
					// The test-model name is replaced by a fixed label, and every other name is
					// shown as given.
					if (((BaseBoardEntity) allData.get(position)).getName().equals(mContext.getString(R.string.model_test))) {
						pluginHolder.mTvItemName.setText("模板界面");
					} else {
						pluginHolder.mTvItemName.setText(((BaseBoardEntity) allData.get(position)).getName());
					}
				}
				// Message counts show only in the normal type: 0 hides the counter, 150 shows
				// "99+" and 7 shows "7".
				if (mType == Type.TYPE_NORMAL) {
					if (((BaseBoardEntity) allData.get(position)).msgNum == 0) {
						pluginHolder.mTvMsgNum.setVisibility(View.GONE);
					} else {
						pluginHolder.mTvMsgNum.setVisibility(View.VISIBLE);
						if (((BaseBoardEntity) allData.get(position)).msgNum > 99) {
							pluginHolder.mTvMsgNum.setText("99+");
						} else {
							pluginHolder.mTvMsgNum.setText(((BaseBoardEntity) allData.get(position)).msgNum + "");
						}
					}
				} else {
					pluginHolder.mTvMsgNum.setVisibility(View.GONE);
				}
				if (boardEntity.getPluginStatus() != null) {
					switch (boardEntity.getPluginStatus()) {
						case DOWNLOADING:
							// Stored progress is 0 to 100 and the wave takes a fraction, e.g. 36
							// becomes 0.36.
							pluginHolder.mWaveProgress.setProgress(boardEntity.getDownloadProgress() / 100.0f);
							pluginHolder.mWaveProgress.setVisibility(View.VISIBLE);
							break;
						case INSTALLING:
						case WAITING_FOR_INSTALL:
							pluginHolder.mWaveProgress.setProgress(0.75f);
							pluginHolder.mWaveProgress.setVisibility(View.VISIBLE);
							break;
						case INSTALL_SUCCESS:
							pluginHolder.mWaveProgress.setProgressWithAnim(1.0f);
							pluginHolder.mWaveProgress.setVisibility(View.VISIBLE);
							// The wave is hidden 300 ms after the fill animation starts, unless
							// the holder has been rebound to another row by then.
							final BaseBoardEntity shownEntity = boardEntity;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The position is checked against the list size because items
									// may have been removed during the 300 ms delay.
									int pos = pluginHolder.getAdapterPosition();
									if (pos == RecyclerView.NO_POSITION || pos >= allData.size()
											|| allData.get(pos) != shownEntity) {
										return;
									}
									pluginHolder.mWaveProgress.setVisibility(View.GONE);
								}
							}, 300);
							break;
						case WAITING_FOR_DOWNLOAD:
							pluginHolder.mWaveProgress.setProgress(0.0f);
							pluginHolder.mWaveProgress.setVisibility(View.VISIBLE);
							break;
						case INSTALL_FAILED:
						case DOWNLOAD_ERROR:
						case DOWNLOAD_CANCEL:
							// Clearing the entity's status here means the next bind hides the
							// wave. mPluginStatusMap still holds the failure status, so
							// restorePluginStatus would put it back.
							boardEntity.setPluginStatus(null);
							pluginHolder.mWaveProgress.setVisibility(View.GONE);
							break;
						default:
							break;
					}
				} else {
					// Holders are recycled, so the wave and text color are reset explicitly for
					// rows with no status.
					pluginHolder.mWaveProgress.setVisibility(View.GONE);
					pluginHolder.mTvItemName
							.setTextColor(mContext.getResources().getColor(R.color.standard_text_black_202332));
				}
			}
		} else if (allData.get(position) instanceof Map) {
			Map map = (Map) allData.get(position);

			for (Object key : map.keySet()) {
				String title = (String) map.get(key);
				if ("divider".equals(title) && mType == Type.TYPE_NORMAL && mDividerPosition == getItemCount() - 2) {
					holder.itemView.setVisibility(View.GONE);
				} else {
					holder.itemView.setVisibility(View.VISIBLE);
				}

				// The other-apps title uses the same second-to-last test, so it disappears
				// together with an empty trailing section. Editor types add a subtitle, while the
				// normal type clears it.
				if (title.equals(mContext.getResources().getString(R.string.title_other_app))) {
					if (mType == Type.TYPE_NORMAL && mDividerPosition == getItemCount() - 2) {
						holder.itemView.setVisibility(View.GONE);
					} else {
						holder.itemView.setVisibility(View.VISIBLE);
					}
					ViewHolderTitle holderTitle = ((ViewHolderTitle) holder);
					holderTitle.mTvName.setText(mContext.getResources().getString(R.string.title_other_app));
					if (mType != Type.TYPE_NORMAL) {
						holderTitle.mSubName.setText(R.string.title_other_sub);
					} else {
						holderTitle.mSubName.setText("");
					}
				} else if (title.equals(mContext.getResources().getString(R.string.title_home_app))) {
					ViewHolderTitle holderTitle = ((ViewHolderTitle) holder);
					holderTitle.mTvName.setText(mContext.getResources().getString(R.string.title_home_app));
					if (mType != Type.TYPE_NORMAL) {
						holderTitle.mSubName.setText(R.string.title_home_sub);
					} else {
						holderTitle.mSubName.setText("");
					}
				}

			}
		}
		// Posted so the view has been laid out and has real coordinates. The bind-time position is
		// captured, not the holder's current one.
		holder.itemView.post(new Runnable() {
			@Override
			public void run() {
				saveItemRectPosition(position, holder.itemView);
			}
		});
	}

	/**
	 * Only first-page, non-pinned plugin rows store a real rectangle. All other rows store {-1},
	 * which checkPosition skips by its length check. Adding MoreEditFragment.mScrollY stores the y
	 * coordinate in content space, and checkPosition subtracts the current scroll.
	 */
	public void saveItemRectPosition(int i, View itemView) {
		if (getItemViewType(i) == TYPE_PLUGINS && allData.get(i) instanceof BaseBoardEntity && ((BaseBoardEntity) allData.get(i)).getIs_top() == 0 && ((BaseBoardEntity) allData.get(i)).isFirstPage()) {
			// 第一个参数是x的坐标；第二个参数是y的坐标；第三个是item的width；第四个是item的height
			float[] xyAndwh = new float[]{itemView.getX(), MoreEditFragment.mScrollY + itemView.getY(), itemView.getWidth(), itemView.getHeight()};
			mPositionList.put(i, xyAndwh);
		} else {
			float[] xyAndwh = new float[]{-1};
			mPositionList.put(i, xyAndwh);
		}
	}

	/**
	 * Returns the first stored position whose rectangle contains the point. For example, rect {0,
	 * 500, 100, 120} with scroll 200 has its top at 300, so point (50, 350) hits it. A hit on a
	 * stale key beyond the current list size returns -1.
	 */
	public int checkPosition(float x, float y, float mScrollY) {
		// Every stored key is visited, whether or not the keys run contiguously from 0.
		for (int j = 0; j < mPositionList.size(); j++) {
			int i = mPositionList.keyAt(j);
			float[] rect = mPositionList.valueAt(j);
			if (rect.length == 4) {
				float xLeft = rect[0];
				float yTop = rect[1] - mScrollY;
				float width = rect[2];
				float height = rect[3];
				if (x >= xLeft // 大于左边界
						&& x <= xLeft + width // 小于右侧界
						&& y >= yTop // 大于上侧界
						&& y <= yTop + height) { // 小于下侧界
					if (i >= allData.size()) {
						return -1;
					}
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Drops the stored rectangle for a position so it can no longer match in checkPosition.
	 */
	public void removePosition(int position) {
		mPositionList.remove(position);
	}

	@Override
	public void onClick(View v) {

	}

	public static class ViewHolderTitle extends RecyclerView.ViewHolder {
		TextView mTvName;
		TextView mSubName;

		public ViewHolderTitle(View rootView) {
			super(rootView);
			mTvName = (TextView) rootView.findViewById(R.id.tv_item_group_title);
			mSubName = (TextView) rootView.findViewById(R.id.tv_item_group_subtitle);
		}
	}

	/**
	 * Non-static so the click handlers can read allData, mType and the adapter's listeners.
	 */
	public class ViewHolderPlugins extends RecyclerView.ViewHolder {
		private ImageView mIvItemIcon;
		private TextView mTvItemName;
		private TextView mTvCircleNum;
		public WaveLoadingProgress mWaveProgress;
		private TextView mTvMsgNum;
		private LinearLayout mLLPlugins;
		private FrameLayout mRoot;
		private ImageView mIvIcon;

		public ViewHolderPlugins(final View rootView) {
			super(rootView);
			mLLPlugins = (LinearLayout) rootView.findViewById(R.id.ll_plugins_board);
			mIvItemIcon = (ImageView) rootView.findViewById(R.id.base_board_item_icon);
			mTvCircleNum = (TextView) rootView.findViewById(R.id.base_board_item_circle);
			mTvItemName = (TextView) rootView.findViewById(R.id.base_board_item_name);
			mWaveProgress = (WaveLoadingProgress) rootView.findViewById(R.id.wave_progress_bar);
			mTvMsgNum = (TextView) rootView.findViewById(R.id.tv_msg_num);

			mIvIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
			mRoot = (FrameLayout) rootView.findViewById(R.id.root);
			// The click listener is read when the holder is created. Holders made before
			// setOnItemClickListener is called never get a click handler.
			if (mOnItemClickListener != null) {
				ViewClickUtil.onViewClick(rootView, 1000, new ViewClickUtil.OnClickCallBack() {
					@Override
					public void onClick(View view) {
						// In editor types a tap on a pinned entry (is_top 1) is ignored. Elsewhere
						// the row is assumed to be a BaseBoardEntity for the isFirstPage cast.
						if (allData.get(getLayoutPosition()) instanceof BaseBoardEntity
								&& mType != Type.TYPE_NORMAL && ((BaseBoardEntity) allData.get(getLayoutPosition())).getIs_top() == 1) {
							return;
						}

						mOnItemClickListener.onItemClick(view, getLayoutPosition(),
								((BaseBoardEntity) allData.get(getLayoutPosition())).isFirstPage());
					}
				});
			}

			// Unlike the click handler, the long-click listener is read at event time. The event
			// is always consumed, even when the row is pinned and nothing is forwarded.
			rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (mOnItemLongClickListener != null && allData.get(getLayoutPosition()) instanceof BaseBoardEntity) {
						if (((BaseBoardEntity) allData.get(getLayoutPosition())).getIs_top() == 0) {
							mOnItemLongClickListener.onItemLongClick(view, getLayoutPosition(),
									((BaseBoardEntity) allData.get(getLayoutPosition())).isFirstPage());
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * Skips API levels below 17 and exactly 19. The badge is cached as a tag keyed by
	 * R.string.app_name so later calls reuse it. A count of 0 hides an existing badge or creates
	 * none, and a count above 99 reads "99+".
	 */
	private void setBadge(View view, int msgNum) {
		if (view == null || msgNum < 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			return;
		}
		LogUtil.d(TAG, "msgnum=" + msgNum);

		try {
			if (view.getTag(R.string.app_name) != null) {
				BadgeView badge = (BadgeView) view.getTag(R.string.app_name);
				if (msgNum <= 99) {
					if (msgNum == 0) {
						badge.hide();
						return;
					}
					badge.setText(String.valueOf(msgNum));
				} else {
					badge.setText("99+");
				}
				badge.show();
			} else {
				if (msgNum == 0) {
					return;
				}
				BadgeView badge = new BadgeView(mContext, view);
				badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				if (msgNum <= 99) {
					badge.setText(String.valueOf(msgNum));
				} else {
					badge.setText("99+");
				}
				badge.setTextSize(9.0f);
				badge.setTextColor(0xFFFFFFFF);
				badge.setBadgeBackgroundColor(mContext.getResources().getColor(R.color.app_badgebg));
				badge.setBadgeMargin(0);
				badge.show();
				view.setTag(R.string.app_name, badge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * An entity flagged new counts as new while its per-plugin preference, "ISNEW_" plus the
	 * plugin id and defaulting to true, is still true. The value read is written back.
	 */
	private boolean isNewItem(BaseBoardEntity item) {
		if (item.getIsNew()) {
			boolean isnew = Utils.Preference.getBooleanPref(mContext, "ISNEW_" + item.getPluginId(), true);
			if (isnew) {
				Utils.Preference.setBooleanPref(mContext, "ISNEW_" + item.getPluginId(), true);
				return true;
			}
		}
		return false;
	}

	@Override
	public int getItemCount() {
		return allData.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position >= allData.size()) {
			return -1;
		} else if (allData.get(position) instanceof BaseBoardEntity) {
			return ((BaseBoardEntity) allData.get(position)).getDataType();
		} else if (allData.get(position) instanceof Map) {
			Map map = (Map) allData.get(position);
			Iterator iterator = map.keySet().iterator();// 得到key的集合
			if (iterator.hasNext()) {
				String title = (String) map.get(iterator.next());
				if (title.equals("divider")) {
					mDividerPosition = position;
					return TYPE_DEVIDER;
				}
				return TYPE_PLUGINS_TYPE;
			}
		}
		if (position == allData.size() - 1) {
			return TYPE_PADDING;
		}

		return TYPE_DEVIDER;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int type = getItemViewType(position);
					switch (type) {
						case TYPE_PLUGINS_TYPE:
						case TYPE_DEVIDER:
							return 4;
						case TYPE_PLUGINS:
							return 1;
						default:
							return 4;
					}
				}
			});
		}
	}

	public static class ViewHolderDivder extends RecyclerView.ViewHolder {
		public ViewHolderDivder(View rootView) {
			super(rootView);
		}
	}

	public static class ViewHolderPadding extends RecyclerView.ViewHolder {
		public ViewHolderPadding(View rootView) {
			super(rootView);
		}

	}

	public enum Type {
		TYPE_NORMAL, TYPE_EDITOR_HOME, TYPE_EDITOR_OTHER
	}

	public enum Mode {
		MODE_NORMAL, MODE_EDITOR
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, boolean isFirstPage);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position, boolean isFirstPage);
	}

	/**
	 * The most recently attached holder. It is not cleared on detach, so it may refer to a view
	 * that is now off screen.
	 */
	RecyclerView.ViewHolder mLastAttachedHolder;

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		mLastAttachedHolder = holder;
	}

	public RecyclerView.ViewHolder getLastAttachedHolder() {
		return mLastAttachedHolder;
	}

	/**
	 * Must be paired with unRegisterPluginMonitor using the same listener instance built in init,
	 * or callbacks keep reaching this adapter.
	 */
	public void registerPluginMonitor() {
		PluginUpdateUtil.registerUpdateListener(pluginUpdateListener);
	}

	public void unRegisterPluginMonitor() {
		PluginUpdateUtil.unRegisterUpdateListener(pluginUpdateListener);
	}

	public void updateWaveProgress(String pkgName, boolean autoUpdate, float progress) {
	}
}
