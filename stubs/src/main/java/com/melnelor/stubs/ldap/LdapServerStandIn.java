/*
 * Stand-in for the LDAP server that the security centre keeps users in step with: UnboundID's real
 * InMemoryDirectoryServer, listening on localhost at dist.dasc.ldap.serverPort, with the base DN, the bind DN and
 * password, and the user container of application.properties (system properties override them, as in Spring). Like OpenLDAP,
 * it checks a bind against a {SSHA} userPassword. Started by the tests and the example.
 */
package com.melnelor.stubs.ldap;

import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SaltedMessageDigestInMemoryPasswordEncoder;
import com.unboundid.ldap.sdk.DN;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.MessageDigest;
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
		config.setPasswordEncoders(new SaltedMessageDigestInMemoryPasswordEncoder("{SSHA}",
				Base64PasswordEncoderOutputFormatter.getInstance(), MessageDigest.getInstance("SHA-1"), 8, true, true));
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
