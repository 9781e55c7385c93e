package com.mi.oa.widget.lock;

import java.util.List;

public interface GestureInterface {


    /**
     * Callbacks for one entry: it started, it was cleared, or it finished with the entered code.
     */
    public interface PatternListener {

        public void onPatternStarted();

        public void onPatternCleared();

        void onPatternEntered(List<Integer> code);
    }


    boolean isInputEnabled();

    void setInputEnabled(boolean inputEnable);

    /**
     * Attaches listener.
     *
     * @param patternListener listener
     */
    void setPatternListener(PatternListener patternListener);

    /**
     * Gets the pattern.
     *
     * @return Current pattern.
     */
    List<Integer> getPattern();

    /**
     * Clears pattern.
     */
    void clearPattern();

    /**
     * Sets the pattern type.
     *
     * @param patternType pattern type
     */
    void setPatternType(int patternType);

    /**
     * Counterpart of setPatternType.
     */
    int getPatternType();

    /**
     * Sets line color of Pattern.
     *
     * @param pathColor color.
     */
    void setPathLineColor(int pathColor);

    /**
     * Sets whether the path between nodes should be hidden.
     *
     * @param hide whether path should be hidden.
     */
    void setShouldHidePath(boolean hide);


}
