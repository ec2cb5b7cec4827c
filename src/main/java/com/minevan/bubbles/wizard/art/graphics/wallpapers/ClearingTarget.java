package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

// Glide target that only hands its request to a holder and ignores all other callbacks
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

	private RequestHolder delegate;

	/**
	 * The holder must be non-null; storing and reading the request both go through it.
	 */
	public ClearingTarget(RequestHolder requestholder) {
		this.delegate = requestholder;
	}

	public final void a(Z obj, com.bumptech.glide.f.a.c<? super Z> i) {
		// NOP
	}

	public final void a(Drawable drawable) {
		// NOP
	}

	public final void b(Drawable drawable) {
		// NOP
	}

	public final void a(Exception e, Drawable drawable) {
		// NOP
	}

	public final void c() {
		// NOP
	}

	public final void d_() {
		// NOP
	}

	/**
	 * The request lives only in the holder; this target keeps no other state.
	 */
	public final void a(b_2 b) {
		delegate.setRequest(b);
	}

	public final b_2 e() {
		return delegate.getRequest();
	}

	public final void b() {
		// NOP
	}

	public final void a(com.bumptech.glide.f.b.g gi) {
		gi.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}
}
