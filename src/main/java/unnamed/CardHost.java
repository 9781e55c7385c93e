package unnamed;

/**
 * The screen that shows the access cards; card operations end by dismissing its loading dialog.
 */
public interface CardHost {
    void dismissLoading();
}
