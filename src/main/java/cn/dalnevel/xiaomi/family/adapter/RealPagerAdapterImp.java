package cn.dalnevel.xiaomi.family.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class RealPagerAdapterImp extends PagerAdapter {
  /**
   * Subclasses must provide getRealCount in addition to PagerAdapter's own getCount.
   */
  public abstract int getRealCount();
}
