package com.mi.oa.widget.lock;

import java.util.List;

/**
 * Same contract as GestureInterface plus setRingColor. Its PatternListener is a separate type, so
 * a listener for one does not fit the other.
 */
public interface PatternInterface {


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

    void setRingColor(int ringColor);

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
