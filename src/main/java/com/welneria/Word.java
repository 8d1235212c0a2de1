/*
 * Holds one word with four integer fields x0, y0, x1, y1 and two flags; clear resets all of them,
 * and set fills all but selected. compareTo sorts by DisplayWord ignoring case, so both sides need
 * a non-null DisplayWord.
 */
package com.welneria;

import java.io.Serializable;

public class Word implements Comparable<Word>, Serializable {
	private static final long serialVersionUID = -4849874443917204250L;
	
	public String DisplayWord;
	public int x0, y0, x1, y1;
	public boolean isSecret, selected;
	
	public void clear()
	{
		DisplayWord = null;
		x0 = y0= x1 = y1 = 0;
		isSecret = false;
		selected = false;
	}
	
	public void set(String word, int x0, int y0, int x1, int y1, boolean isSecret)
	{
		DisplayWord = word;
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.isSecret = isSecret;
	}
	
	@Override
	public int compareTo(Word arg0) {
		return DisplayWord.compareToIgnoreCase(arg0.DisplayWord);
	}
}
