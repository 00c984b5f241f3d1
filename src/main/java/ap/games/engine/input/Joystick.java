/*
 * Holds the input state of one joystick with a fixed id: enabled flag, button press, X/Y feedback
 * and the touch event driving it.
 */
package ap.games.engine.input;

public class Joystick {

	public final int id;
	
	public boolean enabled = false;
	
	public boolean buttonPressed = false;
	public float feedbackX = 0.0f;
	public float feedbackY = 0.0f;
	
	public TouchEvent touchEvent = null;
	
	public Joystick(int id){
		this.id = id;
	}
	
	/**
	 * Resets input state only; id and enabled are untouched.
	 */
	public void clear(){
		feedbackX = 0.0f;
		feedbackY = 0.0f;
		touchEvent = null;
		this.buttonPressed = false;
	}
	
	@Override
	public String toString() {
		return 
				"{ id:"+id+
				", enabled:"+enabled+
				", pressed:"+buttonPressed+
				", feedback X/Y: "+feedbackX+"/"+feedbackY+" }";
	}
}
