/*
 * Reconfigures a particle emitter found in the scene by id. The first processing call applies the
 * parsed burst amount and any non-zero initial velocity limits. Later calls report done once the
 * emitter has no particles left. parseEvent reads these settings from XML attributes, including
 * whether the event blocks execution.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.ParticleEmitter;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

public class ControlParticleEmitterEvent extends AgentShooterEvent
{
	// ===================================================================
	// public constants
	public static final int EVENTID = "control-particle-emitter".hashCode();
	
	// ===================================================================
	// public data
	public int burstAmount=0;
	public float[] initialVelocityMin=null;
	public float[] initialVelocityMax=null;
	public int emitterId=0;
	
	// ===================================================================
	// private data
	private ParticleEmitter _emitter=null;
	
	// ===================================================================
	public ControlParticleEmitterEvent()
	{
		super(EVENTID);
	}

	@Override
	protected void disposeInternals()
	{
		_emitter=null;
	}

	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext, Scene scene, Player player)
	{
		boolean ret;
		// The cached _emitter marks setup as done, and the setup call always returns false, so
		// completion is only checked from the next call on.
		if(_emitter != null)
		{
			
			if(_emitter._particles.size()>0)
			{
				ret=false;
			}else
			{
				ret=true;
			}
		}else
		{
			// The cast expects the id to name a ParticleEmitter; an object of another type throws
			// ClassCastException here.
			_emitter=(ParticleEmitter)scene.objectIndex.findById(emitterId);
			_emitter.burstAmount=burstAmount;
			// A null limit means all three parsed components were zero, so the emitter keeps its
			// existing values.
			if(initialVelocityMax!=null){_emitter.initialVelocityMax=initialVelocityMax;}
			if(initialVelocityMin!=null){_emitter.initialVelocityMin=initialVelocityMin;}
			ret=false;
		}
		return ret;
	}

	@Override
	public void parseEvent(GenericXmlResourceParser parser)
	{
		emitterId=Convert.toHashcode(parser.getAttribute("emitter-id"));
		burstAmount=Convert.toInteger(parser.getAttribute("emitter-burst-amount"));
		blockExecution=Convert.toBoolean(parser.getAttribute("block-execution"));
		
		float initMaxX=Convert.toFloat(parser.getAttribute("emitter-inital-velocity-x-max"));
		float initMaxY=Convert.toFloat(parser.getAttribute("emitter-inital-velocity-y-max"));
		float initMaxZ=Convert.toFloat(parser.getAttribute("emitter-inital-velocity-z-max"));
		
		float initMinX=Convert.toFloat(parser.getAttribute("emitter-inital-velocity-x-min"));
		float initMinY=Convert.toFloat(parser.getAttribute("emitter-inital-velocity-y-min"));
		float initMinZ=Convert.toFloat(parser.getAttribute("emitter-inital-velocity-z-min"));
		// An all-zero triple is treated as not given. For example, max values 0, 0, 5 build {0, 0,
		// 5}, while 0, 0, 0 leaves initialVelocityMax null.
		if(initMaxX!=0 || initMaxY !=0 || initMaxZ !=0)
		{
			initialVelocityMax=new float[3];
			initialVelocityMax[0]=initMaxX;
			initialVelocityMax[1]=initMaxY;
			initialVelocityMax[2]=initMaxZ;
		}
		if(initMinX!=0 || initMinY !=0 || initMinZ !=0)
		{
			initialVelocityMin=new float[3];
			initialVelocityMin[0]=initMinX;
			initialVelocityMin[1]=initMinY;
			initialVelocityMin[2]=initMinZ;
		}
	}

}
