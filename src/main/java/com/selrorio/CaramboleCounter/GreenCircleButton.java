/*
 * A Button whose constructor for XML-inflated views picks a light or dark green circle background
 * according to the application's pro status. The other two constructors leave the default
 * background.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class GreenCircleButton extends Button {

	public GreenCircleButton(Context context) {
		super(context);
	}
	
	public GreenCircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Skipped in the layout editor. At runtime the context must be an Activity whose
		// application is a CaramboleCounterApplication, or the casts fail.
		if (!this.isInEditMode()) {

			//Change the background image according to the pro version
			CaramboleCounterApplication app = ((CaramboleCounterApplication)((Activity) context).getApplication());
			boolean hasPro = app.hasPro();
	
			if (hasPro) {
				setBackgroundResource(R.drawable.green_circle);
			} else {
				setBackgroundResource(R.drawable.dark_green_circle);
			}
			
		}
	}
	
	public GreenCircleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
}
