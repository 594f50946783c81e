// Stand-in for the Smooch chat SDK (not served; a chat service): holds the app id it is given.
package io.smooch.core;

public class Settings {
    public final String appId;

    public Settings(String appId) {
        this.appId = appId;
    }
}
