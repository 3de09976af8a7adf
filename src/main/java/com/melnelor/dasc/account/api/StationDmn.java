package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.StationEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.Station;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

/**
 * 岗位职责
 * <b>function:</b>岗位职责
 */
public interface StationDmn extends GenericDmn<StationEntity, Integer> {
	/**
	 * 查询角色用户的关系是否存在。
	 * @param roleGuid
	 * @param userGuid
	 * @return
	 */
	boolean existByRoleGuidAndUserGuid(String roleGuid, String userGuid);

	/**
	 * 添加角色用户的关系
	 * @param roleGuid
	 * @param orgGuid
	 * @param userGuid
	 */
	void addRoleToOrgUser(String roleGuid, String orgGuid, String userGuid);

	/**
	 * 删除角色用户的关系
	 * @param roleGuid
	 * @param orgGuid
	 * @param userGuid
	 */
	void removeRoleFromOrgUser(String roleGuid, String orgGuid, String userGuid);

	/**
	 * 获取角色和物理空间和用户的关系
	 * @param roleGuid
	 * @param orgGuid
	 * @param userGuid
	 * @return
	 */
	Station getByRoleGuidAndOrgGuidAndUserGuid(String roleGuid, String orgGuid, String userGuid);

    /**
     * 修改排序
     * @param stationEntityGuid     修改的guid
     * @param sortNo               修改的排序位置
     */
    void changeSort(String stationEntityGuid, int sortNo);

	/**
	 * 删除roleGuid和该roleGuid对应的多个userGuid的关系
	 * @param roleGuid
	 * @param userList
	 */
	void deleteByRoleGuidAndUserGuidIn(String roleGuid, List<String> userList);

	/**
	 * 获取角色和用户信息
	 * @param orgGuids
	 * @return
	 */
	List findRoleOrgInfo(List<String> orgGuids);

	/**
	 * Deprecated: new callers should not depend on this lookup.
	 */
	@Deprecated
	List<Org> getOrgByRoleGuidAndOrgTypes(Collection<String> roleGuids, List<Integer> orgTypes);

	/**
	 * Same kind of lookup, also narrowed by one user guid.
	 */
	List<Org> getOrgByRoleGuidInAndOrgTypeInAndUserGuid(List<String> roleGuids,List<Integer> orgTypes,String userGuid);

	List<Role> getRoleByOrgGuids(Collection<String> orgGuids);
	
	/**
	 * Returns only role guids, not Role objects, for one org and user pair.
	 */
	List<String> getRoleGuidsByOrgUser(String orgGuid,String userGuid);

	/**
	 * 删除机构下所用的用户的岗位
	 * @param orgGuid
	 * @param userGuid
	 * @return
	 */
	Long removeByOrgGuidAndUserGuid(String orgGuid, String userGuid);

	/**
	 * The Long result is the count of removed relations for that org.
	 */
	Long deleteByOrgGuidAndRoleGuidIn(String orgGuid, List<String> roleGuids);

	/**
	 * The name says a row is selected by matching either list, so one list alone can bring in
	 * rows.
	 */
	List<StationEntity>  findByOrgGuidInOrRoleGuidIn(List<String> orgGuids, List<String> roleGuids);
}
