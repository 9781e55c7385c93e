/*
 * Gives the main screen typed access to its drawer, navigation host, menu list, three text views
 * and a copy icon. The constructor receives every view already found and stores it. getRoot
 * returns the DrawerLayout root.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout activity_main that its screen uses; each reference is set once
 * in the constructor and never changes afterwards.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Returned by getRoot. Its DrawerLayout type lets callers use drawer methods without a cast.
     */
    @NonNull
    public final DrawerLayout rootView;

    /**
     * The constructor takes this drawer as a separate argument from rootView and stores it in its
     * own field.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ImageView ivCopy;

    @NonNull
    public final FragmentContainerView navHostFragment;

    @NonNull
    public final RecyclerView rvMenu;

    @NonNull
    public final TextView tvCompany;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final TextView tvName;

    public ActivityMainBinding(
            @NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout,
            @NonNull ImageView ivCopy,
            @NonNull FragmentContainerView navHostFragment,
            @NonNull RecyclerView rvMenu,
            @NonNull TextView tvCompany,
            @NonNull TextView tvEmail,
            @NonNull TextView tvName
    ) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.ivCopy = ivCopy;
        this.navHostFragment = navHostFragment;
        this.rvMenu = rvMenu;
        this.tvCompany = tvCompany;
        this.tvEmail = tvEmail;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }
}
