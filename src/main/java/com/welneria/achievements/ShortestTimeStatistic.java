/*
 * Keeps the shortest time reported so far and counts as achieved once that time is at or under the
 * limit.
 */
package com.welneria.achievements;

import zennerel.base.TimeSpan;

public class ShortestTimeStatistic extends Statistic
{
	private static final long serialVersionUID = 1L;
	
	public TimeSpan TimeLimit;
	public TimeSpan CurrentProgress;
	
	public ShortestTimeStatistic(TimeSpan limit)
	{
		TimeLimit = limit;
		CurrentProgress = TimeSpan.maxValue();
	}
	
	public String ProgressString()
	{
		// Shows "Best: n/a" while Ticks is Long.MAX_VALUE. Otherwise the milliseconds are cut to
		// tenths, so 1 min 5.37 s (370 ms) gives "Best: 1:05.3".
		return CurrentProgress.Ticks == Long.MAX_VALUE ? "Best: n/a" : String.format("Best: %d:%02d.%d",(int)CurrentProgress.totalMinutes(),(int)CurrentProgress.seconds(),(int)(CurrentProgress.milliseconds() / 100f));
	}
	
	public float PercentComplete()
	{
		return IsAchieved() == true ? 1f : 0;
	}
	
	public boolean IsAchieved()
	{
		return CurrentProgress.compareTo(TimeLimit) <= 0;
	}
	
	public boolean Update(Object value)
	{
		if (value instanceof TimeSpan)
		{
    		TimeSpan iValue = (TimeSpan)value;
    		
    		// Equal times are accepted too, so a tie still stamps LastUpdatedAt.
    		if (iValue.compareTo(CurrentProgress) <= 0)
    		{
    		    CurrentProgress.set(iValue);
    			return true;
    		}
    		else
    		    return false;
		}
		else
		    return false;
	}
}
