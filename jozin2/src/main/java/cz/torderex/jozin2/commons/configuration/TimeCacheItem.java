package cz.torderex.jozin2.commons.configuration;

import cz.torderex.jozin2.modules.core.entities.ConfigurationEntity;

/**
 * A mutable cache entry that pairs a configuration row with the epoch-millisecond time it was
 * loaded. ConfigurationBean puts a new entry in its place when the row's maximum cache age has
 * passed.
 */
public class TimeCacheItem {
  private long loadTimestamp;
  private ConfigurationEntity configurationEntity;

  public TimeCacheItem(long loadTimestamp, ConfigurationEntity configurationEntity) {
    this.loadTimestamp = loadTimestamp;
    this.configurationEntity = configurationEntity;
  }

  public ConfigurationEntity getConfigurationEntity() {
    return configurationEntity;
  }

  public long getLoadTimestamp() {
    return loadTimestamp;
  }

  public void setLoadTimestamp(long loadTimestamp) {
    this.loadTimestamp = loadTimestamp;
  }

  public void setConfigurationEntity(ConfigurationEntity configurationEntity) {
    this.configurationEntity = configurationEntity;
  }
}
