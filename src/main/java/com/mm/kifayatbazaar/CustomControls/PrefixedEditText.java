/*
 * Edit text that shows a fixed prefix string, drawn as its left compound drawable, so the prefix
 * takes space before the typed text without being part of the editable content. The prefix uses
 * the field's own paint and a colour list that defaults to the field's text colours. A listener
 * can observe keys before the input method gets them.
 */
package com.mm.kifayatbazaar.CustomControls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PrefixedEditText extends EditText 
{
	public interface KeyImeChangeListener { public void handleKeyPreIme( int keyCode, KeyEvent event ); }
	
	private KeyImeChangeListener keyImeListener;
	private ColorStateList prefixTextColors;
	
	private class PrefixDrawable extends Drawable 
	{
		private String prefixText = "";
		
	    public PrefixDrawable( String prefix ) 
	    {
	    	prefixText = prefix;
	    	// The width is the prefix's measured width plus 2 pixels and the height is the text
	    	// size; these bounds decide how far the typed text is pushed right.
	    	setBounds( 0, 0, ( int ) ( PrefixedEditText.this.getPaint().measureText( prefixText ) + 2 ), ( int ) ( PrefixedEditText.this.getTextSize() ));
	    }
	    
	    @Override
	    public void draw ( Canvas canvas ) 
	    {
	    	Paint paint = PrefixedEditText.this.getPaint();
	    	// The colour follows the field's current drawable state, such as focused or disabled,
	    	// and is re-read on every draw.
	    	paint.setColor( prefixTextColors.getColorForState( PrefixedEditText.this.getDrawableState(), 0 ));
	    	
	    	// getLineBounds returns the baseline of the first line, measured from the top of the
	    	// text layout.
	    	int lineBaseline = PrefixedEditText.this.getLineBounds( 0, null );
	    	
	    	// Note that when called by android, the canvas size is the full size of the edit text box,
	    	// since we can't know it here, we just call getClipBounds to find out what it is
	    	// so we can compute the vertical offset
	    	canvas.drawText( prefixText, 0, canvas.getClipBounds().top + lineBaseline, paint ); 
	    	 
	    }
	    
	    @Override public int getOpacity() { return 1; }
	    @Override public void setAlpha ( int alpha ) {}
	    @Override public void setColorFilter ( ColorFilter colorFilter ) {}
	}
	
	public PrefixedEditText( Context context, AttributeSet attrs ) 
	{
        this( context, attrs, android.R.attr.editTextStyle );
    }
	
	public PrefixedEditText( Context context, AttributeSet attrs, int defStyle ) 
	{
        super( context, attrs, defStyle );
        prefixTextColors = getTextColors();
    }
	
	public boolean onKeyPreIme( int keyCode, KeyEvent event ) 
	{
		
        if ( keyImeListener != null ) { keyImeListener.handleKeyPreIme( keyCode, event ); }
        // Always returns false, so the listener only observes and the key still goes through
        // normal pre-IME handling.
        return false;
    }
	
	public void setKeyImeChangeListener(  KeyImeChangeListener listener ) { keyImeListener = listener; }
	/**
	 * setCompoundDrawables sets all four sides, so any top, right or bottom drawable is cleared.
	 */
	public void setPrefix( String prefix ) { setCompoundDrawables( new PrefixDrawable( prefix ), null, null, null ); }
	public void setPrefixTextColor( ColorStateList colors ) { prefixTextColors = colors; }
	public void setPrefixTextColor( int color ) { prefixTextColors = ColorStateList.valueOf( color ); }

}
