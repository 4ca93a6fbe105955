package com.vallevel.core.callback;

/**
 * A screen that takes drawn answers (the session screen); its paint views answer to it.
 */
public interface PaintAnswerListener {
}
