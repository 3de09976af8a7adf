/*
 * Spring Data JPA repository for organizations. Most queries filter on a numeric state, and the
 * child, name, parent and subtree lookups fix it at 1. The hierarchy can be walked in two ways.
 * Direct children are matched by parentId or parentGuid. Whole subtrees use treeCode, a string
 * path that begins with the ancestor's code and grows longer with each level. Siblings are ordered
 * by sortNo, and the max(sortNo) and max(treeCode) queries let a caller pick the next value before
 * inserting. Those max queries return null, not 0, when nothing matches, and the top level counts
 * both parentId 0 and a null parentId.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.account.Org;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

public abstract interface OrgRepo extends GuidCrudRepository<OrgEntity, Integer>{

	/**
	 * 获取无父节点组织的最大排序号
	 * 
	 * @return
	 */
	@Query("Select max(sortNo) from OrgEntity where parentId = 0 or parentId is null")
	public Integer getMaxSortNoWithoutParent();

	/**
	 * 获取同一父节点（id）下最大排序号
	 * 
	 * @return
	 */
	@Query("Select max(sortNo) from OrgEntity where parentId = ?1")
	public Integer getMaxSortNoByParentId(Integer parentId);
	/**
	 * 获取直接子
	 * @param parentId
	 * @return
	 */
	@Query("Select o from OrgEntity o where parentId = ?1 and state = 1")
	public List getDirectChildren(int parentId);

	/**
	 * Unlike the getDirectChildren overloads, this matches parentGuid rather than parentId and
	 * takes the state as a parameter instead of fixing it at 1. Spring Data appends the Sort
	 * argument to the query's ordering.
	 */
	@Query("Select o from OrgEntity o where o.parentGuid = ?1 and o.state = ?2")
	public List getDirectChildrenByState(String parentGuid,int state,Sort sort);
	
	/**
	 * Derived from the method name, so it returns organizations of the given orgType in every
	 * state, ordered by the Sort.
	 */
	public List getByOrgType(int orgType,Sort sort);
	
	/**
	 * 获取直接子
	 * @param parentIds
	 * @return
	 */
	@Query("Select o from OrgEntity o where parentId in ?1 and state = 1")
	public List getDirectChildren(Collection<Integer> parentIds);

	/**
	 * 获取直接子
	 * @param parentId
	 * @return
	 */
	@Query("Select o from OrgEntity o where parentId = ?1 and state = 1")
	public List getDirectChildren(int parentId, Sort sort);

	/**
	 * 查询所有组织，排除状态为3的组织
	 * @return
	 */
	@Query("select o from OrgEntity o where o.state <> 3 order by o.sortNo")
	@Override
	public List findAll(Sort sort);

	/**
	 * This method has no query of its own, so the state <> 3 filter of findAll(Sort) above does
	 * not apply to it.
	 */
	public Page findAll(Pageable pageable);

	/**
	 * 获取同名组织
	 * @param fullName
	 * @return
	 */
	@Query("Select o from OrgEntity o where fullName = ?1 and state = 1")
	public List getByFullName(String fullName);
	/**
	 * 获取指定父节点下指定类型的组织
	 * @param parentId
	 * @param orgType
	 * @return
	 */
	@Query("Select o from OrgEntity o where parentId = ?1 and orgType = ?2 and state = 1")
	public List getByParentIdAndOrgType(int parentId, int orgType, Sort sort);
	
	/**
	 * Finds the largest code one level below treeCode: rows whose first codeLength characters
	 * equal treeCode and whose length is codeLength plus extraLength. With treeCode "0001",
	 * codeLength 4 and extraLength 4, rows "00010001" and "00010007" give "00010007". All compared
	 * codes have the same length, so string order matches numeric order for digit codes. Returns
	 * null when the node has no children yet.
	 */
	@Query("Select max(treeCode) from OrgEntity where substr(treeCode,1,?2) = ?1 and length(treeCode) = (?2+?3)")
	public String getMaxChildTreeCode(String treeCode,int codeLength,int extraLength);
	
	/**
	 * The same idea for the top level: the largest treeCode of exactly codeLength characters, or
	 * null if there is none.
	 */
	@Query("SELECT MAX(treeCode) from OrgEntity where length(treeCode) = ?1")
	public String getRootMaxTreeCode(int codeLength);
	
	/**
	 * The prefixes of a node's treeCode are the codes of its ancestors, so passing them here
	 * returns those ancestors that have state 1. No order is applied.
	 */
	@Query("Select o from OrgEntity o where treeCode in (?1) and state = 1")
	public List getAllParent(Collection<String> parentTreeCodes);
	/**
	 * 查询全部子（所有子请用长度 treeCode为字数)
	 * @param treeCode
	 * @param treeCodeLength
	 * @param states
	 * @return
	 */
	@Query("Select o from OrgEntity o where substr(treeCode,1,length(?1)) = ?1 and length(treeCode) <=?2 and orgType = ?3 and state in ?4")
	public List getChildren(String treeCode,int treeCodeLength,int orgType,int[] states);
	
	/**
	 * With no root code, this overload only bounds depth: it returns every organization whose
	 * treeCode has at most treeCodeLength characters, filtered by orgType and states. The treeCode
	 * overloads above and below add the prefix test, which also matches the root node itself.
	 */
	@Query("SELECT o from OrgEntity o where length(o.treeCode) <=?1 and o.orgType = ?2 and state in ?3")
	public List getChildren(int treeCodeLength,int orgType,int[] states);

	/**
	 * 查询全部子（所有子请用长度 treeCode为字数）
	 * @param treeCode
	 * @param treeCodeLength
	 * @return
	 */
	@Query("Select o from OrgEntity o where substr(treeCode,1,length(?1)) = ?1 and length(treeCode) <=?2 and state in ?3")
	public List getChildren(String treeCode,int treeCodeLength,int[] states);

	/**
	 * 查询全部子（所有子请用长度 treeCode为字数）
	 * @param treeCodeLength
	 * @param states
	 * @return
	 */
	@Query("select o from OrgEntity o where length(o.treeCode) <=?1 and o.state in ?2")
	public List<OrgEntity> getChildren(int treeCodeLength,int[] states);

	/**
	 * 获取子的子 支持多节点
	 * @param parentTreeCodes
	 * @param currentTreeCodeLengh
	 * @return
	 */
	@Query("Select o from OrgEntity o where substr(treeCode,1,?2) in ?1 and state = 1")
	public List getChildrenByTreecode(Collection<String> parentTreeCodes, int currentTreeCodeLengh);

	/**
	 * Derived single-result lookup. Spring Data returns null when no row matches and throws if
	 * more than one does.
	 */
	public OrgEntity getByGuid(String guid);
	
	/**
	 * There is no state filter, so organizations in every state are returned. Guids with no row
	 * are simply missing from the list.
	 */
	@Query("Select o from OrgEntity o where guid in ?1")
	public List getByGuids(Collection<String> guids);
	
	/**
	 * Counts only state-1 children, matched by parentGuid. The getDirectChildren overloads match
	 * parentId instead, so the two results agree only while both parent fields hold the same
	 * parent.
	 */
	@Query("select count(o) from OrgEntity o where o.parentGuid = ?1 and o.state = 1")
	public long countChildren(String parentGuid);
	
	/**
	 * This and the next three derived queries match one field exactly plus one state, and return
	 * every match as an unordered list.
	 */
	public List getByShortNameAndState(String shortName,int state);
	
	public List getByOrgCodeAndState(String orgCode,int state);
	
	public List getByRemarkAndState(String remark,int state);
	
	public List getByOrgTypeAndState(int orgType,int state);
	
	/**
	 * The varargs array binds as the IN list, so getByState(1, 2) returns organizations in either
	 * state.
	 */
	@Query("from OrgEntity o where o.state in ?1")
	public List getByState(int... states);
	
	/**
	 * Derived query: guid is in orgGuids, orgType is in orgType and state equals state, sorted by
	 * sort.
	 */
	public List findByGuidInAndOrgTypeInAndState(List<String> orgGuids,List<Integer> orgType,int state,Sort sort);
	/**
	 * 根据guid获取父组织
	 * @param orgGuid
	 * @return
	 */
	@Query("select b from OrgEntity a,OrgEntity b where a.parentGuid = b.guid and a.guid = ?1")
	public OrgEntity getParentByGuid(String orgGuid);

	/**
	 * The complement of the guid list among the given types, with no state filter.
	 */
	public List findByGuidNotInAndOrgTypeIn(List<String> orgGuids,List<Integer> orgType);
	/**
	 * 获取指定状态下没有父组织的组织
	 * @param state
	 */
	@Query("SELECT o1 FROM OrgEntity o1 WHERE o1.state = ?1 AND NOT EXISTS (SELECT 1 FROM OrgEntity o2 WHERE o1.parentGuid = o2.guid)")
	public List getRootOrgs(int state);
	
	/**
	 * Shorter treeCodes are higher levels, so ordering by length first puts parents before their
	 * children, with sortNo ordering each level.
	 */
	@Query("FROM OrgEntity o WHERE o.treeCode in ?1 order by length(o.treeCode),o.sortNo")
    List findByTreeCodeInSortByTreeCodeLengthAndSortNo(List<String> treeCodeList);

	/**
	 * 按状态分页查询组织
	 * @param state
	 * @param pageable
	 * @return
	 */
	@Query("FROM OrgEntity o WHERE o.state in  ?1")
	Page<Org> findAll(int[] state, Pageable pageable);

	/**
	 * 按类型和状态分页查询组织
	 */
	public Page findByOrgTypeInAndState(Collection<Integer> orgTypes, int state, Pageable pageable);
}
