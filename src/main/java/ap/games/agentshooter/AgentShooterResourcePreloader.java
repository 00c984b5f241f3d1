/*
 * Preloader for the shooter game. It wraps scene files, scenes, sprites and prefabs in preload
 * definitions and hands them to the base preloader's preloadDefinition, with or without a
 * completion callback. configPreloader queues a fixed set of sounds and sprite pools.
 * openPreloadFile passes a named preload file, together with this preloader, to the resource
 * parser.
 */
package ap.games.agentshooter;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.parsers.ResourcePreloaderParser;
import ap.games.agentengine.preloader.PreloadDefinition;
import ap.games.agentengine.preloader.ResourcePreloader;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.preloader.PreloadPrefabDefinition;
import ap.games.agentshooter.preloader.PreloadSceneDefinition;
import ap.games.agentshooter.preloader.PreloadSpriteDefinition;

public class AgentShooterResourcePreloader extends ResourcePreloader {
    public AgentShooterResourcePreloader(AgentGameContext gameContext) {
        super(gameContext);
    }

    public void openPreloadFile(String preloadName) throws ResourcePreloaderParser.ParserException {
        // Parses the named file using the game context's context and this preloader; parse
        // failures surface as ParserException.
        ResourcePreloaderParser.parseResourcePreloader(getGameContext().context, this, preloadName, "");
    }

    /**
     * The sprite counts are pool sizes: 80 for bullet holes and 10 for the episode-specific
     * sprite.
     */
    public void configPreloader() throws Exception {
        preloadSound(AgentConstants.screenMessageSound);
        preloadSprite(AgentConstants.sprite_Bullethole, 80);
        preloadSound(AgentConstants.sound_Ricochet1);
        preloadSound(AgentConstants.sound_Ricochet2);
        preloadSound(AgentConstants.sound_Ricochet3);
        preloadSound(AgentConstants.sound_ImpactWood);
        preloadSound(AgentConstants.sound_ImpactMetal);
        preloadSound(AgentConstants.sound_Grenade);
        preloadSound(AgentConstants.screenMessageSound);

        // Episode 5 preloads the acid spit pool in place of the glass bullet hole pool, so
        // GameProgress.currentEpisode must be set before this runs.
        if (GameProgress.currentEpisode.getEpisodeNumber() == 5) {
            preloadSprite(AgentConstants.sprite_AcidSpit, 10);
        } else {
            preloadSprite(AgentConstants.sprite_GlassBullethole, 10);
        }
    }

    /**
     * Overloads without a callback pass null, so the definition is queued with no callback
     * attached.
     */
    public final void preloadScene(final String sceneFileName) {
        preloadScene(sceneFileName, null);
    }

    public final void preloadScene(final String sceneFileName, final PreloadDefinition.PreloadDefinitionCallback callback) {
        preloadDefinition(new PreloadSceneDefinition(sceneFileName), callback);
    }

    public final void preloadScene(Scene scene) {
        preloadScene(scene, null);
    }

    public final void preloadScene(Scene scene, final PreloadDefinition.PreloadDefinitionCallback callback) {
        preloadDefinition(new PreloadSceneDefinition(scene), callback);
    }

    public final void preloadSprite(final String spriteName, final int poolSize) {
        preloadSprite(spriteName, poolSize, null);
    }

    public final void preloadSprite(final String spriteName, final int poolSize, final PreloadDefinition.PreloadDefinitionCallback callback) {
        preloadDefinition(new PreloadSpriteDefinition(spriteName, poolSize), callback);
    }

    public final void preloadPrefab(final String prefabName, final int poolSize) {
        preloadPrefab(prefabName, poolSize, null);
    }

    public final void preloadPrefab(final String prefabName, final int poolSize, final PreloadDefinition.PreloadDefinitionCallback callback) {
        preloadDefinition(new PreloadPrefabDefinition(prefabName, poolSize), callback);
    }

    /**
     * Final so that subclasses cannot change teardown; it only runs the base dispose.
     */
    public final void dispose() {
        super.dispose();
    }
}
