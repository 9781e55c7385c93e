/*
 * Adds getRealCount to PagerAdapter so that subclasses can report a count of their real items.
 */
package cn.dalnevel.xiaomi.family.adapter;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RealPagerAdapterImp extends PagerAdapter {
  public abstract int getRealCount();
}
