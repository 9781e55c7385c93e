/*
 * Lists feedback problem types as a single-choice list. One entry is tracked as selected, and
 * tapping a row moves the selection there and rebinds every row, so each text view shows its
 * selected state and color. getSelectedItem returns the current choice.
 */
package com.bytedance.topgo.activity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.topgo.bean.FeedbackProblemBean;
import com.mi.oa.R;

import java.util.List;

public class FeedbackProblemAdapter extends BaseRecycleAdapter<FeedbackProblemBean> {
    private FeedbackProblemBean mSelectedItem;

    public FeedbackProblemAdapter(@NonNull List<FeedbackProblemBean> list) {
        super(list);
        // The list must hold at least one entry, because getItem(0) throws on an empty list; the
        // first entry becomes the initial choice.
        mSelectedItem = getItem(0);
    }

    public FeedbackProblemBean getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_feedback_problem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType) {
        return new ProblemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProblemHolder) {
            ((ProblemHolder) holder).updateUi(getItem(position));
        }
    }

    public class ProblemHolder extends RecyclerView.ViewHolder {
        private FeedbackProblemBean mProblem;
        private TextView tvProblem;

        public ProblemHolder(View view) {
            super(view);

            tvProblem = view.findViewById(R.id.tv_problem);
            tvProblem.setOnClickListener(
                    view1 -> {
                        if (mSelectedItem != null) {
                            mSelectedItem.isSelected = false;
                        }
                        // The old choice is cleared before the tapped one is toggled. Tapping row
                        // B while A is selected leaves only B selected. Tapping the row that is
                        // already selected first clears it, then toggles it back to true, so it
                        // stays selected.
                        mProblem.isSelected = !mProblem.isSelected;
                        mSelectedItem = mProblem;

                        // The whole list is rebound because two rows, the old and the new choice,
                        // can change at once.
                        notifyDataSetChanged();
                    });
        }

        public void updateUi(FeedbackProblemBean problem) {
            mProblem = problem;
            if (problem != null) {
                tvProblem.setText(problem.name);
                tvProblem.setSelected(problem.isSelected);
                tvProblem.setTextColor(
                        itemView.getResources()
                                .getColor(problem.isSelected ? R.color.blue_base : R.color.black));
            }
        }
    }
}
