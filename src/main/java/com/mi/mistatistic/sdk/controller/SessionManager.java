/*
 * Tracks one session and the current page in a singleton and turns them into events for
 * LocalEventRecorder. sessionReset marks a resume and sessionComplete marks a pause. A resume more
 * than 30 s after the last pause closes the old session as a session event and starts a new one.
 * recordActActivated and recordActDeactivated bracket a page, and the deactivation records a page
 * view with its start and duration. All times come from TimeUtil's server-corrected clock.
 */
package com.mi.mistatistic.sdk.controller;

import android.content.Context;

import com.mi.mistatistic.sdk.data.AbstractEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sessions and page views: a session spans resumed screens and ends when no screen comes back
 * within 30 s of the last pause; each page view is recorded with its duration when it ends.
 */
public class SessionManager {

    private static final long SESSION_GAP = 30 * 1000L;
    private static final SessionManager sInstance = new SessionManager();

    private long mSessionStart;
    private long mLastPause;
    private String mCurrentPage;
    private long mPageStart;

    public static SessionManager getInstance() {
        return sInstance;
    }

    public synchronized void sessionReset() {
        long now = TimeUtil.getSingleton().getSystemTime();
        // A session starts on the first call, or when a pause was recorded more than 30 s ago.
        // Example: a pause at 100 000 and a resume at 131 000 give a gap of 31 000, more than 30
        // 000. The old session is then recorded from its start to 100 000, and a new one begins. A
        // resume within 30 s keeps the session.
        if (mSessionStart == 0 || (mLastPause > 0 && now - mLastPause > SESSION_GAP)) {
            if (mSessionStart > 0) {
                LocalEventRecorder.insertDataEvent(new SessionEvent(mSessionStart, mLastPause));
            }
            mSessionStart = now;
        }
        // Cleared on every resume, so a later resume with no pause in between never counts as a
        // gap.
        mLastPause = 0;
    }

    public synchronized void sessionComplete() {
        mLastPause = TimeUtil.getSingleton().getSystemTime();
    }

    public synchronized void recordActActivated(Context context, String page) {
        mCurrentPage = page;
        mPageStart = TimeUtil.getSingleton().getSystemTime();
    }

    public synchronized void recordActDeactivated() {
        if (mCurrentPage == null) {
            return;
        }
        // The page ends now, so fillJson's duration is now minus mPageStart. Clearing mCurrentPage
        // means a second deactivation without a new activation records nothing.
        LocalEventRecorder.insertDataEvent(new PageViewEvent(mCurrentPage, mPageStart, TimeUtil.getSingleton().getSystemTime()));
        mCurrentPage = null;
    }

    public void recordViewShowEvent(String componentId, String pageName, String source) {
        // Not synchronized, because it reads and writes no session fields.
        LocalEventRecorder.insertDataEvent(new ViewShowEvent(componentId, pageName, source));
    }

    /**
     * Carries the session's start and its last pause time, as passed in by sessionReset.
     */
    private static class SessionEvent extends AbstractEvent {
        private final long start;
        private final long end;

        SessionEvent(long start, long end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String getCategory() {
            return "session";
        }

        @Override
        protected void fillJson(JSONObject json) throws JSONException {
            json.put("start", start);
            json.put("end", end);
        }
    }

    private static class PageViewEvent extends AbstractEvent {
        private final long start;
        private final long end;

        PageViewEvent(String page, long start, long end) {
            // The page name goes into the inherited mEventId field; the JSON adds start and
            // duration.
            mEventId = page;
            this.start = start;
            this.end = end;
        }

        @Override
        public String getCategory() {
            return "page_view";
        }

        @Override
        protected void fillJson(JSONObject json) throws JSONException {
            json.put("start", start);
            json.put("duration", end - start);
        }
    }

    private static class ViewShowEvent extends AbstractEvent {
        private final String page;
        private final String source;

        ViewShowEvent(String componentId, String page, String source) {
            // The component id goes into the inherited mEventId field; the JSON adds page and
            // source.
            mEventId = componentId;
            this.page = page;
            this.source = source;
        }

        @Override
        public String getCategory() {
            return "view_show";
        }

        @Override
        protected void fillJson(JSONObject json) throws JSONException {
            json.put("page", page);
            json.put("source", source);
        }
    }
}
