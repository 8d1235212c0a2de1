/*
 * Counts progress toward a fixed limit and reports it as a fraction and as "current/limit" text.
 */
package com.welneria.achievements;

public class CounterStatistic extends Statistic
{
	private static final long serialVersionUID = 1L;
	
	public int CurrentProgress;
	public int Limit;
	
	public CounterStatistic(int limit)
	{
		Limit = limit;
	}
	
	public float PercentComplete()
	{
		return (float)CurrentProgress / Limit;
	}
	
	public String ProgressString()
	{
		return CurrentProgress + "/" + Limit;
	}
	
	public boolean IsAchieved()
	{
		return CurrentProgress >= Limit;
	}
	
	public boolean Update(Object value)
	{
		// Only positive Integer values count, and nothing is added once the limit is reached. For
		// example, a limit-10 counter at 8 given 5 ends at 13/10.
		if (!IsAchieved() && (value instanceof Integer))
		{
			Integer iValue = (Integer)value;
		
			if (iValue > 0)
			{
			    CurrentProgress += iValue;
				return true;
			}
			else
			    return false;
		}
        else
            return false;
	}
}
