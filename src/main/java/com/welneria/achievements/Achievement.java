/*
 * Holds one achievement's display text and image path together with a Statistic. It passes
 * achievement state, percentage and progress text on to that statistic, and stamps the time of
 * each accepted update and of the moment it is achieved.
 */
package com.welneria.achievements;

import java.io.Serializable;
import java.util.Date;

public class Achievement implements Serializable
{
	private static final long serialVersionUID = -8716839536888461454L;
	
	public Date AchievedAt;
	public Date LastUpdatedAt;
	
	public String Game;
	public String Name;
	public String Description;
	public String Image;
	
	public Statistic Statistic;
	
	public boolean IsAchieved()
	{
		return Statistic.IsAchieved();
	}
	
	public float PercentComplete()
	{
		return Statistic.PercentComplete();
	}
	
	public String ProgressString()
	{
		return Statistic.ProgressString();
	}
	
	public Achievement(String game, String name, String desc, String image, Statistic stat)
	{
		Game = game;
		Name = name;
		Description = desc;
		Image = image;
		Statistic = stat;
	}
	
	public boolean UpdateProgress(Object value)
	{
		boolean ret;
		boolean previouslyAchieved = IsAchieved();

        ret = Statistic.Update(value);
        
        if (ret)
        {
        	LastUpdatedAt = new Date();
        	
            // Returns true only on the update that moves the achievement from not achieved to
            // achieved. For example, a limit-25 counter at 24 given 1 returns true; any accepted
            // update after that returns false.
            if (previouslyAchieved == false && IsAchieved() == true)
            {
                AchievedAt = LastUpdatedAt;
                return true;
            }
            else
                return false;
        }
        else
            return false;
	}	
	
	
}
