/*
 * Fragment whose createContentView returns null, so it supplies no view of its own; the
 * constructor only calls the base one.
 */
package com.mi.oa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mi.oa.lib.common.fragment.BaseFragment;

public class WidgetContentFragment  extends BaseFragment {

	@Override
	protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		return null;
	}
	
	public WidgetContentFragment() {
		super();
		
	}
}
