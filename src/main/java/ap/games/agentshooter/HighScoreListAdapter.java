/*
 * Fills one list row per high score, inflating the given layout only when no recycled row is
 * passed in. Each row shows rank, score, name, difficulty, streak and total time in text views
 * found by fixed control ids. The level goals decide whether the score gets an "ms" suffix.
 * Negative streak or time values show a dash.
 */
package ap.games.agentshooter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ap.common.Util;

import java.util.ArrayList;

public class HighScoreListAdapter extends ArrayAdapter<GameProgress.HighScore>
{
	/**
	 * Layout resource inflated for each new row; the same id is also handed to ArrayAdapter.
	 */
	private int _textViewResourceId=0;
	/**
	 * Read on every getView call to choose the score format, so it must not be null.
	 */
	private GameLevelGoals _goals=null;
	
	public HighScoreListAdapter(Context context, int textViewResourceId, ArrayList<GameProgress.HighScore> highscores, GameLevelGoals goals) 
	{
		super(context, textViewResourceId, highscores);
		_textViewResourceId=textViewResourceId;
		_goals=goals;
	}
	
	/**
	 * Any difficulty outside EASY to EXPERT falls back to the medium text.
	 */
	private final String getDifficultyText(int difficulty)
	{
		String ret=AgentConstants.TEXT_MEDIUM_HS;
		
		if (difficulty==GameProgress.Difficulty.EASY) ret=AgentConstants.TEXT_EASY_HS;
		else if (difficulty==GameProgress.Difficulty.MEDIUM) ret=AgentConstants.TEXT_MEDIUM_HS;
		else if (difficulty==GameProgress.Difficulty.HARD) ret=AgentConstants.TEXT_HARD_HS;
		else if (difficulty==GameProgress.Difficulty.EXPERT) ret=AgentConstants.TEXT_EXPERT_HS;		
		
		return(ret);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView; //reuse view if existing
		
		// Inflating only when convertView is null lets the list reuse rows that scrolled off
		// screen.
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(_textViewResourceId, null);
		}
		
		GameProgress.HighScore score = getItem(position);
		
		v.setId(80109);
		
		TextView tv=(TextView)v.findViewById(AgentConstants.CONTROL_ID_PlayerPosition);
		// Rank is one-based: position 0 shows "1".
		tv.setText(Integer.toString(position+1));
		
		tv=(TextView)v.findViewById(AgentConstants.CONTROL_ID_PlayerScore);
		
		// reaction time is measured in milliseconds
		if (_goals.getGoalScore().getMetricType()==GameLevelGoals.Goal.GOAL_METRIC_REACTION)
			tv.setText(Integer.toString(score.score)+"ms");
		else
			tv.setText(Integer.toString(score.score));
		
		tv=(TextView)v.findViewById(AgentConstants.CONTROL_ID_PlayerName);
		// The name must not be null, because it is upper-cased here.
		tv.setText(score.name.toUpperCase());
		
		tv=(TextView)v.findViewById(AgentConstants.CONTROL_ID_PlayerDifficulty);
		tv.setText(getDifficultyText(score.difficulty));
		
		tv=(TextView)v.findViewById(AgentConstants.CONTROL_ID_PlayerStreak);
		
		if (score.largeststreak < 0)
		{
			tv.setText("-");
		}
		else
		{
			// A streak of 3 shows as "3x".
			tv.setText(Integer.toString(score.largeststreak)+"x");
		}
		
		tv=(TextView)v.findViewById(AgentConstants.CONTROL_ID_PlayerTime);
		
		if (score.totaltime < 0)
		{
			tv.setText("-");
		}
		else
		{
			// Only non-negative totals are formatted as a time string.
			tv.setText(Util.LongToTimeString(score.totaltime, false));
		}
		
		return v;
	}
}
