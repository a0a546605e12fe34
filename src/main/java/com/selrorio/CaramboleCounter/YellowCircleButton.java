/*
 * Button that takes a yellow circle background when inflated from XML outside the layout editor;
 * the code-only and style constructors keep the default background.
 */
package com.selrorio.CaramboleCounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class YellowCircleButton extends Button
{
	public YellowCircleButton(Context context)
	{
		super(context);
	}
	
	public YellowCircleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (!isInEditMode())
		{
			this.setBackgroundResource(R.drawable.yellow_circle);
		}
	}
	
	public YellowCircleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
