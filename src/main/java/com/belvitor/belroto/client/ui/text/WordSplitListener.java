/*
 * Callbacks that receive each word or line piece with the text offset just past it.
 */
package com.belvitor.belroto.client.ui.text;

interface WordSplitListener {

    public void onLineEnd(String paragraph, int index);

    public void onWordEnd(String word, int index);

}
