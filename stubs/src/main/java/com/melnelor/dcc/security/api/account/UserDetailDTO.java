/*
 * Stand-in for the maker's security API type (not served by any registry): a data transfer object.
 */
package com.melnelor.dcc.security.api.account;

import com.melnelor.dcc.security.api.authorization.Role;

import java.util.List;

public class UserDetailDTO extends UserDTO {

	private static final long serialVersionUID = 1L;

	private List<Org> orgs;

	private List<Role> roles;

	public List<Org> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<Org> orgs) {
		this.orgs = orgs;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}
}
