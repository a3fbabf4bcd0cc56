/*
 * Draws one tab face: the icon reduced to its alpha mask and filled with a vertical two-colour
 * gradient chosen by tabColorType, with the label centred below it. The label uses a brighter
 * gradient when selected. tabWidth and screenWidth are static, shared by every instance, and set
 * by ScrollableTabActivity.buildTabs, so they must be set before draw runs.
 */
package org.test.flashtest.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.test.flashtest.R;

/**
 * Draws a tab icon tinted with a gradient and its label below it.
 */
public final class TabLabelDrawable extends Drawable {
	private Context context;
	private Shader gradient,hltGradient;
	private Bitmap bitmap,hBitmap;
	private String label;
	public static int screenWidth;
	public static int tabWidth;
	private boolean selected ;

	public TabLabelDrawable(Context context0, int drawRes,String labelName, boolean selected,int tabColorType) {
		this.selected = selected;
		context = context0;
		label = labelName ;
		// Only the alpha channel of the decoded icon is kept, so the paint's shader supplies the
		// colour of every visible pixel.
		InputStream is = context.getResources().openRawResource(drawRes);
            Bitmap m = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
            bitmap = m.extractAlpha();
        
        // A type outside 0 to 6 keeps {0, 0}, both fully transparent, so the icon would not show.
        int colors[] = new int[2];
        switch (tabColorType) {
        case 0:
        	//gray
        	colors = new int[]{Color.LTGRAY, Color.DKGRAY};
        	break;
        case 1:
        	//cyan
        	colors = new int[]{Color.CYAN, Color.BLUE};
        	break;
        case 2:
        	//magenta
        	colors = new int[]{Color.MAGENTA, Color.rgb(292, 52, 100)};
        	break;
        case 3:
        	//yellow
        	colors = new int[]{Color.YELLOW, Color.rgb(255, 126, 0)};
        	break;
        case 4:
        	//green
        	colors = new int[]{Color.GREEN, Color.rgb(0, 79, 4)};
        	break;
        case 5:
        	//magenta to red
        	colors = new int[]{Color.MAGENTA, Color.RED};
        	break;
        case 6:
        	//orange
        	colors = new int[]{Color.rgb(255, 126, 0), Color.rgb(255, 90, 0)};
        	break;
        default:
        	break;
        }

        // The gradient spans the icon's height and mirrors beyond it.
        gradient = new LinearGradient(0, 0, 0, bitmap.getHeight(),
                colors,
                null, 
                Shader.TileMode.MIRROR);
        
        
        if(this.selected){
        	// A 10 px gradient matches the 10 px label text size, so each glyph goes from light at
        	// the top to darker at the bottom.
        	hltGradient = new LinearGradient(0, 0, 0, 10,
        			new int[]{Color.WHITE, Color.LTGRAY},
        			null, 
        			Shader.TileMode.MIRROR);
        }else{//non selected
        	hltGradient = new LinearGradient(0, 0, 0, 10,
        			new int[]{Color.LTGRAY, Color.DKGRAY},
        			null, 
        			Shader.TileMode.MIRROR);
        }
        
        hBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_bottom_bar_highlight);
    

	}
        
	@Override
	public int getOpacity() {
            return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}
    
	@Override
	public void setColorFilter(ColorFilter cf) {
	}
    
	@Override
	public void draw(Canvas canvas) {

		// Example: tabWidth 75 and a 48 px icon give padw (75 - 48) / 2 = 13 with integer
		// division, and a label baseline at 2 + 48 + 8 = 58, just under the icon.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int padw = (tabWidth - w) / 2;
		int padh = 2;
                  
		canvas.drawColor(0x00000000);
                
            
            
            Paint mPaint = new Paint();
            
            
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStyle(Paint.Style.FILL);
            
            mPaint.setTextSize(10);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setFakeBoldText(true);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setShader(hltGradient);
             mPaint.setAntiAlias(true);

            // The label is drawn with the text gradient first; the shader is then switched so the
            // alpha-only icon is filled with the tab colour gradient.
            canvas.drawText(label,  TabLabelDrawable.tabWidth/2,   padh+h+8, mPaint);

            mPaint.setShader(gradient);
            canvas.drawBitmap(bitmap, padw,padh , mPaint);
	}
}
