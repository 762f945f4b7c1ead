/*
 * Keeps one shared ConfigModel for the alpha player, created on the first getInstance call through
 * a holder class, with both orientation items set to aspect-fill scaling.
 */
package cn.v6.sixroom.video.special.utils;

import com.ss.ugc.android.alpha_player.model.ScaleType;
import com.ss.ugc.android.alphavideoplayer.model.ConfigModel;

/** The alpha player's layout config: the file fills the view in both orientations. */
public class ConfigModelWrap {
    private final ConfigModel configModel = new ConfigModel();

    private ConfigModelWrap() {
        // The item takes the scale type as its enum ordinal, not the enum itself.
        configModel.setPortraitItem(new ConfigModel.Item("", ScaleType.ScaleAspectFill.ordinal()));
        configModel.setLandscapeItem(new ConfigModel.Item("", ScaleType.ScaleAspectFill.ordinal()));
    }

    private static class Holder {
        /**
         * The JVM initializes Holder once, on first access, so the instance is built once without
         * locking.
         */
        private static final ConfigModelWrap INSTANCE = new ConfigModelWrap();
    }

    public static ConfigModelWrap getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Every caller gets the same mutable model, so a change made through it is seen by all.
     */
    public ConfigModel getConfigModel() {
        return configModel;
    }
}
