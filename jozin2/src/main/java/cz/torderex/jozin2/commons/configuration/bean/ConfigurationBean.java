/*
 * Caches configuration rows read through ConfigurationDaoInterface and turns their string values
 * into typed results. The find method is the single path to the database: on a miss it loads the
 * row and caches it if found, and on a hit it reloads only when the row's maxCacheAge is set and
 * has elapsed. The typed getters all go through find and return empty, or an empty list, when the
 * row or its value is missing. The map only exists after the container calls postConstruct, and
 * the clear methods drop entries so the next find rereads the database.
 */
package cz.torderex.jozin2.commons.configuration.bean;

import cz.torderex.jozin2.commons.configuration.ConfigurationKey;
import cz.torderex.jozin2.commons.configuration.TimeCacheItem;
import cz.torderex.jozin2.commons.configuration.dao.ConfigurationDaoInterface;
import cz.torderex.jozin2.modules.core.entities.ConfigurationEntity;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.ejb.Local;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
@Local
public class ConfigurationBean implements Serializable {

  private static final Logger logger = LoggerFactory.getLogger(ConfigurationBean.class);
  private static final String LIST_SEPARATOR = ";";

  @Inject
  private ConfigurationDaoInterface configurationDaoInterface;

  /**
   * Shared by every caller of this application-scoped bean, hence the concurrent map. Only rows
   * that were found are stored, so a missing key queries the database on every call.
   */
  private Map<String, TimeCacheItem> configCache;

  @PostConstruct
  public void postConstruct() {
    configCache = new ConcurrentHashMap<>(10);
  }

  /**
   * Uses load time only and ignores maxCacheAge. For example, MINUTES and 5 give 300000 ms: an
   * entry loaded 301000 ms ago is dropped, one loaded exactly 300000 ms ago stays. A null amount
   * throws on unboxing.
   */
  public void cleanCacheOlderThen(TimeUnit timeUnit, Integer amount) {
    long old = timeUnit.toMillis(amount);
    long now = System.currentTimeMillis();
    configCache.values().removeIf(item -> now - item.getLoadTimestamp() > old);
  }

  public void clearCacheKey(ConfigurationKey key) {
    clearCacheKey(key.getValue());
  }

  public void clearCacheKey(String key) {
    if (configCache.containsKey(key)) {
      configCache.remove(key);
    }
  }

  public void clearCache() {
    configCache.clear();
  }

  public Optional<ConfigurationEntity> find(String key) {
    TimeCacheItem timeCacheItem = configCache.get(key);
    if (timeCacheItem != null) {
      // maxCacheAge is compared as milliseconds. With 60000, an entry loaded at 1000000 is
      // reloaded by a call at 1060001. With null the entry stays until it is cleared.
      if (timeCacheItem.getConfigurationEntity().getMaxCacheAge() != null && System.currentTimeMillis() - timeCacheItem.getLoadTimestamp() > timeCacheItem.getConfigurationEntity().getMaxCacheAge()) {
        Optional<ConfigurationEntity> byKey = configurationDaoInterface.findByKey(key);
        // If the row is gone from the database, the old entity is still returned. Its timestamp is
        // not reset, so every later call queries again. A new row gets a new entry, so no caller sees
        // one half updated.
        timeCacheItem = byKey.map(k -> new TimeCacheItem(System.currentTimeMillis(), k)).orElse(timeCacheItem);
        configCache.put(key, timeCacheItem);
      }
      return Optional.of(timeCacheItem.getConfigurationEntity());
    } else {
      // Miss path: an empty result is returned as is and leaves nothing in the cache.
      Optional<ConfigurationEntity> byKey = configurationDaoInterface.findByKey(key);
      byKey.ifPresent(c -> configCache.put(key, new TimeCacheItem(System.currentTimeMillis(), c)));
      return byKey;
    }
  }

  public Optional<ConfigurationEntity> find(@NotNull ConfigurationKey configurationKey) {
    return find(configurationKey.getValue());
  }

  public Optional<Integer> getInteger(@NotNull ConfigurationKey key) {
    return getInteger(key.getValue());
  }

  /**
   * An unparsable value is logged and reported as empty, the same as a missing row. parseInt does
   * not trim, so "12 " gives empty.
   */
  public Optional<Integer> getInteger(String key) {
    Optional<ConfigurationEntity> configurationEntity = find(key);
    if (configurationEntity.isPresent()) {
      String value = configurationEntity.get().getValue();
      if (value != null) {
        try {
          return Optional.of(Integer.parseInt(value));
        } catch (NumberFormatException e) {
          logger.error(MessageFormat.format("Can not format value {0} to valid integer for key {1}", value, key), e);
        }
      }
    }
    return Optional.empty();
  }

  public Optional<Boolean> getBoolean(@NotNull ConfigurationKey configurationKey) {
    return getBoolean(configurationKey.getValue());
  }

  public Optional<Boolean> getBoolean(@NotNull String key) {
    Optional<ConfigurationEntity> ce = find(key);
    if (ce.isPresent()) {
      String value = ce.get().getValue();
      if (value != null) {
        // Only "true", in any letter case, gives true. Any other text, such as "yes" or "", gives
        // false rather than empty.
        return Optional.of(Boolean.parseBoolean(value));
      }
    }
    return Optional.empty();
  }

  public Optional<String> getString(@NotNull ConfigurationKey key) {
    return getString(key.getValue());
  }

  public Optional<String> getString(@NotNull String key) {
    Optional<ConfigurationEntity> ce = find(key);
    if (ce.isPresent()) {
      String value = ce.get().getValue();
      if (value != null) {
        return Optional.of(value);
      }
    }
    return Optional.empty();
  }

  public List<String> getStringList(@NotNull ConfigurationKey key) {
    return getStringList(key.getValue());
  }

  public List<String> getStringList(@NotNull String key) {
    Optional<ConfigurationEntity> configurationEntity = find(key);
    if (configurationEntity.isPresent()) {
      String value = configurationEntity.get().getValue();
      if (value != null) {
        // Splits on ";" and trims each part. "a; b ;" gives [a, b] because split drops trailing
        // empty parts, but "a;;b" keeps an empty middle item and "" gives a list with one empty
        // string.
        return Arrays.asList(value.split(LIST_SEPARATOR)).stream().map(String::trim).collect(Collectors.toList());
      } else {
        return Collections.emptyList();
      }
    } else {
      return Collections.emptyList();
    }
  }
}
