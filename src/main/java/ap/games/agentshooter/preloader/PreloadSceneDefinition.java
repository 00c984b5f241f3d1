/*
 * Loads a scene during preloading, either from a Scene object handed in or by building one from a
 * file name. A supplied scene is loaded, has the muzzle-flash sprites for the player's weapons
 * preloaded, and then has setAgentConstants(true) applied. A scene built from a file is only
 * constructed and loaded. Failures are rethrown as preloader exceptions that name the scene.
 */
package ap.games.agentshooter.preloader;

import ap.games.agentengine.preloader.ResourcePreloader;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterResourcePreloader;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.agentshooter.gameobjects.Scene;

public class PreloadSceneDefinition extends AgentShooterPreloadDefinition
{
	public static final String ERROR_SCENE_DEFINITION = "Scene (";
	// ---------------------------------------------
	private Scene mScene = null;
	private String mSceneFileName = null;
	
	/**
	 * Each constructor sets exactly one of the scene and the file name and leaves the other null.
	 */
	public PreloadSceneDefinition(Scene preloadScene)
	{
		super();
		mScene = preloadScene;
		mSceneFileName = null;
	}
	
	public PreloadSceneDefinition(String sceneFileName)
	{
		super();
		mScene = null;
		mSceneFileName = sceneFileName;
	}
	
	@Override
	protected void doPreload(AgentShooterGameContext gameContext, AgentShooterResourcePreloader preloader) throws ResourcePreloader.ResourcePreloaderException
	{
		try 
		{
			// The file-name branch stores the built scene in mScene, so a second call to doPreload
			// on the same definition takes this branch instead. When both fields are null, as
			// after dispose, nothing is loaded.
			if (mScene != null)
			{
				// SCENE GIVEN
				mScene.load(gameContext);

				preloadPlayerWeapons(preloader);
				mScene.setAgentConstants(true);
			}
			else if (mSceneFileName != null)
			{
				// FILE NAME GIVEN
				// LOAD THE SCENE INTO MEMORY
				mScene = new Scene(gameContext, mSceneFileName, true);
				mScene.load(gameContext);
			}
		} 
		catch (Exception e) 
		{
			// The scene is identified by its id string once mScene exists, otherwise by the file
			// name. If the Scene constructor throws, the file name is reported; if load throws
			// afterwards, the new scene's id is reported.
			String src = (mScene != null) ? mScene.getIdString() : mSceneFileName;
			throw new ResourcePreloader.ResourcePreloaderException(ERROR_SCENE_DEFINITION + src + ") could not be opened.", e);
		}
	}
	
	/**
	 * Preloads one muzzle-flash sprite, for the scene's default weapon, when the player cannot
	 * choose a weapon. Otherwise it preloads two, for the weapons in equipment spots 1 and 2. Each
	 * request passes a pool size of 40.
	 */
	private final void preloadPlayerWeapons(AgentShooterResourcePreloader preloader)
	{
		if (!GameProgress.canPlayerSelectWeapon())
		{
			preloader.preloadSprite(PlayerWeapon.getWeaponMuzzleFlashSpriteName(mScene.defaultWeapon), 40);
		}
		else
		{
			preloader.preloadSprite(PlayerWeapon.getWeaponMuzzleFlashSpriteName(GameProgress.getEquipment().weapons[GameProgress.Equipment.WEAPON_SPOT_1]), 40);
			preloader.preloadSprite(PlayerWeapon.getWeaponMuzzleFlashSpriteName(GameProgress.getEquipment().weapons[GameProgress.Equipment.WEAPON_SPOT_2]), 40);
		}
	}
	
	@Override
	protected void dispose() 
	{
		// The base class disposes first, and then the scene and file name references are dropped.
		super.dispose();

		mScene = null;
		mSceneFileName = null;
	}

}
