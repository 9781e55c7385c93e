package cn.dalnevel.xiaomi.family.interactive;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Local state of the interactive pages, per user where it is personal: the unsent draft, the
 * search history, the five latest topics, and the measured keyboard height.
 */
public class InteractiveSPManager {

    private static final String SP_NAME = "interactive_preference";
    private static final String KEY_DRAFT = "draft_";
    private static final String KEY_SEARCH_HISTORY = "search_history_";
    private static final String KEY_LATEST_TOPICS = "latest_topics_";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    /** The search history keeps this many keywords, the newest first. */
    private static final int MAX_SEARCH_HISTORY = 10;
    private static final int MAX_LATEST_TOPICS = 5;

    private static InteractiveSPManager sInstance;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private InteractiveSPManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized InteractiveSPManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InteractiveSPManager(context);
        }
        return sInstance;
    }

    public void saveInteractiveDraft(String userName, InteractiveDraftEntity entity) {
        sp.edit().putString(KEY_DRAFT + userName, gson.toJson(entity)).apply();
    }

    /**
     * The user's draft, or null when none is kept.
     */
    public InteractiveDraftEntity getInteractiveDraft(String userName) {
        String json = sp.getString(KEY_DRAFT + userName, null);
        return json == null ? null : gson.fromJson(json, InteractiveDraftEntity.class);
    }

    public void clearInteractiveDraft(String userName) {
        sp.edit().remove(KEY_DRAFT + userName).apply();
    }

    /**
     * Puts keyword first in the user's history, without repeats.
     */
    public void saveSearchHistory(String userName, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        List<String> history = getSearchHistory(userName);
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_SEARCH_HISTORY) {
            history.remove(history.size() - 1);
        }
        sp.edit().putString(KEY_SEARCH_HISTORY + userName, gson.toJson(history)).apply();
    }

    public List<String> getSearchHistory(String userName) {
        return readList(KEY_SEARCH_HISTORY + userName);
    }

    public void clearSearchHistory(String userName) {
        sp.edit().remove(KEY_SEARCH_HISTORY + userName).apply();
    }

    /**
     * Puts the topics just used in front of the user's latest topics and keeps five.
     */
    public void saveLatestFiveTopics(String userName, List<String> topics) {
        List<String> latest = getLatestFiveTopics(userName);
        if (topics != null) {
            for (int i = topics.size() - 1; i >= 0; i--) {
                latest.remove(topics.get(i));
                latest.add(0, topics.get(i));
            }
        }
        while (latest.size() > MAX_LATEST_TOPICS) {
            latest.remove(latest.size() - 1);
        }
        sp.edit().putString(KEY_LATEST_TOPICS + userName, gson.toJson(latest)).apply();
    }

    public List<String> getLatestFiveTopics(String userName) {
        return readList(KEY_LATEST_TOPICS + userName);
    }

    public void saveKeyboardHeight(int height) {
        sp.edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    /**
     * The last measured keyboard height in pixels, 0 when none was measured.
     */
    public int getKeyboardHeight() {
        return sp.getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    private List<String> readList(String key) {
        String json = sp.getString(key, null);
        if (json == null) {
            return new LinkedList<>();
        }
        List<String> list = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        return list == null ? new LinkedList<String>() : new LinkedList<>(list);
    }
}
