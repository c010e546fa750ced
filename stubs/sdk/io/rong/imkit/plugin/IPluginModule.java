// Stand-in for RongCloud IMKit 2.x IPluginModule: an entry of the conversation input's plugin panel.
package io.rong.imkit.plugin;

import android.content.Context;

public interface IPluginModule {
    String obtainTitle(Context context);
}
