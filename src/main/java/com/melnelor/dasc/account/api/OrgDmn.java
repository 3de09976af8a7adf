/*
 * Declares the org data-access contract over OrgEntity with Integer keys. It adds, updates,
 * deletes, hangs up and recovers orgs, and walks the org tree up to parents and units or down to
 * children. Orgs are reached by integer id or by GUID, and several lookups filter by org type
 * codes passed as int varargs or lists. New orgs take tree codes derived from the parent's code
 * through generateNewTreeCode, and reGenTreeCode fills the gaps so that codes keep the expected
 * format. Four mutating methods carry the javax.transaction Transactional annotation.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;

import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrgDmn extends GenericDmn<OrgEntity, Integer> {

    /**
     * 填补新岗位增加前的空位置。这样才能符合树形代码生成的约定。
     */
    void reGenTreeCode();

    @Transactional
    Org addOrg(Org org);

    /**
     * 增加单位岗位，会限制对应到单位系统。增加时，由于是岗位guid已经有数据，所以不需要再绑定权限域<br>
     * 增加时，guid由数据系统自动生成。前端必须要指定在那个Relam下增加并赋以父岗位。<br>
     *
     * @return 增加成功后返回带有GUID的岗位数据
     */
    Org addOrgsOfRealm(String realmGuid, OrgDTO org);

    /**
     * startIndex and length page the result by offset. Because orgTypes is varargs, callers may
     * pass no types at all.
     */
    List<Org> getOrgsOfRealm(String realmGuid, String parentGuid, int startIndex, int length,
                             boolean withSubordinate, int... orgTypes);


    /**
     * 获取权限域下的岗位列表
     */
    List<Org> getOrgChildrenOfRealms(String guid, Integer parent, Integer orgType, Boolean withSuboridnate);

    String prepareByRealms(String realmGuid, String startGuid, Integer subLevel, String groupName);

    Org getOrg(int orgId);

    Org getOrgByGuid(String orgGuid);

    String getRealmGuidByOrgGuid(String orgGuid);

    /**
     * forceFields is varargs, so callers may omit it entirely.
     */
    @Transactional
    boolean updateOrg(Org org, String... forceFields);

    /**
     * Deletes by integer id, while the next overload deletes by GUID. Both report the outcome as a
     * boolean.
     */
    @Transactional
    boolean deleteOrg(int orgId);

    @Transactional
    boolean deleteOrg(String orgGuid);

    void hangupOrg(String orgGuid);

    List<Org> getOrgsByShortName(String shortName);

    List<Org> getOrgsByOrgCode(String orgCode);

    List<Org> getOrgsByRemark(String remark);

    List<Org> getOrgsByOrgType(int orgType);

    /**
     * Pages by offset with startIndex and length. The GUID overload below documents that
     * withSubordinate means all descendants rather than direct children only.
     */
    List<Org> getChildren(Integer orgId, int startIndex, int length, boolean withSubordinate);

    /**
     * @param withSubordinate 是否包含所有子孙
     */
    List<Org> getChildren(String startGuid, int startIndex, int length, boolean withSubordinate,
                          int... matchOrgTypes);

    List<Org> listOrgByGuids(Collection<String> orgGuids);

    /**
     * withSelf decides whether the given orgs are included alongside their parents. The same flag
     * appears on getParentOrgList and listParentByOrgs.
     */
    List<Org> listParent(Collection<String> orgGuids, boolean withSelf);

    List<Org> getParentOrgList(String orgGuid, boolean withSelf);

    List<Org> listParentByOrgs(Iterable<Org> orgs, boolean withSelf);

    /**
     * 查找父级单位并递归
     *
     * @param orgIds 岗位IDs
     * @return 所有父级单位
     */
    @Deprecated
    List<Org> listParentRecursion(Collection<Integer> orgIds);

    List<Org> listChildren(Collection<String> orgGuids);

    /**
     * Takes Org objects rather than GUIDs, so callers can pass the result of an earlier lookup
     * straight in.
     */
    List<Org> listChildrenByOrgsRecursive(Iterable<Org> parents);

    /**
     * 递归查找所有子级
     *
     * @param orgIds 岗位IDs
     * @return 所有子级岗位
     */
    @Deprecated
    List<Org> listRelatedChildrenRecursion(Collection<Integer> orgIds);

    /**
     * Maps orgs to their units, here by integer id and in the next method by GUID.
     */
    List<Org> listUnitByOrgIds(Collection<Integer> orgIds);

    List<Org> listUnitByOrgGuids(Collection<String> orgGuids);

    List<Org> getOrgs();

    /**
     * 返回岗位对应的单位对象
     */
    Org getUnit(Org parentOrg);

    /**
     * 通过岗位guids及岗位类别获取岗位集合 不传orgTypes时，表示所有岗位类型
     */
    List<Org> getOrgByGuids(List<String> orgGuids, List<Integer> orgTypes);

    /**
     * 通过岗位guids及岗位类别获取岗位集合 不传orgTypes时，表示所有岗位类型 排除传入的orgGuids
     */
    List<Org> getOrgByGuidsNot(List<String> orgGuids, List<Integer> orgTypes);

    /**
     * 获取有从属关系的单位的所有子岗位管理员岗位
     */
    List<Org> getOrgsByUnitGuidsRecursion(List<String> unitGuids);

    /**
     * 获取有从属关系的单位的所有子岗位管理员岗位
     */
    List<Org> getOrgsByUnitIdsRecursion(List<Integer> unitIds);

    //获取所有单位
    List<OrgDTO> getAllUnit();
    //获取单位下,单位除外的所有岗位
    List<Org> getOrg(String unitGuid );
    //获取部门orgTypes=2，单位orgTypes=1，岗位orgTypes=0的岗位数据
    Page<Org> getOrgByPage(Pageable pageable, int... orgTypes);

    /**
     * 获取岗位的所属单位
     *
     * @param guid 岗位GUID
     * @return 岗位的所属单位
     */
    Org getUnit(String guid);

    /**
     * Integer-id form of getUnit(String).
     */
    Org getUnit(Integer orgId);

    /**
     * @param orgGuid 单位岗位的guid
     * @return 该单位上一层的父单位
     */
    Org getUintParentUnit(String orgGuid);

    /**
     * 获取岗位的根单位
     *
     * @param orgGuid 岗位GUID
     * @return 岗位所属的根地位
     */
    Org getOrgRootUnit(String orgGuid);

    List<OrgDTO> getAllOrg();

    String prepare(String searchFieldName);

    /**
     * Returns entities as an Iterable rather than a List of Org.
     */
    Iterable<OrgEntity> findAll(Collection<Integer> orgIds);

    /**
     * 生成子岗位的树形代码<br>
     * 如仅有一个子岗位则生成类似"010001."类似的代码
     */
    String generateNewTreeCode(String parentTreeCode);

    boolean exists(Org org);

    List<Org> getRootOrgs();

    /**
     * maxTier bounds how many levels below rootOrgId are returned.
     */
    List<Org> getSubOrgs(Integer rootOrgId, Integer maxTier);

    List<Org> listChildrenByIds(Collection<Integer> orgIds);

    /**
     * Returns OrgDTOs rather than Org, unlike listChildrenByIds above.
     */
    List<OrgDTO> listOrgChainByIds(Collection<Integer> orgIds);

    /**
     * Takes varargs ids, so it can be called with none, one or many.
     */
    List<Org> getOfficesOfParents(Integer... orgIds);

    Org getMainBureau();

    List<Org> getOrgByBureau(int areaId);


    /**
     * Counterpart of hangupOrg; both take only the org GUID.
     */
    void orgRecover(String orgGuid);

    public String prepareSearchBar();
}
