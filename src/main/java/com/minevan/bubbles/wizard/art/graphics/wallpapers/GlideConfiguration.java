package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
	// ARGB_8888 takes 4 bytes per pixel, e.g. about 8.3 MB for a 1080x1920 image.
	builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
