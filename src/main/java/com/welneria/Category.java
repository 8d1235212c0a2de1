/*
 * One word-list category with summary statistics. It derives a title-cased display name, cached
 * after first use, reads its word list from an internal file, and sorts by display name.
 */
package com.welneria;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Category implements Comparable<Category> {
	public String Name;
	public String File;
	public double avg;
	public double max;
	public double min;
	public double median;
	public double std;
	public double q1;
	public double q2;
	private String _displayName;
	
	public Category(String name, String file, double avg, double max, double min, 
			double median, double std, double q1, double q2) {
		this.Name = name;
		this.File = file;
		this.avg = avg;
		this.max = max;
		this.min = min;
		this.median = median;
		this.std = std;
		this.q1 = q1;
		this.q2 = q2;
	}
	
	// Converts the name of the category
	// to a cleaner form appropriate for display
	public String GetDisplayName() {
		// Handle the one special case
		if (this.Name.equalsIgnoreCase("twos_threes_and_fours")) {
			// This branch runs on every call and overwrites the cache, so this name always wins.
			_displayName = "Twos Threes Fours";
		}
		// The name is computed once and then served from the cache; for example,
		// "fruits_and_vegetables" becomes "Fruits And Vegetables".
		if (_displayName == null) {
			// Replace underscores with spaces
			String result = this.Name.replace('_', ' ');
			// Title case the results
			char[] chars = result.toLowerCase().toCharArray();
			// The name is taken to be non-empty, since index 0 is written without a check.
			chars[0] = Character.toUpperCase(chars[0]);
			for (int i=1; i< chars.length; i++){
				if (chars[i-1] == ' '){
					chars[i] = Character.toUpperCase(chars[i]);
				}
			}
			_displayName = new String(chars);
			return _displayName;
		} else {
			return _displayName;
		}
	}
	
	/**
	 * Every line is kept after trimming, blank ones included; any exception while reading makes
	 * the result null.
	 */
	public ArrayList<String> GetWordList(){
		ArrayList<String> result = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(
        		new InputStreamReader (Gdx.files.internal("wordlists/" + this.File).read()));
        String line;
        try {
			while ((line = reader.readLine()) != null)
			{
			    line = line.trim();
			    result.add(line);
			}
	        reader.close();
		} catch (Exception e) {
			result = null;
		}
        return result;
	}

	// Sorts categories (case insensitive)
	// by their capitalized display name
	@Override
	public int compareTo(Category other) {
		// Comparing display names ignoring case puts "Twos Threes Fours" among the T's, not by its
		// raw name.
		return this.GetDisplayName().compareToIgnoreCase(other.GetDisplayName());
	}
}
