/*
 * Binds CallingCodeActicity's annotated fields to the views under a root, routes clicks on
 * delete_text to onViewClicked, and undoes all of it in unbind. The one-argument constructor uses
 * the window's decor view as the root, so the content view must already be set.
 */
package com.mi.oa.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mi.oa.R;
import com.mi.oa.lib.common.widget.AlphabetBar;

public class CallingCodeActicity_ViewBinding implements Unbinder {
  private CallingCodeActicity target;

  /**
   * Kept so unbind can detach the click listener from delete_text.
   */
  private View view2134574592;

  @UiThread
  public CallingCodeActicity_ViewBinding(CallingCodeActicity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallingCodeActicity_ViewBinding(final CallingCodeActicity target, View source) {
    this.target = target;

    View view;
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    // A single lookup serves both the deleteText field and the click listener. Each required
    // lookup throws if its id is not under source, and the message names the field.
    view = Utils.findRequiredView(source, R.id.delete_text, "field 'deleteText' and method 'onViewClicked'");
    target.deleteText = Utils.castView(view, R.id.delete_text, "field 'deleteText'", ImageView.class);
    view2134574592 = view;
    // DebouncingOnClickListener ignores further clicks that arrive right after one it has handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.countryListView = Utils.findRequiredViewAsType(source, R.id.country_list_view, "field 'countryListView'", RecyclerView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.no_data_tip, "field 'noDataTip'", TextView.class);
    target.titleLayoutCatalog = Utils.findRequiredViewAsType(source, R.id.title_layout_catalog, "field 'titleLayoutCatalog'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    target.alphabetBar = Utils.findRequiredViewAsType(source, R.id.alphabet_button, "field 'alphabetBar'", AlphabetBar.class);
    target.sectionToastText = Utils.findRequiredViewAsType(source, R.id.section_toast_text, "field 'sectionToastText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallingCodeActicity target = this.target;
    // A second unbind throws. target is cleared first so the binding no longer refers to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.deleteText = null;
    target.countryListView = null;
    target.noDataTip = null;
    target.titleLayoutCatalog = null;
    target.titleLayout = null;
    target.alphabetBar = null;
    target.sectionToastText = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the activity.
    view2134574592.setOnClickListener(null);
    view2134574592 = null;
  }
}
