/*
 * Shows four difficulty choices, writes the chosen one into the static GameProgress.difficulty,
 * and then closes. The value present when the dialog is constructed is remembered, and the
 * registered listener is told only when the choice differs from it. The dialog needs a loaded
 * GameProgress; without one, it closes itself during view creation.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.LinearLayout;

import ap.games.agentshooter.GameProgress;
import ap.games.engine.ExternalServices;

/**
 * This class manages a dialog which allows the user to select a new
 * difficulty for the game levels. The difficulty will then be set in 
 * GameProgress.
 */
public class DialogDifficulty
    extends
		AgentShooterDialog
	implements
	    View.OnClickListener
{
    // ===========================================================
    // CONSTANTS
    // ===========================================================

    public static final String AGENT_TAG = "dialog_difficulty";

    // ===========================================================
    // Fields
    // ===========================================================

    private OnDifficultyChangeListener mListener = null; 

    /**
     * Captured once in the constructor, so comparisons are always made against the value at that
     * moment, even if it changes elsewhere while the dialog is open.
     */
    private int mInitialDifficulty = 0;

    // ===========================================================
    // Constructor
    // ===========================================================
    
    public DialogDifficulty() {
        super();
        mInitialDifficulty = GameProgress.difficulty;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    protected View createView() {
     
        LinearLayout dialog = null;
        // When progress is not loaded, closeDialog is requested and null is returned as the view,
        // so no options are offered.
        if (GameProgress.isLoaded() == false) {

            /* This dialog relies on an active GameProgress instance */
            closeDialog();
        } else {
            dialog = (LinearLayout) inflate(R.layout.dialog_difficulty);
            
            final LinearLayout easy = (LinearLayout) dialog.findViewById(R.id.ctrlDifficultyEasy);
            easy.setOnClickListener(this);
            
            final LinearLayout medium = (LinearLayout) dialog.findViewById(R.id.ctrlDifficultyMedium);
            medium.setOnClickListener(this);
            
            final LinearLayout hard = (LinearLayout) dialog.findViewById(R.id.ctrlDifficultyHard);
            hard.setOnClickListener(this);
            
            final LinearLayout expert = (LinearLayout) dialog.findViewById(R.id.ctrlDifficultyExpert);
            expert.setOnClickListener(this);
            
            setTitle(getResources().getString(R.string.dialog_difficulty_title));
        }
        
        return dialog;
    }

    @Override
    public final void onClickEvent(View v) {

        // Each option maps one layout id to one GameProgress.Difficulty constant; clicks from any
        // other view are ignored.
        switch (v.getId()) {
        
            case R.id.ctrlDifficultyEasy:
                setDifficulty(GameProgress.Difficulty.EASY);
                vibrate(20L);
                break;
            
            case R.id.ctrlDifficultyMedium:
                setDifficulty(GameProgress.Difficulty.MEDIUM);
                vibrate(20L);
                break;
                
            case R.id.ctrlDifficultyHard:
                setDifficulty(GameProgress.Difficulty.HARD);
                vibrate(20L);
                break;
                
            case R.id.ctrlDifficultyExpert:
                setDifficulty(GameProgress.Difficulty.EXPERT);
                vibrate(20L);
                break;
        }
    }
    
    private final void setDifficulty(int difficulty) {
        // The value is stored before the listener runs, so the listener can read it back from
        // GameProgress.difficulty. Picking the value held at construction still stores it but
        // skips the listener. For example, opening at MEDIUM and tapping Medium only dismisses the
        // dialog.
        GameProgress.difficulty = difficulty;
        
        /* Fire difficulty change event, if that changed */
        if (mListener != null && difficulty != mInitialDifficulty) {
            mListener.onDifficultyChange(this);
        }
        ExternalServices.vibrate(20L);
        
        // Every option ends in dismiss, so each dialog instance makes at most one choice.
        dismiss();
    }

    /**
     * Sets the listener notified when a different difficulty is selected.
     */
    public final void setOnDifficultyChangeListener(OnDifficultyChangeListener listener) { mListener = listener; }
    public final OnDifficultyChangeListener getOnDifficultyChangeListener() { return mListener; }
    
    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }
    
    @Override
    public final void onAgentDialogDestroy() {
        // Dropping the listener on destroy keeps the dialog from holding a reference to the
        // caller.
        mListener = null;
    }
    
    // ===========================================================
    // Event Listener Accessors
    // ===========================================================
    
    public interface OnDifficultyChangeListener {
        /**
         * Receives this dialog after GameProgress.difficulty already holds the new value.
         */
        public void onDifficultyChange(DialogDifficulty dialog);
    }
}
