/*
 * Base class for HUD components in this engine that narrows the generic engine callbacks to this
 * engine's types. Each generic override casts the GameContext to AgentGameContext (and the
 * Renderer to AgentSoftwareRenderer for draw) and forwards it to an overload that subclasses
 * implement. The casts throw ClassCastException if the engine passes other context or renderer
 * types. Touch, resource allocation and initialization overloads default to doing nothing, so
 * subclasses override only the hooks they need; draw and dispose must be implemented.
 */
package ap.games.agentengine.hud;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.AgentSoftwareRenderer;
import ap.games.engine.GameContext;
import ap.games.engine.HUDComponent;
import ap.games.engine.IPlayer;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public abstract class AgentHUDComponent extends HUDComponent {

	/**
	 * Id that HUDScreenMessages returns from getId.
	 */
	public static final int HUD_COMPONENT_SCREENMESSAGES = 82028058;
	
	public AgentHUDComponent() {
		super();
	}
	
	public AgentHUDComponent(boolean doesTakeTouchInput) {
		super(doesTakeTouchInput);
	}
	

	/**
	 * Final, so subclasses cannot bypass the cast; they override the AgentGameContext overload
	 * below instead.
	 */
	@Override
	protected final void initialize(GameContext gameContext) {
		initialize((AgentGameContext)gameContext);
	}
	
	@Override
	public final void allocResources(GameContext gameContext) throws Exception {
		allocResources((AgentGameContext)gameContext);
	}

	/**
	 * Not final, unlike initialize and allocResources, so a subclass may override the generic draw
	 * and skip the casting route.
	 */
	@Override
	public void draw(Renderer renderer, GameContext gameContext, IPlayer player) throws RendererException {
		draw( (AgentSoftwareRenderer)renderer, (AgentGameContext)gameContext, player);
	}

	@Override
	public void onTouch(TouchEvent touchEvent, GameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
		onTouch(touchEvent, (AgentGameContext)gameContext, player, tx, ty);
	}
	
	@Override
	public void onTouchEnd(TouchEvent touchEvent, GameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
		onTouchEnd(touchEvent, (AgentGameContext)gameContext, player, tx, ty);
	}
	
	/**
	 * No-op default, so components that ignore touch need no override.
	 */
	public void onTouch(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
		;;;
	};
	
	public void onTouchEnd(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
		;;;
	};
	
	@Override
	public abstract void dispose();

	public abstract void draw(AgentSoftwareRenderer renderer, AgentGameContext gameContext, IPlayer player) throws RendererException;

	public void allocResources(AgentGameContext gameContext) throws Exception {
		;;;
	}
	
	protected void initialize(AgentGameContext agc) {
		;;;
	}

}
