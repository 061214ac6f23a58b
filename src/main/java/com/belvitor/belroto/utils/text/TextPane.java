/*
 * Declares what a text shape offers beyond the shape, factory, configurable item and key listener
 * types it extends: caret index and location, the current, caret and default styles, text layout
 * and lines, color and font, text replacement, and listeners for layout points.
 */
package com.belvitor.belroto.utils.text;

import com.belvitor.belroto.shapes.ConfigurableItem;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.shapes.ShapeFactory4;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.util.List;

public interface TextPane extends Shape2,ShapeFactory4,ConfigurableItem,KeyListener
{

    public abstract int getCaretPosition();
    public abstract void setTextColor(Color textColor);

	/**
	 * Though written without public, this and every other member here is public and abstract, as
	 * all interface methods are.
	 */
	abstract TextSegment2 getStyle2();
	
	abstract void setCaretIndex(int idx);
	
	abstract void refresh();

	abstract void reset3();
	abstract TextPane copy();
	
	  public abstract int getX();
	  public abstract int getY();
	  public abstract Point getPosition();
	  @Override
	  public abstract Rectangle getHitBox();
	  
	  public abstract Point getCaretLocation();
	  public abstract boolean contains2(int x, int y);
	  
	  public abstract void layoutText();
	  abstract public Font getFont();
	  @Override
	  abstract public Color getColor();
	  
	  abstract public TextSegment2 getStyleAtCaret();
	  abstract public List getLines();
	  public abstract void addListener(LayoutPointListener listener);
	
	  abstract public void update();
	  @Override
	  abstract public String parseConfig(String fontName, String content) throws ShapeException;

	abstract public void replaceText(String origPattern, String toPattern);
	  
	abstract public void setStyle(TextSegment2 style);

	abstract TextSegment2 getCurrentStyle();

	TextSegment2 getDefaultStyle();

}
