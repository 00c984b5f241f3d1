/*
 * Builds the shared views of the game's menu screens through static helpers. Each helper inflates
 * a layout through the calling AgentShooterMenu, then fills in its parts or hides them. The
 * challenge toolbar shows or hides its episode, challenge, difficulty and header sections
 * depending on which arguments are null. It also wires click handlers that vibrate and then open
 * another menu or the difficulty dialog. Icons load through ResourceManager and BitmapFactory, and
 * load failures go to the main activity's error reporter instead of being thrown. The difficulty
 * label is read from the static GameProgress.difficulty, so it shows the value current when the
 * toolbar is built.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.video.BitmapFactory;
import ap.io.ResourceManager;

/**
 * This class provides static methods to retrieve standard Android Views 
 * that are always common to the game. 
 */
public final class Controls
{
    // ===========================================================
    // Methods
    // ===========================================================
    
    private Controls () {}
    
    /**
     * @param episode - may be null
     * @param challenge - may be null
     * @param headerText - may be null
     * @return LinearLayout of a challenge toolbar
     */
    public static final LinearLayout getChallengeToolbar(
        final AgentShooterMenu menuContext,
        final GameProgress.Episode episode,
        final GameProgress.Map challenge,
        final String headerText,
        final DialogDifficulty.OnDifficultyChangeListener handler) {

        // Apart from the episode name text, each widget looked up below is used without a null
        // check. The inflated layout therefore has to provide those ids, or the first use throws a
        // NullPointerException.
        final LinearLayout layout = (LinearLayout) menuContext.inflate(R.layout.widget_challenge_toolbar);

        /* Fetch layout widgets */
        final ImageView episodeIcon = (ImageView) layout.findViewById(R.id.imgEpisodeSmall);
        final ImageView challengeIcon = (ImageView) layout.findViewById(R.id.imgChallengeSmall);
        final TextView challengeNumber = (TextView) layout.findViewById(R.id.textChallengeNumber);
        final TextView textHeader = (TextView) layout.findViewById(R.id.textHeader);
        final TextView episodeName = (TextView) layout.findViewById(R.id.textEpisodeSmall);
        
        // The difficulty changer belongs to the challenge section and is shown or hidden together
        // with it.
        final LinearLayout difficultyContainer = (LinearLayout) layout.findViewById(R.id.ctrlDifficultyChanger);
        
        /* Set up the back button. */
        final LinearLayout backButton = (LinearLayout) layout.findViewById(R.id.ctrlBackButton);
        // Every click handler in this toolbar vibrates with the same 20L duration before it acts.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                menuContext.vibrate(20L);
                menuContext.closeMenu();
            }
            
        });
        
        /* Set up the interactivity of the "menu" button */
        final LinearLayout logoButton = (LinearLayout) layout.findViewById(R.id.ctrlAppLogoSmall);
        logoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag on the main activity is set before the new menu is opened, so it is
                // already true while MenuMain is being shown.
                menuContext.getMain().keepActivityVisible = true;
                menuContext.vibrate(20L);
                menuContext.openAgentMenu(new MenuMain());
            }
        
        });
        
        /* Dependent upon given parameters, customize views to fit situation */
        if (episode == null) {
            // With no episode, the icon and name are set to GONE, so they take no layout space at
            // all.
            episodeIcon.setVisibility(View.GONE);
            // The episode name view is treated as optional in this layout, hence the null check
            // here and again in the branch below.
            if (episodeName != null) {
                episodeName.setVisibility(View.GONE);
            }
        } else {
            // This view is looked up only in this branch, because it only gets a click handler
            // when an episode is present.
            final LinearLayout episodeButton = (LinearLayout) layout.findViewById(R.id.ctrlEpisodeSmall);
            episodeIcon.setVisibility(View.VISIBLE);
            /* Fetch resource handle */
            ResourceManager.ResourceHandle handle = null;
            // The handle starts out null, so the finally block disposes only a handle that was
            // actually obtained. It is disposed whether or not decoding the bitmap succeeds.
            try {
                // The resource name comes from getEpisodeIconSrc, so several episode numbers can
                // share one icon.
                handle = ResourceManager.getResource(menuContext.getResources(), 
                    getEpisodeIconSrc(episode.getEpisodeNumber()),
                    ResourceManager.RESOURCE_TYPE_BITMAP);
                /* Fetch bitmap and assign */
                episodeIcon.setImageBitmap(BitmapFactory.getBitmap(handle));
                
            } catch (Exception ex) {
                // A failed load leaves the icon without the new bitmap, but the toolbar is still
                // built and returned. The exception goes to the main activity instead of
                // propagating.
                menuContext.getMain().reportError(ex);
                
            } finally {
                if (handle != null) handle.dispose();
            }
            if (episodeName != null) {
                episodeName.setVisibility(View.VISIBLE);
                episodeName.setText(episode.name);
            }
            episodeButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    menuContext.vibrate(20L);
                    menuContext.openAgentMenu(new MenuEpisodeSelect());
                }
            
            });
        }
        // Without a challenge, the icon, the number and the difficulty changer are all removed, so
        // difficulty is offered only alongside a challenge.
        if (challenge == null) {
            challengeIcon.setVisibility(View.GONE);
            challengeNumber.setVisibility(View.GONE);
            difficultyContainer.setVisibility(View.GONE);
        } else {
            challengeIcon.setVisibility(View.VISIBLE);
            challengeNumber.setVisibility(View.VISIBLE);
            difficultyContainer.setVisibility(View.VISIBLE);
            /* Fetch resource handle */
            ResourceManager.ResourceHandle handle = null;
            try {
                // Unlike the episode icon, the challenge icon's resource name is taken directly
                // from the map's levelImageId.
                handle = ResourceManager.getResource(menuContext.getResources(), 
                    challenge.levelImageId,
                    ResourceManager.RESOURCE_TYPE_BITMAP);
                /* Fetch bitmap and assign */
                challengeIcon.setImageBitmap(BitmapFactory.getBitmap(handle));
                
            } catch (Exception ex) {
                menuContext.getMain().reportError(ex);
                
            } finally {
                if (handle != null) handle.dispose();
            }
            // The map number is shown as plain decimal text; for example, 3 becomes "3".
            challengeNumber.setText(Integer.toString(challenge.mapNum));
            /* Hook up the challenge information. */
            final LinearLayout challengeContainer = (LinearLayout) layout.findViewById(R.id.ctrlChallengeInfo);
            challengeContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menuContext.vibrate(20L);
                    menuContext.openAgentMenu(new MenuLevelSelect(false));
                }
            
            });
            final TextView difficultyText = (TextView) difficultyContainer.findViewById(R.id.textDifficulty);
            // The label reflects GameProgress.difficulty at build time, and nothing in this method
            // updates it later. A change made through the dialog reaches the caller only through
            // the handler.
            difficultyText.setText(getDifficultyName(menuContext, GameProgress.difficulty));
            // The dialog can only be reached when a handler is given. A fresh DialogDifficulty is
            // created on each click and receives the handler before it is shown.
            if (handler != null) {
                difficultyContainer.setOnClickListener(new View.OnClickListener() {
                    
                    @Override public void onClick(View v) {
                        final DialogDifficulty dialog = new DialogDifficulty();
                        dialog.setOnDifficultyChangeListener(handler);
                        
                        /* Show difficulty dialog to the user */
                        menuContext.openAgentDialog(dialog);
                        menuContext.vibrate(20L);
                    }
                });
                
            } else /* No handler, so don't activate it */ {
                final ImageView imgDifficultyDownArrow = (ImageView) difficultyContainer.findViewById(R.id.imgDifficultyDownArrow);
                // INVISIBLE rather than GONE keeps the arrow's space, so the label does not shift
                // when the changer is inactive.
                imgDifficultyDownArrow.setVisibility(View.INVISIBLE);
            }

        }
        // A null header removes the header text entirely. Otherwise the text is set and its
        // visibility is left as the layout defines it.
        if (headerText == null) {
            textHeader.setVisibility(View.GONE);
        } else {
            textHeader.setText(headerText);
        }
        
        return layout;
    }
    
    /**
     * @return icon resource
     */
    private static final String getEpisodeIconSrc(int episodeNum) {
        // Maps an episode number to an icon resource name, and some numbers reuse a lower icon.
        // For example, 12 gives "episode_2" and 14 gives "episode_4". Any other number n falls
        // through to "episode_" + n, so 5 gives "episode_5".
        if (episodeNum == 7 || episodeNum == 11)
            return "episode_1";
        if (episodeNum == 31 || episodeNum == 12)
            return "episode_2";
        if (episodeNum == 32 || episodeNum == 13)
            return "episode_3";
        if (episodeNum == 14)
            return "episode_4";
        return "episode_" + episodeNum;
    }
    
    public static final String getDifficultyName(AgentShooterMenu menuContext, int difficulty) {
        // The full medium label is the fallback, so a value matching none of the four constants
        // still yields a name.
        int textId = R.string.difficulty_medium;
        if (difficulty == GameProgress.Difficulty.EASY)
            textId = R.string.difficulty_easy;
        else if (difficulty == GameProgress.Difficulty.MEDIUM) {
            // On small screens, medium, hard and expert use shorter string variants. Easy has a
            // single string for every screen size.
            if (menuContext.isSmallScreen())
                textId = R.string.difficulty_medium_small;
            else
                textId = R.string.difficulty_medium;
        } else if (difficulty == GameProgress.Difficulty.HARD) {
            if (menuContext.isSmallScreen())
                textId = R.string.difficulty_hard_small;
            else
                textId = R.string.difficulty_hard;
        } else if (difficulty == GameProgress.Difficulty.EXPERT) {
            if (menuContext.isSmallScreen())
                textId = R.string.difficulty_expert_small;
            else
                textId = R.string.difficulty_expert;
        }
        return menuContext.getString(textId);
    }
    
    /**
     * Convenience method for returning a standard post level challenge summary.
     */
    public final static LinearLayout getMultiplayerPostSummary(
        final AgentShooterMenu menuContext,
        final GameLevelGoals    goals,
        final int               playerDisableReason,
        final int               totalTargets,
        final int               targetsMissed,
        final int               shotsFired,
        final int               shotsHit,
        final long              targetsLifespan,
        final int               streak,
        final float             accuracy,
        final int               health,
        final int               damageReceived,
        final int               innocentsShot,
        final int               grenadesRemaining
    ) {
        
        /* Inflate a layout to represent our summary. */
        LinearLayout layoutSummary = (LinearLayout) menuContext.inflate(R.layout.widget_multiplayer_summary);
        
        /* Fill targets remaining, if we're a levelgoal */
        if (goals.winBy == GameLevelGoals.WIN_BY_HIGHSCORE) {
            // Only in high-score mode does the targets row show anything. It uses the fraction
            // string, with totalTargets and then targetsMissed as its two arguments.
            final TextView targetsAmount = (TextView) layoutSummary.findViewById(R.id.SummaryTargetsAmount);
            targetsAmount.setText(menuContext.getString(R.string.PostLevel_Challenge_Fraction, totalTargets, targetsMissed));
            
        } else /* We're not a levelgoal */ {
            // Otherwise the row is hidden, and the null check lets layouts that lack this row
            // still work.
            final TableRow targetsRow = (TableRow) layoutSummary.findViewById(R.id.SummaryTargets);
            if (targetsRow != null) targetsRow.setVisibility(View.GONE);
        }
        
        final TextView lifespanAmount = (TextView) layoutSummary.findViewById(R.id.SummaryTargetsLifespanAmount);
        lifespanAmount.setText(Util.LongToTimeString(targetsLifespan, false));
        
        final TextView streakAmount = (TextView) layoutSummary.findViewById(R.id.SummaryLargestStreakAmount);
        streakAmount.setText(Integer.toString(streak));
        
        final TextView shotsAmount = (TextView) layoutSummary.findViewById(R.id.SummaryShotsAmount);
        // Uses the same fraction format as the targets row, filled with shotsFired and then
        // shotsHit.
        shotsAmount.setText(menuContext.getString(R.string.PostLevel_Challenge_Fraction, shotsFired, shotsHit));
        
        final TextView accuracyAmount = (TextView) layoutSummary.findViewById(R.id.SummaryAccuracyAmount);
        // Accuracy is passed through Convert.toString with 2 before going into the percent format.
        // damageReceived below goes into the same format as an int, without that conversion.
        accuracyAmount.setText(menuContext.getString(R.string.PostLevel_Challenge_Percent, Convert.toString(accuracy, 2)));
        
        final TextView damageAmount = (TextView) layoutSummary.findViewById(R.id.SummaryDamageAmount);
        damageAmount.setText(menuContext.getString(R.string.PostLevel_Challenge_Percent, damageReceived));

        return layoutSummary;
    }
}
