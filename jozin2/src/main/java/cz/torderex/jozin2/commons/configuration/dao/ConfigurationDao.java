/*
 * Stores configuration rows through the container's JPA EntityManager. Reads use criteria queries
 * on the key attribute. Writes call merge, remove, persist or a bulk delete, then flush, so
 * database errors are raised inside the try blocks. They are logged and returned as false or null
 * instead of being thrown. Nothing here touches ConfigurationBean's cache, so a changed row is
 * seen there only after that key is cleared or its maxCacheAge passes.
 */
package cz.torderex.jozin2.commons.configuration.dao;

import cz.torderex.jozin2.commons.configuration.ConfigurationKey;
import cz.torderex.jozin2.modules.core.entities.ConfigurationEntity;

import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
public class ConfigurationDao implements ConfigurationDaoInterface {

  private static final Logger logger = LoggerFactory.getLogger(ConfigurationDao.class);

  @PersistenceContext
  protected EntityManager manager;

  @Override
  public List<ConfigurationEntity> loadAll() {
    CriteriaBuilder cb = manager.getCriteriaBuilder();
    CriteriaQuery<ConfigurationEntity> q = cb.createQuery(ConfigurationEntity.class);
    Root<ConfigurationEntity> c = q.from(ConfigurationEntity.class);
    q.select(c);
    // Returns every row in no defined order.
    return manager.createQuery(q).setFirstResult(0).getResultList();
  }

  @Override
  public Optional<ConfigurationEntity> findByKey(@NotNull String key) {
    CriteriaBuilder cb = manager.getCriteriaBuilder();
    CriteriaQuery<ConfigurationEntity> q = cb.createQuery(ConfigurationEntity.class);
    Root<ConfigurationEntity> c = q.from(ConfigurationEntity.class);
    // The query has no ordering, so if several rows share a key, which one is returned is up to
    // the database.
    q.select(c).where(cb.equal(c.get("key"), key));
    List<ConfigurationEntity> resultList = manager.createQuery(q).setFirstResult(0).getResultList();
    if (resultList != null && resultList.size() > 0) {
      return Optional.of(resultList.get(0));
    }
    return Optional.empty();
  }

  @Override
  public Optional<ConfigurationEntity> findByKey(@NotNull ConfigurationKey configurationKey) {
    return findByKey(configurationKey.getValue());
  }

  @Override
  public boolean update(@NotNull ConfigurationEntity configurationEntity) {
    boolean res = false;
    try {
      // merge copies the state onto a managed instance and leaves the argument detached. flush
      // runs the SQL now, so a constraint failure is caught here rather than at commit.
      manager.merge(configurationEntity);
      manager.flush();
      res = true;
    } catch (Exception e) {
      logger.error("Can not merge entity " + configurationEntity, e);
    }
    return res;
  }

  @Override
  public boolean delete(@NotNull ConfigurationEntity configurationEntity) {
    boolean res = false;
    try {
      // remove needs a managed entity, so a detached one is removed through the reference to its row.
      // A row that is gone throws, which is caught and reported as false.
      manager.remove(manager.getReference(ConfigurationEntity.class, configurationEntity.getId()));
      manager.flush();
      res = true;
    } catch (Exception e) {
      logger.error("Can not delete " + configurationEntity, e);
    }
    return res;
  }

  @Override
  public boolean delete(@NotNull String key) {
    CriteriaBuilder cb = manager.getCriteriaBuilder();
    CriteriaDelete<ConfigurationEntity> q = cb.createCriteriaDelete(ConfigurationEntity.class);
    Root<ConfigurationEntity> c = q.from(ConfigurationEntity.class);
    // A bulk delete runs directly in the database, bypassing entities already loaded in the
    // persistence context. The result is true when at least one row matched.
    q.where(cb.equal(c.get("key"), key));
    try {
      return manager.createQuery(q).executeUpdate() > 0;
    } catch (Exception e) {
      logger.error(MessageFormat.format("Can not delete configuration by key {0}", key), e);
    }
    return false;
  }

  @Override
  public ConfigurationEntity save(@NotNull ConfigurationEntity configurationEntity) {
    try {
      // The argument itself becomes managed and is returned. Callers must check for null, which is
      // the result of any failure.
      manager.persist(configurationEntity);
      manager.flush();
      return configurationEntity;
    } catch (ConstraintViolationException e) {
      Set<ConstraintViolation<?>> constraintViolations = e.getConstraintViolations();
      StringBuilder sb = new StringBuilder(256);
      for (ConstraintViolation<?> cv : constraintViolations) {
        // Gathers every violation's property path and constraint annotation into one log line,
        // separated by ";".
        sb.append("Validation Error On: " + cv.getPropertyPath().toString() + " - " + cv.getConstraintDescriptor().getAnnotation().toString()).append(";");
      }
      logger.error(sb.toString());
    } catch (Exception e) {
      logger.error("Can not persist " + configurationEntity, e);
    }
    return null;
  }
}
