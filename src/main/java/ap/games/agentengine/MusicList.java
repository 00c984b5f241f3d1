package ap.games.agentengine;

import java.io.FileNotFoundException;
import java.util.HashMap;

import android.content.res.Resources;

import ap.io.ResourceManager;

/**
 * Music definitions by key; a key added again replaces the earlier definition.
 */
public final class MusicList {

    /**
     * Shared across the whole process; nothing in this class removes entries.
     */
    private static final HashMap<Integer, MusicDefinition> _definitions = new HashMap<Integer, MusicDefinition>();

    public static final void add(String resourceName, int key) {
        _definitions.put(key, new MusicDefinition(resourceName));
    }

    /**
     * Returns null when no definition was added under the key.
     */
    public static final MusicDefinition get(int key) {
        return _definitions.get(key);
    }

    public static final class MusicDefinition {

        public final String resourceName;

        /**
         * Only add creates definitions.
         */
        private MusicDefinition(String resourceName) {
            this.resourceName = resourceName;
        }

        /**
         * Looks up the sound resource of this name anew on every call.
         */
        public final ResourceManager.ResourceHandle getResourceHandle(Resources res) throws FileNotFoundException {
            return ResourceManager.getResource(res, resourceName, ResourceManager.RESOURCE_TYPE_SOUND);
        }
    }

    private MusicList() { }
}
