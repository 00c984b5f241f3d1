/*
 * Process-wide static settings: the game's UUID, the device name, and a check of that name against
 * a fixed list of model strings that decides whether the legacy sound-pool path applies.
 */
package ap.games.engine;

import ap.common.Util;

import java.util.UUID;

public class EngineInfo {
    public static UUID gameUUID = null;
    public static String deviceName;

    public static final String legacySoundPoolDeviceNames[] = {
            "SPH-D710",
            "GT-I9100T",
            "SHW-M250K",
            "SHW-M250L",
            "SHW-M250S",
            "GT-I9103",
            "GT-I9100",
            "SC-02C"
    };

    /**
     * deviceName must be set before this is called. A name in the list gives true.
     */
    public static final boolean isLegacySoundPoolDevice() {
        int count = legacySoundPoolDeviceNames.length;
        for(int index = 0; index < count; index++)
            if(Util.StringUtil.compareStrings(deviceName, legacySoundPoolDeviceNames[index]))
                return true;

        // A name not in the list gives false on one processor or fewer, and true on any other
        // device.
        if(Runtime.getRuntime().availableProcessors() <= 1)
            return false;

        return true;
    }
}
