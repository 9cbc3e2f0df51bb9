/*
 * Local contract for reading and writing configuration rows by entity or by key. Lookups report no
 * match as an empty Optional. In ConfigurationDao, writes report failure as false or null rather
 * than by throwing.
 */
package cz.torderex.jozin2.commons.configuration.dao;

import cz.torderex.jozin2.commons.configuration.ConfigurationKey;
import cz.torderex.jozin2.modules.core.entities.ConfigurationEntity;

import java.util.List;
import java.util.Optional;

import javax.ejb.Local;
import javax.validation.constraints.NotNull;

@Local
public interface ConfigurationDaoInterface{
  List<ConfigurationEntity> loadAll();
  Optional<ConfigurationEntity> findByKey(@NotNull String key);
  Optional<ConfigurationEntity> findByKey(@NotNull ConfigurationKey configurationKey);
  boolean update(@NotNull ConfigurationEntity configurationEntity);
  boolean delete(@NotNull ConfigurationEntity configurationEntity);
  boolean delete(@NotNull String key);
  ConfigurationEntity save(@NotNull ConfigurationEntity configurationEntity);
}
