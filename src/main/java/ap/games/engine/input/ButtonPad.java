/*
 * Holds the buttons shown on one side of the screen: up to three optional slots, each with a color
 * code, an icon resource id and its own pressed state with the touch event that pressed it.
 * Setting a slot always builds a fresh Button, and clearing a slot first resets that button's
 * press state and then empties the slot.
 */
package ap.games.engine.input;

/**
 * ButtonPad class. This class is used in conjunction with the Renderer
 * to display buttons on the screen as well as provide basic event info. 
 * 
 */
public class ButtonPad {

	/**
	 * The constructor stores whatever int it is given, so values other than these two pass through
	 * unchecked.
	 */
	public static final int SNAP_POSITION_LEFT = -1;
	public static final int SNAP_POSITION_RIGHT = 1;
	
	public static final int BUTTON_COLOR_RED = 1;
	public static final int BUTTON_COLOR_BLUE = 2;
	public static final int BUTTON_COLOR_GREEN = 3;
	
	public final int snapPosition;
	public boolean enabled = true;
	
	public Button button1 = null;
	public Button button2 = null;
	public Button button3 = null;
	
	public ButtonPad(int snapPosition){
		this.snapPosition = snapPosition;
	}
	
	public void clearAllButtons(){
		clearButton1();
		clearButton2();
		clearButton3();
	}
	
	/**
	 * A new Button replaces any existing one without clearing it, so the old press state and touch
	 * event are simply dropped; setButton2 and setButton3 work the same way.
	 */
	public void setButton1(int color, int iconResourceId){
		button1 = new Button();
		button1.color = color;
		button1.iconResourceId = iconResourceId;
	}
	
	/**
	 * The button is cleared before the slot is nulled, so any caller still holding the old Button
	 * sees it as not pressed.
	 */
	public void clearButton1(){
		if(button1 != null){
			button1.clear();
			button1 = null;
		}
	}
	
	public void setButton2(int color, int iconResourceId){
		button2 = new Button();
		button2.color = color;
		button2.iconResourceId = iconResourceId;
	}
	
	public void clearButton2(){
		if(button2 != null){
			button2.clear();
			button2 = null;
		}
	}
	
	public void setButton3(int color, int iconResourceId){
		button3 = new Button();
		button3.color = color;
		button3.iconResourceId = iconResourceId;
	}
	
	public void clearButton3(){
		if(button3 != null){
			button3.clear();
			button3 = null;
		}
	}
	
	public class Button {

		public int color = BUTTON_COLOR_RED;
		public int iconResourceId = 0;
		public TouchEvent touchEvent = null;
		public boolean disabled = false;
		
		private boolean _pressed = false;
		
		public boolean isPressed(){
			return _pressed;
		}
		
		/**
		 * The event is kept by reference; only clear() sets the button back to unpressed.
		 */
		public void press(TouchEvent touchEvent){
			_pressed = true;
			this.touchEvent = touchEvent;
		}
		
		public void clear(){
			_pressed = false;
			touchEvent = null;
		}
	}
}
