/*
 * On click, builds a ConfirmDialog in the presenter's context from the given message and title
 * strings, wires a DeleteAllCardsListener for the same presenter to its confirm action, and shows
 * it.
 */
package unnamed;

import android.view.View;

public final class CardDeleteClickListener implements View.OnClickListener {
  public final CardSettingsPresenter presenter; public CardDeleteClickListener(CardSettingsPresenter presenter) {
    this.presenter = presenter;
  }
  @Override public final void onClick(View view) {
    ConfirmDialog dialog = new ConfirmDialog(presenter.context,
        "\u5df2\u5f00\u901a\u7684\u6240\u6709\u5de5\u5361\u90fd\u5c06\u88ab\u5220\u9664\uff0c\u5982\u9700\u4f7f\u7528\u9700\u8981\u91cd\u65b0\u5f00\u901a\uff0c\u786e\u5b9a\u5220\u9664\u5417\uff1f",
        "\u63d0\u793a");
    // Set before show() so the confirm action is already attached when the dialog appears.
    dialog.confirmListener = new DeleteAllCardsListener(presenter);
    dialog.show();
  }
}
