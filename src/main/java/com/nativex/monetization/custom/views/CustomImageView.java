/*
 * Implements an ImageView that fades in every bitmap it is given. Setup gives the view a minimum
 * size of 100 by 100, attaches a 400 ms alpha animation from 0 to 1, and clears the image without
 * running the fade. setImageFromInternet hands this view and the URL to ImageDownloadManager,
 * which then supplies the image. setImageBitmap restarts whatever animation is attached, creating
 * the fade if none is, before showing the bitmap. release simply shows a null bitmap through that
 * same path.
 */
package com.nativex.monetization.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nativex.common.Log;
import com.nativex.monetization.interfaces.ICustomImageView;
import com.nativex.monetization.manager.ImageDownloadManager;

public class CustomImageView extends ImageView implements ICustomImageView
{
	public CustomImageView(Context context)
	{
		super(context);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	protected void init(Context context)
	{
		setMinimumWidth(100);
		setMinimumHeight(100);
		setupView();
	}

	protected void setupView()
	{
		setImageAnimation();
		// The superclass call is used so the initial clear does not start the fade.
		super.setImageBitmap(null);
	}

	@Override
	public void setImageFromInternet(String url)
	{
		setImageFromInternet(url, null);
	}

	public void setImageFromInternet(String url, ImageDownloadManager.OnDownloadComplete listener)
	{
		ImageDownloadManager.getInstance().downloadBitmapToImageView(this, url,listener);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		try
		{
			Animation anim = getAnimation();

			// Rebuilds the fade if the attached animation has been cleared, so anim is never null
			// at startNow.
			if (anim == null)
				anim = setImageAnimation();

			// Restarting the animation makes each new bitmap, including null from release, run the
			// fade from the start.
			anim.startNow();
			super.setImageBitmap(bm);
		}
		catch (Exception e)
		{
			// Any failure is logged and swallowed, so callers never see an exception from this
			// method.
			Log.e("CustomImageView: Unexpected exception in setImageBitmap");
			e.printStackTrace();
		}
	}

	protected Animation setImageAnimation()
	{
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(400);
		// Returned as well as attached, so setImageBitmap can start the animation it just created.
		setAnimation(anim);
		return anim;
	}

	@Override
	public void release()
	{
		setImageBitmap(null);
	}
}
