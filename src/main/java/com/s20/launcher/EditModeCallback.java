package com.s20.launcher;

/**
 * Views that take part in the launcher's edit mode. Each implementer overrides only the calls it
 * answers; the others do nothing.
 */
public interface EditModeCallback {

    default void clearCells() {
    }

    default int countChildren() {
        return 0;
    }

    default void onEditModeChanged() {
    }

    default int getModeIndex() {
        return 0;
    }
}
