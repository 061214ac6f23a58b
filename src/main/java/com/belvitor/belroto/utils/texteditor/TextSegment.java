/*
 * Declares the contract for one run of styled text in the editor: its character buffer and edits,
 * its font and colour settings, its position and end point after layout, painting onto a canvas,
 * and conversion to an encoded tagged string or to bare text.
 */
package com.belvitor.belroto.utils.texteditor;

import com.belvitor.belroto.client.WorkScreen;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

public interface TextSegment
{
    void    paint( Graphics g );
    /**
     * In TextSegmentAdapter this returns the tagged form that the factory can parse back into a
     * segment, unlike toText, which gives only the characters.
     */
    String  toString();
    String  toText();
    Point   getLocation();
    Dimension getDimension();
    Font    getFont();
    void    setFont( Font font );
    void    insert( int iPos, String s );
    void    append( String s );
    void    removeAt( int pos );
    void    remove();
    void    setLocation( int x, int y );
    void    setLocation( Point p );
    int     length();
    void    setLeft( int x );
    int     getOriginalTextHeight();
    int     getEndX();
    int     getEndY();
    void    setEndX( int x );
    void    setEndY( int y );
    int     getLeft();
    String  getOpenTag();
    String  getCloseTag();
    void    setCanvas( Canvas canvas );
    void    setText( String text );
    void    setWorkScreen( WorkScreen workScreen );
    void    setBackColor( Color color );
    void    setForeColor( Color color );
    Color   getBackColor();
    Color   getForeColor();
    void    setBold( boolean b );
    void    setItalic( boolean b );
    void    setFontFace(String fontName );
    void    setFontSize( int sz );
    boolean isBold();
    boolean isItalic();
    String  getFontFace();
    int     getFontSize();
}
