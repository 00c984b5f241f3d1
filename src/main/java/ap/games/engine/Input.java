/*
 * Holds the engine's input devices as static singletons: two touch pointers, two joysticks, left
 * and right button pads, and an orientation manager. The pointer helpers choose between the two
 * pointers by eventCode, always checking pointer1 first, and dispose resets only the pointers.
 */
package ap.games.engine;

import ap.games.engine.input.ButtonPad;
import ap.games.engine.input.Joystick;
import ap.games.engine.input.OrientationManager;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.input.onTouchEventHandler;

public class Input {

	public static onTouchEventHandler onTouchEvent = null;
	public static final TouchEvent pointer1 = new TouchEvent();
	public static final TouchEvent pointer2 = new TouchEvent();
	public static final Joystick joystick1 = new Joystick(1);
	public static final Joystick joystick2 = new Joystick(2);
	public static final ButtonPad buttonpad1 = new ButtonPad(ButtonPad.SNAP_POSITION_LEFT);
	public static final ButtonPad buttonpad2 = new ButtonPad(ButtonPad.SNAP_POSITION_RIGHT);
	public static final OrientationManager orientation = new OrientationManager();
	public static boolean processEvents = true;

	// a pointer is free when its event code is 0 or -1
	public static final TouchEvent getNextAvailablePointer() {
		// Returns pointer1 if it is free, otherwise pointer2 if it is free, otherwise null when
		// both are held.
		TouchEvent t = null;

		if (pointer1.eventCode == TouchEvent.EVENT_POINTER_UP || pointer1.eventCode == TouchEvent.EVENT_POINTER_UNDEFINED) {
			t = pointer1;
		} else if (pointer2.eventCode == TouchEvent.EVENT_POINTER_UP || pointer2.eventCode == TouchEvent.EVENT_POINTER_UNDEFINED) {
			t = pointer2;
		}

		return t;
	}

	/**
	 * The inverse test: the first pointer still held, or null when both are free.
	 */
	public static final TouchEvent getFirstUnavailablePointer() {
		TouchEvent t = null;

		if (pointer1.eventCode != TouchEvent.EVENT_POINTER_UP && pointer1.eventCode != TouchEvent.EVENT_POINTER_UNDEFINED) {
			t = pointer1;
		} else if (pointer2.eventCode != TouchEvent.EVENT_POINTER_UP && pointer2.eventCode != TouchEvent.EVENT_POINTER_UNDEFINED) {
			t = pointer2;
		}

		return t;
	}

	public static final void dispose() {
		pointer1.clearEvent();
		pointer2.clearEvent();
	}
}
