/*
 * Adapts a RequestHolder to Glide's Target interface: setRequest and getRequest pass straight
 * through to the holder given at construction, so the holder keeps the request. Its lifecycle and
 * resource callbacks do nothing.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

// Glide target that only hands its request to a holder and ignores all other callbacks
public final class ClearingTarget<Z> implements Target<Z> {

	/**
	 * Never null-checked here, so a null holder makes setRequest and getRequest throw
	 * NullPointerException.
	 */
	private RequestHolder delegate;

	public ClearingTarget(RequestHolder requestHolder) {
		this.delegate = requestHolder;
	}

	public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
		// NOP
	}

	public final void onLoadStarted(Drawable drawable) {
		// NOP
	}

	public final void onLoadCleared(Drawable drawable) {
		// NOP
	}

	public final void onLoadFailed(Exception e, Drawable drawable) {
		// NOP
	}

	public final void onStart() {
		// NOP
	}

	public final void onStop() {
		// NOP
	}

	public final void setRequest(Request request) {
		delegate.setRequest(request);
	}

	public final Request getRequest() {
		return delegate.getRequest();
	}

	public final void onDestroy() {
		// NOP
	}

	public final void getSize(SizeReadyCallback callback) {
		// The callback gets Integer.MIN_VALUE for both sides before the exception is thrown, so
		// the caller sees that size first and then the IllegalArgumentException.
		callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}
}
