/*
 * Builds a StateInformation from a "state-information" XML element. Each "state" child becomes a
 * State whose nested "sound-settings", "frame-settings" and "blocked-states" elements fill its
 * sound list, frame list and blocked-state list. parseStateInformation, parseState,
 * parseSoundSettings and parseFrameSettings are each entered on their own start tag and call
 * next() until their matching end tag, so the caller's loop resumes after that element. parseSound
 * and parseFrame only read attributes of the current tag and do not move the parser. State names,
 * both in "id" attributes and in comma-separated blocked-state text, are turned into numbers by
 * decodeStateString.
 */
package ap.games.agentshooter.parsers;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.state.StateInformation;
import ap.games.agentshooter.state.StateInformationFrameSetting;
import ap.games.agentshooter.state.StateInformationSoundSetting;
import ap.io.GenericXmlResourceParser;

import java.util.ArrayList;

public final class StateInformationParser {
	//Tag definitions.
	public static final String ELEMENT_STATEINFORMATION = "state-information";
	public static final String ELEMENT_STATE = "state";
	public static final String ELEMENT_SOUNDSETTING = "sound-settings";
	public static final String ELEMENT_SOUND = "sound";
	public static final String ELEMENT_FRAMESETTING = "frame-settings";
	public static final String ELEMENT_FRAME = "frame";
	public static final String ELEMENT_BLOCKEDSTATES = "blocked-states";
	
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_SOURCE = "source";
	public static final String ATTRIBUTE_MILLISBETWEENREQUESTS = "millis-between-requests";
	public static final String ATTRIBUTE_LOOPCOUNT = "loop-count";
	public static final String ATTRIBUTE_DURATION = "duration";
	public static final String ATTRIBUTE_DIRECTION = "direction";
	
	public static final String FRAME_DIRECTION_LTR = "left_to_right";
	public static final String FRAME_DIRECTION_RTL = "right_to_left";
	
	/**
	 * Thrown by parseFrame to wrap any failure while reading a frame, with the original exception
	 * kept as the cause.
	 */
	public static final class StateInformationParserException extends Exception {
		private static final long serialVersionUID = 975170701192427577L;
		
		public StateInformationParserException(String errorMessage, Exception baseException) {
			super(errorMessage, baseException);
		}
	}
	
	/**
	 * Private so the class is used only through its static members.
	 */
	private StateInformationParser() {
		
	}
	
	/**
	 * Returns null unless the current event is START_TAG on "state-information". It reads "state"
	 * children until the matching END_TAG "state-information" event.
	 */
	public static final StateInformation parseStateInformation(AgentShooterGameContext gameContext, GenericXmlResourceParser parser, String stateInformationId) throws Exception {
		int eventType = parser.getEventType();
		String nodeName = parser.getNodeName();
		
		StateInformation stateInformation = null;
		
		if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_STATEINFORMATION.equals(nodeName)) {
			// The id stored on the result comes from the caller, not from the XML element.
			stateInformation = new StateInformation(gameContext, stateInformationId);
			
			while (true) {
				eventType = parser.next();
				nodeName = parser.getNodeName();
				
				if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_STATE.equals(nodeName)) {
					StateInformation.State state = parseState(parser, stateInformation);
					
					if (state != null) {
						stateInformation.put(state);
					}
				} else if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_STATEINFORMATION.equals(nodeName)) {
					break;
				}
			}
		}
		
		return stateInformation;
	}
	
	private static final StateInformation.State parseState(GenericXmlResourceParser parser, StateInformation stateInformation) throws Exception {
		int eventType = 0;
		String nodeName = null;
		
		String idStr = parser.getAttribute(ATTRIBUTE_ID);
		// A missing or empty id leaves STATE_UNKNOWN, and so does an unrecognised name (see
		// decodeStateString).
		int id = StateInformation.STATE_UNKNOWN;
		
		if (!Util.StringUtil.isStringNullOrEmpty(idStr)) {
			id = decodeStateString(idStr);
		}
		
		StateInformation.State state = new StateInformation.State(id);
		
		eventType = parser.getEventType();
		
		// Start tags other than the three handled names are ignored. Their nested events are
		// walked by this same loop, and only an END_TAG named "state" ends it.
		while (true) {
			eventType = parser.next();
			nodeName = parser.getNodeName();
			
			if (eventType == GenericXmlResourceParser.START_TAG) {
				if (ELEMENT_SOUNDSETTING.equals(nodeName)) {
					parseSoundSettings(parser, state, stateInformation);
				} else if (ELEMENT_FRAMESETTING.equals(nodeName)) {
					parseFrameSettings(parser, state, stateInformation);
				} else if (ELEMENT_BLOCKEDSTATES.equals(nodeName)) {
					// Blocked states come from the element's text, not from child elements.
					parseBlockedStates(parser, state);
				}
			} else if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_STATE.equals(nodeName)) {
				break;
			}
		}
		
		return state;
	}
	
	private static final void parseSoundSettings(GenericXmlResourceParser parser, StateInformation.State state, StateInformation stateInformation) throws Exception {
		int eventType = parser.getEventType();
		String nodeName = parser.getNodeName();
		
		while (true) {
			eventType = parser.next();
			nodeName = parser.getNodeName();
			
			if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_SOUND.equals(nodeName)) {
				// Called once per "sound" element; the settings block ends only on an END_TAG event
				// named "sound-settings".
				StateInformationSoundSetting s = parseSound(parser, stateInformation);
				// parseSound returns null when the element has no "source" attribute, and that
				// null is passed to put as well.
				state.soundSettings.put(s);
			} else if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_SOUNDSETTING.equals(nodeName)) {
				break;
			}
		}
	}
	
	private static final StateInformationSoundSetting parseSound(GenericXmlResourceParser parser, StateInformation stateInformation) throws StateInformationParserException {
		StateInformationSoundSetting s = null;
		String resId = parser.getAttribute(ATTRIBUTE_SOURCE);
		
		// Only absence is tested, so an empty source still creates a setting. A missing or empty
		// millis-between-requests leaves the interval at 0.
		if (resId != null) {
			long millisBetweenRequests = 0;
			
			String tmpStr = parser.getAttribute(ATTRIBUTE_MILLISBETWEENREQUESTS);
			
			if (!Util.StringUtil.isStringNullOrEmpty(tmpStr)) {
				millisBetweenRequests = Convert.toLong(tmpStr);
			}
			
			s = new StateInformationSoundSetting(resId, millisBetweenRequests, stateInformation);
		}
		
		return s;
	}
	
	private static final void parseFrameSettings(GenericXmlResourceParser parser, StateInformation.State state, StateInformation stateInformation) throws Exception {
		int eventType = parser.getEventType();
		String nodeName = parser.getNodeName();
		
		while (true) {
			eventType = parser.next();
			nodeName = parser.getNodeName();
			
			if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_FRAME.equals(nodeName)) {
				StateInformationFrameSetting f = parseFrame(parser, stateInformation);
				// As with sounds, f is null when the frame has no "source" attribute, and it is
				// still passed to put.
				state.frameSettings.put(f);
			} else if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_FRAMESETTING.equals(nodeName)) {
				break;
			}
		}
	}
	
	private static final StateInformationFrameSetting parseFrame(GenericXmlResourceParser parser, StateInformation stateInformation) throws Exception {
		StateInformationFrameSetting f = null;
		
		String resId = null;
		
		try {
			resId = parser.getAttribute(ATTRIBUTE_SOURCE);
			String tmpStr = null;
			// Loop count defaults to 1 when the attribute is missing or empty. It is read before
			// the source check, so a bad value throws even for a frame without a source.
			int loopCount = 1;
			
			tmpStr = parser.getAttribute(ATTRIBUTE_LOOPCOUNT);
			
			if (!Util.StringUtil.isStringNullOrEmpty(tmpStr)) {
				loopCount = Convert.toInteger(tmpStr);
			}
			
			if (resId != null) {
				int duration = 0;
				
				tmpStr = parser.getAttribute(ATTRIBUTE_DURATION);
				
				// Unlike loop count, only absence is tested here; a missing duration stays 0, and
				// an empty one is passed to Convert.toInteger.
				if (tmpStr != null) {
					duration = Convert.toInteger(tmpStr);
				}
	
				f = new StateInformationFrameSetting(resId, duration, stateInformation);
				f.loopCount = loopCount;
				
				// A missing or empty direction leaves whatever renderDirection the new setting was
				// constructed with.
				if (!Util.StringUtil.isStringNullOrEmpty(parser.getAttribute(ATTRIBUTE_DIRECTION))) {
					f.renderDirection = getFrameDirection(parser.getAttribute(ATTRIBUTE_DIRECTION));
				}
			}
		} catch (Exception e) {
			// The message names the source attribute value, which is null if reading that
			// attribute itself failed.
			throw new StateInformationParserException("Failed to parse native frame resource {" + resId + "}.", e);
		}
		
		return f;
	}
	
	private static final void parseBlockedStates(GenericXmlResourceParser parser, StateInformation.State state) throws Exception {
		// The text is read while the parser is on the blocked-states start tag. The single next()
		// call then moves one event on, and parseState's loop continues from there, ignoring end
		// tags not named "state".
		state.blockedStates = parseStringToStateList(parser.getText());
		parser.next();
	}
	
	public static final int getFrameDirection(String inStr) {
		// Only an exact "right_to_left" gives DIRECTION_RIGHT_TO_LEFT; any other value, including
		// "left_to_right" or a misspelling, gives DIRECTION_LEFT_TO_RIGHT.
		return Util.StringUtil.compareStrings(inStr, FRAME_DIRECTION_RTL) ? StateInformationFrameSetting.DIRECTION_RIGHT_TO_LEFT : StateInformationFrameSetting.DIRECTION_LEFT_TO_RIGHT;
	}
	
	/**
	 * Maps a state name to its numeric state type. Matching is exact and case-sensitive, and any
	 * unknown name gives STATE_UNKNOWN. The numbers are not contiguous: 7, 11 and 13 are never
	 * returned.
	 */
	public static final int decodeStateString(String state) {
		int stateType = StateInformation.STATE_UNKNOWN;
		
		if ("arrive".equals(state)) {
			stateType = StateInformation.STATE_ARRIVE;
		} else if ("idle".equals(state)) {
			stateType = StateInformation.STATE_IDLE;
		} else if ("receive_damage".equals(state)) {
			stateType = StateInformation.STATE_RECEIVE_DAMAGE;
		} else if ("destruct".equals(state)) {
			stateType = StateInformation.STATE_DESTRUCT;
		} else if ("destructed".equals(state)) {
			stateType = StateInformation.STATE_DESTRUCTED;
		} else if ("leave_destructed".equals(state)) {
			stateType = StateInformation.STATE_LEAVE_DESTRUCTED;
		} else if ("leave".equals(state)) {
			stateType = StateInformation.STATE_LEAVE;
		} else if ("attack".equals(state)) {
			stateType = StateInformation.STATE_ATTACK;
		} else if ("attack-begin".equals(state)) {
			stateType = StateInformation.STATE_ATTACK_BEGIN;
		} else if ("attack-end".equals(state)) {
			stateType = StateInformation.STATE_ATTACK_END;
		} else if ("attack-wait".equals(state)) {
			stateType = StateInformation.STATE_ATTACK_WAIT;
		} else if ("hide".equals(state)) {
			stateType = StateInformation.STATE_HIDE;
		} else if ("change-direction-left-to-right".equals(state)) {
			stateType = StateInformation.STATE_CHANGE_DIRECTION_LEFT_TO_RIGHT;
		} else if ("change-direction-right-to-left".equals(state)) {
			stateType = StateInformation.STATE_CHANGE_DIRECTION_RIGHT_TO_LEFT;
		}
		
		return stateType;
	}
	
	public static final ArrayList<Integer> parseStringToStateList(String str) {
		ArrayList<Integer> arr = null;
		
		if (str != null) {
			// Pieces are not trimmed, so "idle, attack" yields "idle" and " attack", and the
			// second decodes to STATE_UNKNOWN. "idle," yields only "idle", because split drops
			// trailing empty pieces.
			String[] strs = str.split(",");
			
			// The list is built whenever split gives at least one piece. An empty string gives one
			// empty piece, which becomes a single STATE_UNKNOWN, while "," alone gives no pieces
			// and leaves the result null.
			if (strs != null && (strs == null || strs.length != 0)) {
				arr = new ArrayList<Integer>();
				
				for (int i = 0; i < strs.length; i++) {
					int stateType = decodeStateString(strs[i]);
					// One entry per piece, in text order, with duplicates and unknown names kept.
					arr.add(new Integer(stateType));
				}
			}
		}
		
		// Null when the input is null or splits into no pieces.
		return arr;
	}
}
