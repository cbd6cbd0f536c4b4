package com.mivorio.dev678369.app876315;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

	/**
	 * Other builder settings keep Glide's defaults.
	 */
	@Override
	public final void a(f_2 builder) {
		// Prefer ARGB_8888 when decoding images
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}

}
