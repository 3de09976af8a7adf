/*
 * Mirrors users into an LDAP directory while the realtimeSyncUser property reads "true". add and
 * modify both go through saveUser, which maps the JSON to LDAP attributes, builds the DN from the
 * RDN field and container DN, and either creates an entry with the configured object class or
 * replaces changed attributes on the existing one. delete removes the entry only if it exists. All
 * calls share one LDAPConnection that is opened lazily and reconnected under the instance lock,
 * and LDAP failures surface as BusinessException.
 */
package com.melnelor.dasc.account.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.common.jdbc.FieldMap;
import com.melnelor.dasc.account.api.UserCollaborationSvc;
import com.melnelor.dasc.ldap.LdapGenericDao;
import com.melnelor.dasc.ldap.LdapHelper;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 使用LDAP中共享存储
 **/
@Component
public class LDAPUserCollaborationSvcImpl implements UserCollaborationSvc {

	/**
	 * Compared after trimming and lower-casing, so "TRUE" enables sync and any other value
	 * disables it.
	 */
	@Value("${dist.dasc.realtimeSyncUser:true}")
	private String enabled;

	@Value("${dist.dasc.ldap.serverName}")
	private String url;

	@Value("${dist.dasc.ldap.serverPort}")
	private String port;

	@Value("${dist.dasc.ldap.userContainerDn}")
	private String baseDn;

	@Value("${dist.dasc.ldap.bindUserDn}")
	private String user;

	@Value("${dist.dasc.ldap.bindUserPassword}")
	private String userPass;

	/**
	 * The initializer matches the property default; the injected value replaces it.
	 */
	@Value("${dist.dasc.ldap.userObjectClass:inetOrgPerson}")
	private String userObjectClass ="inetOrgPerson";

	@Value("${dist.dasc.ldap.userRdnFieldName:uid}")
	private String userRdnFieldName = "uid";

	Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	LdapGenericDao ldapGenericDao;

	/**
	 * Shared by every call; created by init or on first use in getLdapConnection.
	 */
	LDAPConnection ldapConnection = null;

	public boolean isEnabled() {
		return StringUtils.equals("true", enabled.toLowerCase().trim());
	}

	/**
	 * Opens the connection only when sync is enabled and none exists yet.
	 */
	public synchronized void init() {
		if (ldapConnection == null && isEnabled()) {// 需要配置文件中才打开
			ldapConnection = ldapGenericDao.getConnection(url, Integer.valueOf(port),
					user, userPass);
		}
	}

	/**
	 * Unlike init, this opens a connection whether or not sync is enabled, and re-establishes a
	 * dropped one before returning it.
	 */
	public synchronized LDAPConnection getLdapConnection(){
		if(ldapConnection==null){
			ldapConnection = ldapGenericDao.getConnection(url, Integer.valueOf(port),
					user, userPass);
		}
		try {
			if(!ldapConnection.isConnected()){
				ldapConnection.reconnect();
			}
		} catch (LDAPException e) {
			throw new BusinessException(e,"连接LDAP失败。");
		}

		return ldapConnection;
	}

	/**
	 * 新增用户
	 * @param newObject
	 */
	@Override
	public void add(JSONObject newObject) {
		saveUser(newObject);
	}

	/**
	 * 修改用户
	 * @param modifyObject
	 */
	@Override
	public void modify(JSONObject modifyObject) {
		saveUser(modifyObject);
	}

	@Override
	public void delete(JSONObject deleteObject) {
		if(isEnabled()) {
			String value = deleteObject.getString("loginName");
			// The RDN value is the loginName, which matches what saveUser uses under the default
			// uid field name.
			String dn = LdapHelper.createDn(userRdnFieldName, value, baseDn);

			try {
				if (ldapGenericDao.getByDn(getLdapConnection(), dn) != null) {// 未同步到LDAP的用户没有条目
					ldapGenericDao.deleteByDn(getLdapConnection(), dn);
				}
			} catch (Exception e) {
				logger.error("从ldap删除用户失败，用户信息[{}]",dn);
				throw  new BusinessException(e);
			}

		}
	}

	Entry saveUser(JSONObject user) {
		Entry entry = null;
		if(isEnabled()) {
			logger.info("已经启用了密码时时同步功能，正在将密码同步到ldap中，");

			FieldMap ldapFiledMap = json2FieldMap(user);
			// The RDN value is read from the mapped attributes, so with the default uid it is the
			// loginName; a field name that json2FieldMap does not produce gives a null value.
			String dn = LdapHelper.createDn(userRdnFieldName, (String) ldapFiledMap.get(userRdnFieldName), baseDn);

			Entry oldEntry = ldapGenericDao.getByDn(getLdapConnection(), dn);
			if (oldEntry == null) {
				List<Attribute> objectClassAttributes = ldapGenericDao.genObjectClassAttributes(getLdapConnection(), userObjectClass);
				try {
					entry = ldapGenericDao.add(getLdapConnection(), baseDn, objectClassAttributes, userRdnFieldName,
							ldapFiledMap.keySet().toArray(new String[0]), ldapFiledMap);
				} catch (RuntimeException e) {
					logger.error("添加用户到ldap失败，用户信息[{}]",dn);
					throw  new BusinessException(e);
				}
			} else {
				// The copy is edited so the untouched oldEntry can be compared with newEntry when
				// the modification is built.
				Entry newEntry = oldEntry.duplicate();
				for (String key : ldapFiledMap.keySet()) {
					String attrValue = (String) ldapFiledMap.get(key);
					// Null attributes are skipped, so fields missing from the JSON leave the
					// stored values as they are.
					if (attrValue != null) {
						newEntry.removeAttribute(key);
						newEntry.addAttribute(key, attrValue);
					}
				}
				try {
					entry = ldapGenericDao.modify(getLdapConnection(), oldEntry, newEntry);
				} catch (RuntimeException e) {
					logger.error("添加ldap用户失败，用户信息[{}]",dn);
					throw  new BusinessException(e);
				}
			}
		}
		// Also runs when sync is disabled, logging a null entry.
		logger.info("同步密码完成，entry=[{}]",entry == null ? null : entry.getDN());
		return entry;
	}
	FieldMap json2FieldMap(JSONObject json){
		FieldMap ldapFiledMap = new FieldMap();
		ldapFiledMap.put("uid",json.getString("loginName"));
		ldapFiledMap.put("cn",json.getString("userName"));
		ldapFiledMap.put("sn",json.getString("userName"));
		ldapFiledMap.put("description",json.getString("guid"));
		ldapFiledMap.put("employeeType",json.getString("userType"));
		// The stored loginPwd is decrypted and then SSHA-hashed, so only the hash is written to
		// userpassword.
		String plainText = EncryptHelper.decrypt(json.getString("loginPwd"));
		plainText = LdapHelper.ssha(plainText);

		ldapFiledMap.put("userpassword",plainText);
		return ldapFiledMap;
	}

}
