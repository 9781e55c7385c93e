package cn.dalnevel.xiaomi.family.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * An item built from a TextView has no title or drawable. An item built from a title or drawable
 * has no TextView.
 */
public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;
	public TextView textView;

	public ActionItem(Drawable drawable, CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	/**
	 * mDrawable and mTitle stay null here.
	 */
	public ActionItem(TextView textView){
		this.textView = textView;
	}

	/**
	 * Constructor
	 * @param title The action's title
	 */
	public ActionItem(CharSequence title) {
		this.mDrawable = null;
		this.mTitle = title;
	}

	/**
	 * Constructor
	 * @param context The context
	 * @param titleId The title resource id
	 * @param drawableId The drawable resource id
	 */
	public ActionItem(Context context, int titleId, int drawableId) {
		// Resources are resolved at construction, so the context is used only during this call.
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	/**
	 * Constructor
	 * @param context The context
	 * @param title The action's title
	 * @param drawableId The drawable resource id
	 */
	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	/**
	 * Changes only mTitle. A TextView held by this item is not updated.
	 */
	public void setItemTv(CharSequence s){
		this.mTitle = s;
	}
}
