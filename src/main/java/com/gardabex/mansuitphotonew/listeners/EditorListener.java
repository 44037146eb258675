/*
 * Carries no data, so the listener must ask the view itself for its undo and redo state.
 */
package com.gardabex.mansuitphotonew.listeners;

/**
 * Told by the eraser views whenever their undo or redo history may have changed.
 */
public interface EditorListener {
    void onUndoRedoChanged();
}
