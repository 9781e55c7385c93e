/*
 * Card reordering screen: it loads the saved card order from HomeSortUtil into mList, shows it
 * with CardSortAdapter, and saves it back on either back action, on each checkbox change and after
 * each drag. Long-pressing a card that has a checkbox shows a floating copy (mFakeContent). It
 * also puts a temporary touch listener on the list that moves the adapter row as the finger moves.
 * On release the listener moves the entry within mList and removes itself. In the drag code,
 * adapter positions run one ahead of mList indexes, hence the repeated position - 1.
 */
package com.mi.oa.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.adapter.CardSortAdapter;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.lib.common.locale.LocaleUtils;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.util.HomeSortUtil;
import com.mi.oa.widget.ShadowFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自定义卡片顺序界面
 */

public class CardSortActivity extends com.mi.oa.lib.common.activity.BaseActivity {
    private static final String TAG = CardSortActivity.class.getName();
    private List<CardSortEntity> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CardSortAdapter mAdapter;

    private ShadowFrameLayout mFakeContent;
    private TextView mFakeTitle;
    private CheckBox mFakeCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_sort);

        initData();
        initView();
    }


    private void initData() {
        List<CardSortEntity> customSortEntities = HomeSortUtil.getCurrentSort(this);

        for (CardSortEntity cardSortEntity : customSortEntities) {
            // Clears any stored moving flag so no card starts out marked as being dragged.
            cardSortEntity.setMoving(false);
        }
        mList.addAll(customSortEntities);
    }


    private void initView() {

        findViewById(R.id.host_titlebar_menu).setVisibility(View.GONE);
        TextView textView = findViewById(R.id.host_titlebar_title);
        textView.setText(getString(R.string.edit_card));
        findViewById(R.id.host_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current order and reports RESULT_OK before closing, as onBackPressed
                // does.
                HomeSortUtil.saveCardSort(mList, CardSortActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_edit);
        mAdapter = new CardSortAdapter(this, mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mFakeContent = (ShadowFrameLayout) findViewById(R.id.sfl_fake_content);
        mFakeContent.setVisibility(View.GONE);
        mFakeTitle = (TextView) findViewById(R.id.tv_fake_title);
        mFakeCb = (CheckBox) findViewById(R.id.cb_fake_op);

        mAdapter.setOnItemLongClickListener(new CardSortAdapter.AdapterListener() {
            @Override
            public void onLongClick(int position, View view) {
                // Only cards with a checkbox can be dragged. position is an adapter position, so
                // mList is read at position - 1.
                if (mList.get(position - 1).isHasCheckBox()) {
                    makeFakeView(position, view);
                }
            }

            @Override
            public void onCheckedChange(int position, boolean isChecked) {
                // Here mList is indexed by position directly, and every toggle is saved at once.
                mList.get(position).setChecked(isChecked);
                HomeSortUtil.saveCardSort(mList, CardSortActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        HomeSortUtil.saveCardSort(mList, CardSortActivity.this);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void makeFakeView(int position, final View view) {
        mFakeContent.setVisibility(View.VISIBLE);
        // Uses the English title if either the app language setting is "english" or the system
        // locale is English; otherwise the default title.
        mFakeTitle.setText(!"english".equals(LocaleUtils.getCurrentLanguage(MainApplication.getContext()))
                && !Locale.ENGLISH.getLanguage().equals(LocaleUtils.getSystemLocale().getLanguage())
                ? mList.get(position - 1).getTitle() :
                mList.get(position - 1).getTitleEn());
        mFakeCb.setChecked(mList.get(position - 1).isChecked());
        // floor counts the stuck cards in the whole list; a drag target at or below this adapter
        // position is refused.
        int floor = 0;
        for (CardSortEntity bean : mList) {
            if (bean.isStick()) floor++;
            bean.setMoving(false);
        }
        // Only the dragged card is marked as moving, then its row is redrawn.
        mList.get(position - 1).setMoving(true);
        mAdapter.notifyItemChanged(position);

        mFakeContent.requestFocus();
        mFakeContent.requestFocusFromTouch();
        // The floating copy starts at the row's y, lifted by 16dp.
        mFakeContent.setTranslationY(view.getY() - DisplayUtil.dp2px(16.0F));
        final int lastPosition = position;
        final int limit = floor;
        // The row's height and y are captured now, so the drag math uses the row's geometry at the
        // moment of the long press.
        final int singleHeight = view.getHeight();
        final int originY = (int) view.getY();
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            // originPos is the fixed starting adapter position; lastMovingCount is how many rows
            // the card has been shifted so far.
            int originPos = lastPosition;
            int lastMovingCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The finger's offset from the row's original top, in whole row heights,
                        // rounded. Example: a row at y=300 with height 100 and the finger at y=460
                        // gives round(1.6) = 2.
                        int movingCount = Math.round((event.getY() - originY) / singleHeight);
                        // The floating copy is kept centred on the finger.
                        mFakeContent.setTranslationY(event.getY() - (float) (mFakeContent.getHeight()) / 2);
                        if (lastMovingCount == movingCount) {
                            // 位置未变化
                        } else if ((originPos + movingCount) <= limit ||
                                (originPos + movingCount) >= mAdapter.getItemCount()) {
                            // 滑到了置顶区或尽头
                        } else {
                            // Only the adapter rows move here; mList is untouched until release. A
                            // target at or below limit, or past the last row, is ignored and
                            // lastMovingCount keeps its value. Example: originPos 4 with limit 2
                            // and movingCount -2 targets 2, which is refused.
                            mAdapter.notifyItemMoved(originPos + lastMovingCount, originPos + movingCount);
                            lastMovingCount = movingCount;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mFakeContent.setVisibility(View.GONE);
                        // Removing the listener returns the list to normal touch handling.
                        mRecyclerView.setOnTouchListener(null);
                        mList.get(lastPosition - 1).setMoving(false);
                        // mList now catches up with the adapter: the entry leaves index
                        // lastPosition - 1 and is inserted at originPos + lastMovingCount - 1.
                        // Example: starting at adapter position 3 and moved down 2 rows, it goes
                        // from index 2 to index 4.
                        CardSortEntity sortEntity = mList.remove(lastPosition - 1);
                        mList.add(originPos + lastMovingCount - 1, sortEntity);
                        mAdapter.notifyItemChanged(originPos + lastMovingCount);
                        sortFinish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // A synthetic ACTION_DOWN at the row's position is delivered to the floating copy.
        mFakeContent.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN, view.getX(), view.getY(), 1));
    }


    private void sortFinish() {
        // Logs the final order, then saves it.
        Log.i(TAG, "排序顺序：");
        for (CardSortEntity entity : mList) {
            Log.i(TAG, "排序：" + entity.getTitle());
        }
        HomeSortUtil.saveCardSort(mList, CardSortActivity.this);
    }

    private void setData(List<CardSortEntity> customSortEntities) {
        // mList is cleared and refilled in place, not replaced, and then every row is redrawn.
        mList.clear();
        mList.addAll(customSortEntities);
        mAdapter.notifyDataSetChanged();
    }


}
