/*
 * Maps a gateway row of system.gateway with its title, description, service and payment URLs and
 * two validated e-mail addresses. Gateways are linked to partners only through system.rule rows,
 * and the native queries walk that join. They list a partner's gateways after matching both
 * partner id and stored password, optionally narrowed to one gateway or to rule processor names.
 * Other queries search by regex mask with a matching count, count a gateway's rules and find the
 * gateway of a rule. Rules can be carried on the instance in a transient list that is never
 * persisted, and dateCreated is filled before the first insert.
 */
package cz.torderex.jozin2.modules.core.entities;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Definice brany a jejich pravidel
 */
@Entity
@Table(name = "gateway", schema = "system")
@NamedQueries({
	// Loads several gateways in one query from the collection bound to idList.
	@NamedQuery(name = "GatewayEntity.findByIdList", query = "select g from GatewayEntity g where g.id in :idList")
})
@NamedNativeQueries({
		// findForPartnerByProcessors groups by the rule keyword as well as the gateway columns, so
		// a gateway appears once per distinct keyword of its matching rules, ordered by keyword.
		// The other partner queries use DISTINCT and return each gateway once. The mask count
		// wraps a query grouped by g.id, so it counts gateways rather than rules. Every partner
		// query returns rows only when partnerID and password match the same base_partner row.
		@NamedNativeQuery(
				name = "GatewayEntity.PRSMSSettingsCount",
				query = "SELECT count(r.id) FROM system.rule r WHERE r.gateway_id = :gatewayID"),
		@NamedNativeQuery(
				name = "GatewayEntity.findForPartnerByProcessors",
				query = "SELECT\n" +
						"\tgw.id,\n" +
						"\tgw.customer_email,\n" +
						"\tgw.date_created,\n" +
						"\tgw.description,\n" +
						"\tgw.forward_email,\n" +
						"\tgw.title,\n" +
						"\tgw.service_url,\n" +
						"\tgw.payment_url\n" +
						"FROM system.gateway gw\n" +
						"\tJOIN system.rule r ON r.gateway_id = gw.id\n" +
						"\tJOIN system.base_partner b ON b.id = r.partner_id\n" +
						"WHERE b.password = :password\n" +
						"\t\t\tAND b.id = :partnerID\n" +
						"\t\t\tAND r.processor_name IN :processorList\n" +
						"GROUP BY gw.id, gw.customer_email, gw.date_created,\n" +
						"\tgw.description, gw.forward_email, gw.title,\n" +
						"\tgw.service_url, gw.payment_url, r.str_keyword\n" +
						"ORDER BY r.str_keyword",
				resultClass = GatewayEntity.class
				),
				@NamedNativeQuery(name = "GatewayEntity.findForPartner", query = "SELECT DISTINCT gw.* FROM system.gateway gw \n"
						+ "\tJOIN system.rule r ON r.gateway_id = gw.id\n"
						+ "\tJOIN system.base_partner b ON b.id = r.partner_id\n"
						+ "\tWHERE b.password = :password AND  b.id = :partnerID", resultClass = GatewayEntity.class),
				@NamedNativeQuery(name = "GatewayEntity.findForPartnerAndGatewayID", query = "SELECT DISTINCT gw.* FROM system.gateway gw \n"
						+ "\tJOIN system.rule r ON r.gateway_id = gw.id\n"
						+ "\tJOIN system.base_partner b ON b.id = r.partner_id\n"
						+ "\tWHERE b.password = :password AND  b.id = :partnerID AND gw.id = :gatewayID", resultClass = GatewayEntity.class),
				@NamedNativeQuery(name = "GatewayEntity.findAllByMask", query = "SELECT g.* FROM system.gateway g JOIN system.rule r ON r.gateway_id = g.id "
						+ "WHERE g.customer_email ~* :mask OR title ~* :mask OR g.description ~* :mask OR r.str_keyword ~* :mask\n"
						+ "\tGROUP BY g.id, g.customer_email, g.date_created, g.description, g.forward_email, g.title, g.service_url ORDER BY g.title ASC", resultClass = GatewayEntity.class),
				@NamedNativeQuery(name = "GatewayEntity.findAllByMask.count", query = "SELECT count(1) FROM (\n"
						+ "SELECT g.id FROM system.gateway g JOIN system.rule r ON r.gateway_id = g.id "
						+ "WHERE g.customer_email ~* :mask OR title ~* :mask OR g.description ~* :mask OR r.str_keyword ~* :mask\n"
						+ "GROUP BY g.id ) foo"),
				@NamedNativeQuery(
						name = "GatewayEntity.findByRuleID",
						query = "SELECT g.* FROM system.gateway g JOIN system.rule r ON r.gateway_id = g.id WHERE r.id = :ruleID",
						resultClass = GatewayEntity.class) })
@XmlRootElement
public class GatewayEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	// Ids come from system.gateway_id_seq one value per insert, because allocationSize 1 makes the
	// provider read the sequence each time instead of reserving a block.
	@Id
	@Column(name = "id")
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "gateway_id_seq")
	@SequenceGenerator(
			name = "gateway_id_seq",
			sequenceName = "gateway_id_seq",
			allocationSize = 1,
			schema = "system")

	private Integer id;

	// Required by validation; prePersist fills it before insert when absent.
	@NotNull
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_created")
	private Date dateCreated;

	@Column(name = "title", length = 256)
	@NotNull()
	private String title;

	@Column(name = "description", columnDefinition = "text")
	@NotNull
	private String description;

	// Accepts one address made of a local part, @, a domain and a final label of two or more
	// letters. Null passes because @Pattern skips null values, but an empty string fails.
	@Column(name = "forward_email", length = 256)
	@Pattern(
			regexp = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
			message = "{register.email.invalid-format}")
	private String forwardEmail;

	// Same address rule as forwardEmail, plus an extra alternative that also accepts an empty
	// string.
	@Column(name = "customer_email", length = 256)
	@Pattern(
			regexp = "(^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$)||^$",
			message = "{register.email.invalid-format}")
	private String customerEmail;


	// Required; the native queries return it from the service_url column.
	@Column(name = "service_url")
	@NotNull
	private String serviceUrl;

	// The Java name differs from the payment_url column, so JPQL must use paymentPropagationUrl
	// while native SQL uses payment_url.
	@Column(name = "payment_url")
	private String paymentPropagationUrl;

	// Not mapped, so it is null after loading until set through setTransientRuleEntityList.
	@Transient
	private List<RuleEntity> transientRuleEntityList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<RuleEntity> getTransientRuleEntityList() {
		return transientRuleEntityList;
	}

	public void setTransientRuleEntityList(List<RuleEntity> transientRuleEntityList) {
		this.transientRuleEntityList = transientRuleEntityList;
	}

	public String getForwardEmail() {
		return forwardEmail;
	}

	public void setForwardEmail(String forwardEmail) {
		this.forwardEmail = forwardEmail;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	// Runs only before insert; an existing dateCreated is kept.
	@PrePersist
	public void prePersist() {
		if (dateCreated == null) {
			dateCreated = Calendar.getInstance().getTime();
		}
	}

	// Gateways are equal only when both have the same non-null id, so an unsaved instance with a
	// null id equals only itself.
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		GatewayEntity that = (GatewayEntity) o;

		if (id == null || !id.equals(that.id))
			return false;

		return true;
	}

	// Returns 0 while id is null, so an instance's hash changes once an id is assigned.
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getPaymentPropagationUrl() {
		return paymentPropagationUrl;
	}

	public void setPaymentPropagationUrl(String paymentPropagationUrl) {
		this.paymentPropagationUrl = paymentPropagationUrl;
	}
}
