/*
 * Reads and writes LDAP entries through the UnboundID SDK. Callers open a connection with
 * getConnection and pass it to every other method; nothing in this class closes it.
 * genObjectClassAttributes produces the objectClass attribute that add expects. Each LDAPException
 * is rethrown as a BusinessException naming the host, DN or schema.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.common.jdbc.FieldMap;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * 通过UnboundID SDK读写LDAP条目
 */
@Component
public class LdapGenericDao {

	public LDAPConnection getConnection(String host, int port, String bindDn, String password) {
		try {
			// The constructor connects and binds in one step, so a failed bind surfaces here.
			return new LDAPConnection(host, port, bindDn, password);
		} catch (LDAPException e) {
			throw new BusinessException(e, "连接LDAP[{0}:{1}]失败。", host, String.valueOf(port));
		}
	}

	/**
	 * @return 条目不存在时返回null
	 */
	public Entry getByDn(LDAPConnection connection, String dn) {
		try {
			// getEntry returns null when no entry has that DN.
			return connection.getEntry(dn);
		} catch (LDAPException e) {
			throw new BusinessException(e, "读取LDAP条目[{0}]失败。", dn);
		}
	}

	/**
	 * 从服务器的schema中读取对象类及其所有父类，生成objectClass属性
	 */
	public List<Attribute> genObjectClassAttributes(LDAPConnection connection, String objectClass) {
		try {
			Schema schema = connection.getSchema();
			ObjectClassDefinition definition = schema.getObjectClass(objectClass);
			if (definition == null) {
				// Thrown inside the try, but it is not an LDAPException, so it reaches the caller
				// unchanged.
				throw new BusinessException("LDAP中不存在对象类[{0}]。", objectClass);
			}
			List<String> names = new ArrayList<>();
			names.add(definition.getNameOrOID());
			// With true, ancestors are collected recursively, so the attribute lists the class
			// followed by all its superior classes.
			Set<ObjectClassDefinition> superClasses = definition.getSuperiorClasses(schema, true);
			for (ObjectClassDefinition superClass : superClasses) {
				names.add(superClass.getNameOrOID());
			}
			List<Attribute> attributes = new ArrayList<>();
			// A single objectClass attribute holding every collected name.
			attributes.add(new Attribute("objectClass", names));
			return attributes;
		} catch (LDAPException e) {
			throw new BusinessException(e, "读取LDAP的schema失败。");
		}
	}

	/**
	 * 在baseDn下新增条目，DN由rdnFieldName对应的值生成，值为空的字段不写入
	 */
	public Entry add(LDAPConnection connection, String baseDn, List<Attribute> objectClassAttributes,
			String rdnFieldName, String[] fieldNames, FieldMap values) {
		// The RDN value is read from the same map as the other fields.
		Entry entry = new Entry(LdapHelper.createDn(rdnFieldName, (String) values.get(rdnFieldName), baseDn));
		for (Attribute attribute : objectClassAttributes) {
			entry.addAttribute(attribute);
		}
		for (String fieldName : fieldNames) {
			Object value = values.get(fieldName);
			// Null values are skipped, and other values are written as their toString form.
			if (value != null) {
				entry.addAttribute(fieldName, value.toString());
			}
		}
		try {
			connection.add(entry);
			return entry;
		} catch (LDAPException e) {
			throw new BusinessException(e, "新增LDAP条目[{0}]失败。", entry.getDN());
		}
	}

	public Entry modify(LDAPConnection connection, Entry oldEntry, Entry newEntry) {
		// With true, attributes of the RDN are left out of the diff, so a changed RDN value is not
		// sent. When there are no differences, no modify request is made.
		List<Modification> modifications = Entry.diff(oldEntry, newEntry, true);
		try {
			if (!modifications.isEmpty()) {
				connection.modify(oldEntry.getDN(), modifications);
			}
			return newEntry;
		} catch (LDAPException e) {
			throw new BusinessException(e, "修改LDAP条目[{0}]失败。", oldEntry.getDN());
		}
	}

	public void deleteByDn(LDAPConnection connection, String dn) {
		try {
			// Standard LDAP rejects deleting an entry that still has children.
			connection.delete(dn);
		} catch (LDAPException e) {
			throw new BusinessException(e, "删除LDAP条目[{0}]失败。", dn);
		}
	}
}
