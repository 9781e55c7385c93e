/*
 * Shows the card instructions as a list of titles with their content, loaded off the main thread.
 * onCreate puts an empty InstructionAdapter on the RecyclerView, then runs InstructionLoader on
 * the io scheduler and delivers its list of ElecardInstructionTitle to InstructionObserver on the
 * main thread. The adapter maps view type 0 to the title layout and type 1 to the content layout.
 * convert draws each row by its view type, giving titles an arrow, a divider and margins that
 * follow their expanded state.
 */
package com.mi.oa.elecard.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mi.elecard.R;
import com.mi.oa.elecard.model.ElecardInstruction;
import com.mi.oa.elecard.model.ElecardInstructionTitle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import unnamed.AppConfig;
import unnamed.BaseMultiItemAdapter;
import unnamed.BackClickListener;
import unnamed.InstructionLoader;
import unnamed.InstructionObserver;
import unnamed.ItemClickListener;
import unnamed.ItemViewHolder;

public class InstructionActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * View type for title rows, shared with the adapter's layout map and its convert switch.
     */
    public static final int TYPE_TITLE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elecard_instructions);
        ((ImageView) findViewById(R.id.toolbar_back_btn)).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(R.id.toolbar_tv_id)).setText(R.string.string_card_instructions);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<MultiItemEntity> list = new ArrayList<>();
        // The adapter starts with an empty list.
        adapter = new InstructionAdapter(this, list);
        adapter.featureEnabled = true;
        recyclerView.setAdapter(adapter);
        // Load the instructions in the background and deliver them through the main scheduler
        InstructionLoader loader = new InstructionLoader(this);
        // The loader's emission work runs on the io scheduler, so the load stays off the main
        // thread.
        Observable<ArrayList<ElecardInstructionTitle>> observable = Observable.create(loader).subscribeOn(Schedulers.io());
        Scheduler scheduler = AndroidSchedulers.mainThread();
        int bufferSize = Flowable.bufferSize();
        // Rejects a non-positive buffer size before observeOn uses it.
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        InstructionObserver observer = new InstructionObserver(this);
        try {
            // Results are delivered on the main thread, where the adapter may be touched. With
            // delayError false, an error can reach the observer ahead of items still buffered.
            observable.observeOn(scheduler, false, bufferSize).subscribe(observer);
        } catch (NullPointerException e) {
            // A NullPointerException is rethrown unchanged. Any other throwable is rethrown at
            // once if fatal; otherwise it is reported to RxJavaPlugins and rethrown wrapped in a
            // NullPointerException whose cause is the original error.
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
    }

    public InstructionAdapter adapter;

    /**
     * Multi-type adapter in which each item's view type selects both its layout and its branch in
     * convert.
     */
    public class InstructionAdapter extends BaseMultiItemAdapter {
        public Context context;

        public InstructionAdapter(Context context, List<MultiItemEntity> mData) {
            super(mData);
            this.context = context;
            // register the item layout for each view type
            if (layouts == null) {
                layouts = new SparseIntArray();
            }
            layouts.put(TYPE_TITLE, R.layout.list_instructions_title);
            if (layouts == null) {
                layouts = new SparseIntArray();
            }
            layouts.put(TYPE_CONTENT, R.layout.list_instructions_content);
        }

        static final int TYPE_CONTENT = 1;

        @Override
        public void convert(ItemViewHolder helper, Object item) {
            // Each item is cast by its view type, so a title row must hold an
            // ElecardInstructionTitle and a content row an ElecardInstruction, or the cast throws
            // ClassCastException.
            switch (helper.getItemViewType()) {
                case TYPE_TITLE:
                    ElecardInstructionTitle title = (ElecardInstructionTitle) item;

                    ((TextView) helper.getView(R.id.instruction_title_tv)).setText(title.title);
                    ((ImageView) helper.getView(R.id.arrow_img)).setImageResource(title.isExpanded() ? R.mipmap.icon_arrow_up : R.mipmap.icon_arrow_down);
                    // The divider is visible only while the title is collapsed.
                    helper.setVisible(R.id.divider_line, !title.isExpanded());
                    View titleLayout = helper.getView(R.id.instruction_title_tv);
                    RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                    // Top margin is 15dp and right margin 20dp in both states. The bottom margin
                    // is 9dp when expanded and 15dp when collapsed, and the left margin is 0.
                    if (title.isExpanded()) {
                        titleParam.setMargins(0, AppConfig.dpToPx(context, 15), AppConfig.dpToPx(context, 20), AppConfig.dpToPx(context, 9));
                    } else {
                        titleParam.setMargins(0, AppConfig.dpToPx(context, 15), AppConfig.dpToPx(context, 20), AppConfig.dpToPx(context, 15));
                    }
                    titleLayout.setLayoutParams(titleParam);
                    // The click listener receives the adapter, the holder and the title item, so a
                    // tap can act on that row's expanded state.
                    helper.itemView.setOnClickListener(new ItemClickListener(this, helper, title));
                    break;
                case TYPE_CONTENT:
                    ElecardInstruction instruction = (ElecardInstruction) item;
                    ((TextView) helper.getView(R.id.instruction_content_tv)).setText(instruction.content);
                    break;
            }
        }
    }
}
