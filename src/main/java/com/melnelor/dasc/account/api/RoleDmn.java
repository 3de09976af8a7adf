/*
 * Data-access contract for roles stored as RoleEntity with Integer keys. Roles are created, read,
 * modified and deleted by GUID. Many lookups filter by name, role type codes, realm GUIDs, parent
 * role or mutex type. Paged results come either from plain page and size integers or from a
 * Pageable.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface RoleDmn extends GenericDmn<RoleEntity, Integer> {
    /**
     * Returns a String built from a realm GUID, a list of role types, a start GUID and a keyword.
     */
    String prepare(String realmGuid, List<Integer> roleTypes, String startGuid, String keyword);

    Role addRole(Role role);

    Role getRole(String roleGuid);

    void deleteRole(String roleGuid);

    Role modifyRole(Role role);

    List<Role> getAvailableRolesByOrg(String orgGuid);

    List<Role> getRolesByName(String roleName, Collection<String> realmGuids, List<Integer> roleTypes);

    /**
     * Both GUID collections are final parameters, and roleTypes further filters the result.
     */
    List<Role> getRolesOfRoleByGuid(final Collection<String> rootTickets, final Collection<String> blockGuids,
                                    List<Integer> roleTypes);

    /**
     * List form of the role type filter. pageByTypes below pages the same filter.
     */
    List<Role> getByTypes(List<Integer> roleType);

    Page<Role> pageByTypes(int page, int size, List<Integer> roleType);

    Page<Role> pageAll(int page, int size);

    /**
     * getByName can return several roles, while getOneByName below returns a single Role.
     */
    List<Role> getByName(String roleName);

    List<Role> getByNames(List<String> roleNameList);

    Role getOneByName(String name);

    Page<Role> pageSearch(int page, int size, Integer roleType, String name, Collection<String> realmGuids);

    public List<Role> getRoleChildPrepare(List<String> parentGuids, List<Integer> queueTypes);

    List<RoleDTO> listByRealmGuids(final List<String> realmGuids);

    /**
     * includeRoot is a boxed Boolean, so null is possible in addition to true and false.
     */
    List<Role> listByRealmsAndTypes(List<String> realmGuids, List<Integer> roleTypes, Boolean includeRoot);

    Page<Role> pageByRealmsAndTypes(int page, int size, List<String> realmGuids, List<Integer> roleTypes);

    List<RoleDTO> getByParentGuid(String parentGuid);

    Page<RoleDTO> pageChildren(int page, int size, String guid);

    int countByRealmGuid(String realmGuid);

    List<RoleDTO> getChildren(String guid, List<Integer> roleTypes);

    /**
     * Lists roles of one realm with the given types, leaving out the GUIDs listed in roGuids.
     */
    List<Role> getByRealmGuidAndRoleTypeInAndGuidNotIn(String realmGuid, List<Integer> asList, List<String> roGuids);

    long countByRoleNamePrefix(String roleNamePrefix);

    /**
     * Takes a single int role type rather than a list.
     */
    Page<Role> getTypesAndRealmGuidAndGuidNotIn(Pageable pageable, String realmGuid, int roleType,
                                                List<String> roGuids);

    Page<Role> getTypesAndRealmGuid(Pageable pageable, String realmGuid, int roleType);
    /**
     * 校验角色是否互斥的方法
     * @param mutexTypes 角色互斥配置
     */
    List<Role> getByMutexType(List<Integer> mutexTypes);
}
