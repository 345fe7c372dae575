// Stand-in for QuickSDK's AppConfig, which cannot be had here. It reads the config file that the
// app ships, quicksdk_config.properties.
package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
  private static final String CONFIG_FILE = "quicksdk_config.properties";
  private static AppConfig instance;
  private final Properties values = new Properties();

  public static synchronized AppConfig getInstance() {
    if (instance == null) {
      AppConfig config = new AppConfig();
      try (InputStream in = AppConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
        config.values.load(in);
      } catch (IOException e) {
        throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
      }
      instance = config;
    }
    return instance;
  }

  public String getConfigValue(String key) {
    return values.getProperty(key);
  }
}
