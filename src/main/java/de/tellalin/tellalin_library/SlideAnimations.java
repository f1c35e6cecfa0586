/*
 * Factory for view animations: four horizontal slides built in code and three animations loaded
 * from resources. Each slide moves the view by one full parent width over 350 ms with an
 * accelerating interpolator, so it starts slow and ends fast. Every call returns a new instance,
 * so callers may change one without affecting others.
 */
package de.tellalin.tellalin_library;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {

	public static Animation slideOutToLeft() {
		// X moves from 0 to -1 parent width with y fixed; with a 400 px parent the view ends 400
		// px to the left, outside the parent.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		animation.setDuration(350);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public static Animation slideInFromRight() {
		// Starts one parent width to the right at 1.0 and ends at 0, its laid-out place.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		animation.setDuration(350);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public static Animation slideOutToRight() {
		// Mirror of slideOutToLeft: x goes from 0 to +1 parent width, so the view leaves past the
		// right edge.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		animation.setDuration(350);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public static Animation slideInFromLeft() {
		// Starts one parent width to the left at -1.0 and slides in to its laid-out place.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		animation.setDuration(350);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/**
	 * Loaded from resources on each call; AnimationUtils throws Resources.NotFoundException if the
	 * id has no animation.
	 */
	public static Animation loadFadeOutAnimation(Context context) {
		return AnimationUtils.loadAnimation(context, AnimResources.fade_out);
	}

	public static Animation loadFadeInAnimation(Context context) {
		return AnimationUtils.loadAnimation(context, AnimResources.fade_in);
	}

	public static Animation loadZoomOutAnimation(Context context) {
		return AnimationUtils.loadAnimation(context,
				AnimResources.zoom_exit);
	}
}
