// Stand-in for RongCloud IMKit 2.x RongExtension: the conversation input bar, holding the plugin panel's
// modules. It starts with the kit's default plugins (picture, voice call, video call).
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final List<IPluginModule> mPlugins = new ArrayList<>();

    public RongExtension(Context context) {
        super(context);
        addDefaultPlugins();
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDefaultPlugins();
    }

    public RongExtension(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addDefaultPlugins();
    }

    private void addDefaultPlugins() {
        mPlugins.add(new TitledPlugin("图片"));
        mPlugins.add(new TitledPlugin("语音聊天"));
        mPlugins.add(new TitledPlugin("视频聊天"));
    }

    /** The live list: removing from it removes the plugin. */
    public List<IPluginModule> getPluginModules() {
        return mPlugins;
    }

    public void removePlugin(IPluginModule plugin) {
        mPlugins.remove(plugin);
    }

    private static class TitledPlugin implements IPluginModule {
        private final String mTitle;

        TitledPlugin(String title) {
            mTitle = title;
        }

        @Override
        public String obtainTitle(Context context) {
            return mTitle;
        }
    }
}
