/*
 * Adapts the engine's generic HUD component API to the shooter game. Each generic hook
 * (initialize, draw, onTouch, onTouchEnd, allocResources) casts the context, renderer and player
 * it receives to the shooter types and forwards them to an overload taking those types. Subclasses
 * override only those typed overloads; initialize and allocResources are final here, so they
 * cannot bypass the casts. Passing any non-shooter object makes the cast throw ClassCastException.
 * The typed initialize, touch and allocation overloads do nothing by default, while draw and
 * dispose must be supplied by every concrete component. The class also holds integer identifiers
 * for several HUD components.
 */
package ap.games.agentshooter.hud;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.AgentSoftwareRenderer;
import ap.games.agentengine.hud.AgentHUDComponent;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.IPlayer;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.RendererException;

public abstract class AgentShooterHUDComponent extends AgentHUDComponent {
	/**
	 * The four identifiers are fixed, all different from one another, and are used as they stand.
	 */
	public static final int HUD_COMPONENT_SPRITEOVERLAY = 2904292;
	public static final int HUD_COMPONENT_DUEL = 83020492;
	public static final int HUD_COMPONENT_SCREENMESSAGES = 82028058;
	public static final int HUD_COMPONENT_GRENADEFLASH = 820482012;

	public AgentShooterHUDComponent() {
		super();
	}

	public AgentShooterHUDComponent(boolean bubbleOffEvent) {
		super(bubbleOffEvent);
	}

	/**
	 * @see ap.games.agentengine.hud.AgentHUDComponent#initialize(ap.games.agentengine.AgentGameContext)
	 */
	@Override
	protected final void initialize(AgentGameContext gameContext) {
		initialize((AgentShooterGameContext) gameContext);
	}

	/**
	 * Empty by default; subclasses override this to set up state once the shooter context is
	 * available.
	 */
	protected void initialize(AgentShooterGameContext gameContext) {

	}

	/**
	 * @see ap.games.agentengine.hud.AgentHUDComponent#draw(ap.games.agentengine.AgentSoftwareRenderer,
	 *      ap.games.agentengine.AgentGameContext,
	 *      ap.games.engine.IPlayer)
	 */
	@Override
	public void draw(
			AgentSoftwareRenderer renderer,
			AgentGameContext gameContext,
			IPlayer player)
			throws RendererException {
		// All three arguments must be shooter types, or the casts throw before any subclass code
		// runs.
		draw((AgentShooterSoftwareRenderer) renderer,
				(AgentShooterGameContext) gameContext, (Player) player);
	}

	/**
	 * @see ap.games.agentengine.hud.AgentHUDComponent#onTouch(ap.games.engine.input.TouchEvent,
	 *      ap.games.engine.GameContext, ap.games.engine.IPlayer, float, float)
	 */
	@Override
	public void onTouch(
			TouchEvent touchEvent,
			GameContext renderContext,
			IPlayer player,
			float touchX,
			float touchY)
			throws Exception {
		// Touch starts and ends are forwarded the same way, with the touch coordinates passed
		// through unchanged.
		onTouch(touchEvent, (AgentShooterGameContext) renderContext,
				(Player) player, touchX, touchY);
	}

	/**
	 * @see ap.games.agentengine.hud.AgentHUDComponent#onTouchEnd(ap.games.engine.input.TouchEvent,
	 *      ap.games.engine.GameContext, ap.games.engine.IPlayer, float, float)
	 */
	@Override
	public void onTouchEnd(
			TouchEvent touchEvent,
			GameContext renderContext,
			IPlayer player,
			float touchX,
			float touchY)
			throws Exception {
		onTouchEnd(touchEvent, (AgentShooterGameContext) renderContext,
				(Player) player, touchX, touchY);
	}

	/**
	 * Both typed touch handlers are no-ops, so a component only overrides the events it reacts to.
	 */
	public void onTouch(
			TouchEvent touchEvent, AgentShooterGameContext renderContext,
			Player player, float touchX, float touchY) throws Exception {

	}

	public void onTouchEnd(
			TouchEvent touchEvent, AgentShooterGameContext renderContext,
			Player player, float touchX, float touchY) throws Exception {

	}

	/**
	 * @see ap.games.agentengine.hud.AgentHUDComponent#allocResources(ap.games.agentengine.AgentGameContext)
	 */
	@Override
	public final void allocResources(AgentGameContext gameContext)
			throws Exception {
		// Final, so resource allocation always arrives through the typed overload below.
		allocResources((AgentShooterGameContext) gameContext);
	}

	public void allocResources(AgentShooterGameContext gameContext)
			throws Exception {

	}

	/**
	 * @see ap.games.agentengine.hud.AgentHUDComponent#dispose()
	 */
	@Override
	public abstract void dispose();

	public abstract void draw(
			AgentShooterSoftwareRenderer renderer,
			AgentShooterGameContext gameContext,
			Player player)
			throws RendererException;

}
