/*
 * Stand-in for the LDAP server that the security centre keeps users in step with: UnboundID's real
 * InMemoryDirectoryServer, listening on localhost at dist.dasc.ldap.serverPort, with the base DN, the bind DN and
 * password, and the user container of application.properties (system properties override them, as in Spring). Started by the tests and the example.
 */
package com.melnelor.stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.Schema;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

public class LdapServerStandIn {

	private static InMemoryDirectoryServer server;

	public static synchronized InMemoryDirectoryServer start() throws Exception {
		if (server != null) {
			return server;
		}
		Properties settings = new Properties();
		try (InputStream in = LdapServerStandIn.class.getResourceAsStream("/application.properties")) {
			settings.load(in);
		}
		settings.putAll(System.getProperties());
		String baseDn = settings.getProperty("dist.dasc.ldap.baseDn");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
		// like OpenLDAP, also accept the long name localityName for the attribute l
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry("cn=schema",
				new Attribute("attributeTypes", "( 2.5.4.7 NAME ( 'l' 'localityName' ) SUP name )")))));
		config.addAdditionalBindCredentials(settings.getProperty("dist.dasc.ldap.bindUserDn"),
				settings.getProperty("dist.dasc.ldap.bindUserPassword"));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
				InetAddress.getByName(settings.getProperty("dist.dasc.ldap.serverName")),
				Integer.parseInt(settings.getProperty("dist.dasc.ldap.serverPort")), null));
		InMemoryDirectoryServer started = new InMemoryDirectoryServer(config);
		started.startListening();
		started.add("dn: " + baseDn, "objectClass: top", "objectClass: domain",
				"dc: " + new DN(baseDn).getRDN().getAttributeValues()[0]);
		DN container = new DN(settings.getProperty("dist.dasc.ldap.userContainerDn"));
		started.add("dn: " + container, "objectClass: top", "objectClass: organizationalUnit",
				"ou: " + container.getRDN().getAttributeValues()[0]);
		server = started;
		return server;
	}
}
