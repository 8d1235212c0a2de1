/*
 * Base type for achievement progress. Subclasses must decide when it is achieved and which updates
 * they accept, and may replace the NaN percentage and the empty progress text.
 */
package com.welneria.achievements;

import java.io.Serializable;

public abstract class Statistic implements Serializable
{
	private static final long serialVersionUID = -6604437695181987240L;

	public float PercentComplete() { return Float.NaN; }
	
	public String ProgressString() { return ""; }
	
	public abstract boolean IsAchieved();
	
	public abstract boolean Update(Object value);
}
