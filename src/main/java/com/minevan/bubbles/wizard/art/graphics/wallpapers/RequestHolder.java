package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import com.bumptech.glide.request.Request;

/**
 * Keeps the Glide request of a {@link ClearingTarget}.
 */
public interface RequestHolder {

    void setRequest(Request request);

    Request getRequest();
}
