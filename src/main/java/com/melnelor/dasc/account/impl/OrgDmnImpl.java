/*
 * Stores and queries the org tree, in which each org is given a tree code whose prefixes are the
 * codes of its ancestors, so subtree and ancestor queries become prefix and length conditions
 * passed to OrgRepo. New orgs get the next free code under their parent and the next sort number,
 * while reGenTreeCode renumbers the whole table from parent links and sort numbers. Removal,
 * hang-up and recovery change only the state field, and many queries return NORMAL orgs only.
 * Realm membership is resolved through RealmOrgDmn by walking an org's ancestor chain, and paging
 * and type filtering of fetched lists are done in memory.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 机构树领域模型实现。树形代码：根机构2位，每下一层追加4位，如第一个根"01"的第一个子机构为"010001"。
 */
@Service
public class OrgDmnImpl extends GenericDmnImpl<OrgEntity, Integer> implements OrgDmn {

	/**
	 * Code widths: a root segment has 2 digits and each lower level adds 4, so a code of length 2
	 * + 4k lies k levels below the root level.
	 */
	static final int ROOT_CODE_LENGTH = 2;
	static final int CODE_LENGTH = 4;
	/**
	 * Used as a maximum code length meaning no depth limit.
	 */
	static final int ALL_LEVELS = Integer.MAX_VALUE;
	/**
	 * Values stored in the state field; removal and hang-up change only this value.
	 */
	static final int NORMAL = 1;
	static final int HUNG_UP = 2;
	static final int REMOVED = 3;
	/**
	 * Org type values, used by the type filters and by allTypesIfEmpty.
	 */
	static final int POST = 0;
	static final int UNIT = 1;
	static final int DEPARTMENT = 2;
	private static final int[] NORMAL_STATES = {NORMAL};
	/**
	 * Fields updateOrg copies from the caller's org; others, such as the parent or tree code, are
	 * left unchanged unless named in forceFields.
	 */
	private static final String[] UPDATE_FIELDS = {"fullName", "shortName", "orgType", "orgCode", "remark", "sortNo"};
	private static final Sort SORT = Sort.by("sortNo");
	/**
	 * Null sort numbers go last and ties fall back to id.
	 */
	private static final Comparator<Org> BY_SORT_NO = Comparator.comparing(Org::getSortNo, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(Org::getId);
	private static final Comparator<Org> BY_TREE_CODE = Comparator.comparing(Org::getTreeCode);

	@Autowired
	OrgRepo orgRepo;

	@Autowired
	RealmOrgDmn realmOrgDmn;

	@Override
	public String getEntityName() {
		return "机构";
	}

	public GuidCrudRepository<OrgEntity, Integer> getRepository() {
		return orgRepo;
	}

	@Override
	public String prepare(String searchFieldName) {
		return "";
	}

	@Override
	public String prepareSearchBar() {
		return "";
	}

	@Override
	public String prepareByRealms(String realmGuid, String startGuid, Integer subLevel, String groupName) {
		return "";
	}

	/**
	 * 按父机构和排序号重排全部机构（含挂起、删除的）的树形代码，补上空缺和缺失的代码
	 */
	@Override
	public void reGenTreeCode() {
		// All three states are loaded, so hung-up and removed orgs also keep a place in the
		// numbering.
		List<OrgEntity> all = orgRepo.getByState(NORMAL, HUNG_UP, REMOVED);
		Set<String> guids = all.stream().map(OrgEntity::getGuid).collect(Collectors.toSet());
		// Null parent guids are grouped under the empty string, since groupingBy does not accept
		// null keys.
		Map<String, List<OrgEntity>> byParent = all.stream()
				.collect(Collectors.groupingBy(o -> StringUtils.defaultString(o.getParentGuid())));
		// A root is any org whose parent guid is null or points to an org outside the loaded set.
		List<OrgEntity> roots = all.stream().filter(o -> !guids.contains(o.getParentGuid())).collect(Collectors.toList());
		assignTreeCodes(roots, "", ROOT_CODE_LENGTH, byParent);
		// Every loaded entity is saved, whether or not its code changed.
		save(all);
	}

	private void assignTreeCodes(List<OrgEntity> orgs, String prefix, int length, Map<String, List<OrgEntity>> byParent) {
		// Siblings are sorted in place and numbered 1, 2, … in sort-number order. Example: two
		// roots become 01 and 02, and the first root's children 010001 and 010002.
		orgs.sort(BY_SORT_NO);
		for (int i = 0; i < orgs.size(); i++) {
			OrgEntity org = orgs.get(i);
			org.setTreeCode(prefix + code(i + 1, length, prefix));
			// Children use the 4-digit width whatever the width of the current level.
			assignTreeCodes(byParent.getOrDefault(org.getGuid(), new ArrayList<>()), org.getTreeCode(), CODE_LENGTH, byParent);
		}
	}

	@Override
	public String generateNewTreeCode(String parentTreeCode) {
		// A null or empty parent code means a new root.
		boolean root = StringUtils.isEmpty(parentTreeCode);
		int length = root ? ROOT_CODE_LENGTH : CODE_LENGTH;
		String max = root ? orgRepo.getRootMaxTreeCode(ROOT_CODE_LENGTH)
				: orgRepo.getMaxChildTreeCode(parentTreeCode, parentTreeCode.length(), CODE_LENGTH);
		// The last length digits of the highest existing code are parsed and incremented. Example:
		// under parent 01 with highest child 010007, the segment 0007 gives 8 and the new code is
		// 010008; with no child yet it is 010001.
		int next = max == null ? 1 : Integer.parseInt(max.substring(max.length() - length)) + 1;
		return StringUtils.defaultString(parentTreeCode) + code(next, length, parentTreeCode);
	}

	private static String code(int number, int length, String parentTreeCode) {
		// leftPad does not shorten, so a number needing more digits than the width is caught by
		// length: root number 100 or child number 10000 raises an error.
		String code = StringUtils.leftPad(String.valueOf(number), length, '0');
		if (code.length() > length) {
			throw new BusinessException("树形代码[{0}]下的{1}位代码已用完", StringUtils.defaultString(parentTreeCode), length);
		}
		return code;
	}

	@Override
	public Org addOrg(Org org) {
		OrgEntity entity = org instanceof OrgEntity ? (OrgEntity) org : BeanHelper.copyProperties(org, OrgEntity.class);
		// A non-blank parent guid takes precedence over parentId; a null or zero parentId with no
		// guid makes a root.
		OrgEntity parent = StringUtils.isNotBlank(org.getParentGuid()) ? loadByGuid(org.getParentGuid())
				: org.getParentId() != null && org.getParentId() != 0 ? load(org.getParentId()) : null;
		entity.setParentId(parent == null ? null : parent.getId());
		entity.setParentGuid(parent == null ? null : parent.getGuid());
		entity.setTreeCode(generateNewTreeCode(parent == null ? null : parent.getTreeCode()));
		// The new org goes last among its siblings: max sort number plus one, or 1 when none
		// exist.
		Integer maxSortNo = parent == null ? orgRepo.getMaxSortNoWithoutParent() : orgRepo.getMaxSortNoByParentId(parent.getId());
		entity.setSortNo(maxSortNo == null ? 1 : maxSortNo + 1);
		entity.setState(NORMAL);
		return save(entity);
	}

	@Override
	public Org addOrgsOfRealm(String realmGuid, OrgDTO org) {
		// Both realm and parent are required, so this path cannot create a root org.
		if (StringUtils.isBlank(realmGuid) || StringUtils.isBlank(org.getParentGuid())) {
			throw new BusinessException("增加机构[{0}]必须指定域和父机构", org.getFullName());
		}
		if (!inRealm(realmGuid, org.getParentGuid())) {
			throw new BusinessException("父机构[guid={0}]不在域[guid={1}]中，不能在其下增加机构", org.getParentGuid(), realmGuid);
		}
		// Any guid the caller supplied is discarded before the org is added.
		org.setGuid(null);
		return addOrg(org);
	}

	// 机构本身或其上级机构属于该域
	private boolean inRealm(String realmGuid, String orgGuid) {
		// The org qualifies when it, or any ancestor, is among the orgs linked directly to the
		// realm.
		List<String> realmOrgGuids = realmOrgDmn.getOrgGuidByOrgGuidByRealmGuid(realmGuid);
		return getParentOrgList(orgGuid, true).stream().anyMatch(o -> realmOrgGuids.contains(o.getGuid()));
	}

	@Override
	public List<Org> getOrgsOfRealm(String realmGuid, String parentGuid, int startIndex, int length,
			boolean withSubordinate, int... orgTypes) {
		return page(orgsOfRealm(realmGuid, parentGuid, withSubordinate, orgTypes), startIndex, length);
	}

	@Override
	public List<Org> getOrgChildrenOfRealms(String guid, Integer parent, Integer orgType, Boolean withSuboridnate) {
		// A null type means no type filter, and a null withSuboridnate counts as false.
		return orgsOfRealm(guid, parent == null ? null : load(parent).getGuid(), Boolean.TRUE.equals(withSuboridnate),
				orgType == null ? new int[0] : new int[] {orgType});
	}

	// 未指定父机构时从域直接关联的机构开始
	private List<Org> orgsOfRealm(String realmGuid, String parentGuid, boolean withSubordinate, int... orgTypes) {
		if (StringUtils.isNotBlank(parentGuid)) {
			// With a parent, the realm check covers the parent and its ancestors; an out-of-realm
			// parent yields an empty list rather than an error.
			return inRealm(realmGuid, parentGuid) ? getChildren(parentGuid, 0, 0, withSubordinate, orgTypes) : new ArrayList<>();
		}
		List<Org> orgs = realmOrgDmn.getOrgsByRealm(realmGuid).stream()
				.filter(o -> Objects.equals(o.getState(), NORMAL)).collect(Collectors.toList());
		if (withSubordinate) {
			orgs.addAll(listChildrenByOrgsRecursive(orgs));
		}
		// Descendants may repeat realm-linked orgs, so the list is de-duplicated by guid before
		// type filtering.
		return ofTypes(distinct(orgs), orgTypes);
	}

	@Override
	public String getRealmGuidByOrgGuid(String orgGuid) {
		List<Org> chain = getParentOrgList(orgGuid, true);
		// Reversed to run from the org up to the root, so the nearest realm-linked org decides the
		// realm.
		Collections.reverse(chain);
		for (Org org : chain) {
			if (realmOrgDmn.exist(null, org.getGuid())) {
				return realmOrgDmn.getRealmGuidByOrgUnitGuid(org.getGuid());
			}
		}
		// No org in the chain is linked to a realm.
		return null;
	}

	@Override
	public Org getOrg(int orgId) {
		// Returns null for an unknown id, whereas load below throws.
		return orgRepo.findById(orgId).orElse(null);
	}

	@Override
	public Org getOrgByGuid(String orgGuid) {
		return orgRepo.getByGuid(orgGuid);
	}

	private OrgEntity load(Integer orgId) {
		return orgRepo.findById(orgId)
				.orElseThrow(() -> new BusinessException("[id={0}]的{1}不存在", orgId, getEntityName()));
	}

	/**
	 * 复制非空的可修改字段，forceFields中的字段为空也复制
	 *
	 * @return 是否有字段被修改
	 */
	@Override
	public boolean updateOrg(Org org, String... forceFields) {
		OrgEntity entity = loadByGuid(org.getGuid());
		BeanWrapper source = new BeanWrapperImpl(org);
		BeanWrapper target = new BeanWrapperImpl(entity);
		// Example: updateOrg(org, "remark") with a null remark clears the stored remark, while a
		// null fullName is ignored.
		List<String> forced = Arrays.asList(forceFields);
		boolean changed = false;
		// Forced fields are appended to the standard ones and duplicates removed, so a forced
		// standard field is handled once.
		for (String field : Stream.concat(Arrays.stream(UPDATE_FIELDS), forced.stream()).distinct().toArray(String[]::new)) {
			Object value = source.getPropertyValue(field);
			// Values equal to the current ones are skipped, so changed is true only when something
			// differs, and save then runs once.
			if ((value != null || forced.contains(field)) && !Objects.equals(value, target.getPropertyValue(field))) {
				target.setPropertyValue(field, value);
				changed = true;
			}
		}
		if (changed) {
			save(entity);
		}
		return changed;
	}

	@Override
	public boolean deleteOrg(int orgId) {
		// An unknown id becomes null, which remove reports as false.
		return remove(orgRepo.findById(orgId).orElse(null));
	}

	@Override
	public boolean deleteOrg(String orgGuid) {
		return remove(orgRepo.getByGuid(orgGuid));
	}

	// 不存在、已删除或还有正常的子机构时不删除
	private boolean remove(OrgEntity org) {
		if (org == null || Objects.equals(org.getState(), REMOVED) || orgRepo.countChildren(org.getGuid()) > 0) {
			return false;
		}
		// The row is kept and only marked REMOVED.
		org.setState(REMOVED);
		save(org);
		return true;
	}

	@Override
	public void hangupOrg(String orgGuid) {
		// Hang-up and recovery switch only the state; children and tree code stay as they are.
		OrgEntity org = loadByGuid(orgGuid);
		org.setState(HUNG_UP);
		save(org);
	}

	@Override
	public void orgRecover(String orgGuid) {
		OrgEntity org = loadByGuid(orgGuid);
		org.setState(NORMAL);
		save(org);
	}

	@Override
	public List<Org> getOrgsByShortName(String shortName) {
		return orgRepo.getByShortNameAndState(shortName, NORMAL);
	}

	@Override
	public List<Org> getOrgsByOrgCode(String orgCode) {
		return orgRepo.getByOrgCodeAndState(orgCode, NORMAL);
	}

	@Override
	public List<Org> getOrgsByRemark(String remark) {
		return orgRepo.getByRemarkAndState(remark, NORMAL);
	}

	@Override
	public List<Org> getOrgsByOrgType(int orgType) {
		return orgRepo.getByOrgTypeAndState(orgType, NORMAL);
	}

	@Override
	public List<Org> getChildren(Integer orgId, int startIndex, int length, boolean withSubordinate) {
		// A null id starts from the tree root; an unknown id throws from load.
		return getChildren(orgId == null ? null : load(orgId).getGuid(), startIndex, length, withSubordinate);
	}

	/**
	 * startGuid为空时从树根开始；直接子机构按排序号排序，所有子孙按树形代码排序
	 */
	@Override
	public List<Org> getChildren(String startGuid, int startIndex, int length, boolean withSubordinate,
			int... matchOrgTypes) {
		// withSubordinate lifts the length limit to all levels; otherwise only codes one level
		// longer than the start are returned.
		String treeCode = StringUtils.isBlank(startGuid) ? null : loadByGuid(startGuid).getTreeCode();
		return page(children(treeCode, withSubordinate ? ALL_LEVELS : levelLength(treeCode, 1), matchOrgTypes),
				startIndex, length);
	}

	private static int levelLength(String treeCode, int levels) {
		// Maximum code length for levels below a code. Example: for the root level (null code) 2 -
		// 4 + 4 = 2, i.e. root codes; for 01 and one level 2 + 4 = 6; for 010001 and two levels 6
		// + 8 = 14.
		return (treeCode == null ? ROOT_CODE_LENGTH - CODE_LENGTH : treeCode.length()) + levels * CODE_LENGTH;
	}

	private List<Org> children(String treeCode, int maxLength, int... orgTypes) {
		List<Org> orgs = new ArrayList<>();
		if (orgTypes == null || orgTypes.length == 0) {
			// Without types one query returns NORMAL orgs; with types one query runs per type and
			// the results are concatenated.
			orgs.addAll(treeCode == null ? orgRepo.getChildren(maxLength, NORMAL_STATES)
					: orgRepo.getChildren(treeCode, maxLength, NORMAL_STATES));
		} else {
			for (int orgType : orgTypes) {
				orgs.addAll(treeCode == null ? orgRepo.getChildren(maxLength, orgType, NORMAL_STATES)
						: orgRepo.getChildren(treeCode, maxLength, orgType, NORMAL_STATES));
			}
		}
		// Drops the start org itself if the query returned it; for the root level the code is null
		// and nothing is removed.
		orgs.removeIf(o -> o.getTreeCode().equals(treeCode));
		// Exactly one level gets sibling order by sort number; deeper results are ordered by tree
		// code, which lists each org before its descendants.
		orgs.sort(maxLength == levelLength(treeCode, 1) ? BY_SORT_NO : BY_TREE_CODE);
		return orgs;
	}

	private static List<Org> page(List<Org> orgs, int startIndex, int length) {
		// A negative start is treated as 0 and a start past the end gives an empty list; length 0
		// or less means to the end. Example: 10 orgs, start 8, length 5 give the last 2.
		int from = Math.min(Math.max(startIndex, 0), orgs.size());
		int to = length > 0 ? Math.min(from + length, orgs.size()) : orgs.size();
		return new ArrayList<>(orgs.subList(from, to));
	}

	private static List<Org> ofTypes(List<Org> orgs, int... orgTypes) {
		if (orgTypes == null || orgTypes.length == 0) {
			return orgs;
		}
		return orgs.stream().filter(o -> IntStream.of(orgTypes).anyMatch(t -> Objects.equals(o.getOrgType(), t)))
				.collect(Collectors.toList());
	}

	private static List<Org> distinct(Collection<Org> orgs) {
		Map<String, Org> byGuid = new LinkedHashMap<>();
		// The first org per guid wins, in original order.
		orgs.forEach(o -> byGuid.putIfAbsent(o.getGuid(), o));
		return new ArrayList<>(byGuid.values());
	}

	private static List<String> treeCodes(Iterable<? extends Org> orgs) {
		// Orgs without a tree code are skipped, so they contribute no ancestors or descendants.
		return StreamSupport.stream(orgs.spliterator(), false).map(Org::getTreeCode).filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	@Override
	public List<Org> listOrgByGuids(Collection<String> orgGuids) {
		return orgRepo.getByGuids(orgGuids);
	}

	@Override
	public List<Org> listParent(Collection<String> orgGuids, boolean withSelf) {
		return listParentByOrgs(orgRepo.getByGuids(orgGuids), withSelf);
	}

	/**
	 * @return 正常状态的上级机构，按树形代码（自根而下）排序
	 */
	@Override
	public List<Org> getParentOrgList(String orgGuid, boolean withSelf) {
		return listParentByOrgs(Collections.singletonList(loadByGuid(orgGuid)), withSelf);
	}

	@Override
	public List<Org> listParentByOrgs(Iterable<Org> orgs, boolean withSelf) {
		// Collects all prefix codes at once so the ancestors of many orgs come from one repository
		// call; an empty code list skips the call.
		List<String> codes = chainCodes(treeCodes(orgs), withSelf);
		List<Org> parents = codes.isEmpty() ? new ArrayList<>() : orgRepo.getAllParent(codes);
		// Sorting by tree code puts the chain root first.
		parents.sort(BY_TREE_CODE);
		return parents;
	}

	// 树形代码的各级前缀
	private static List<String> chainCodes(Collection<String> treeCodes, boolean withSelf) {
		Set<String> codes = new LinkedHashSet<>();
		for (String treeCode : treeCodes) {
			// Prefixes at lengths 2, 6, 10, … shorter than the code. Example: 0100010002 gives 01
			// and 010001, plus itself when withSelf is set; the set keeps ancestors shared by
			// several orgs once.
			for (int length = ROOT_CODE_LENGTH; length < treeCode.length(); length += CODE_LENGTH) {
				codes.add(treeCode.substring(0, length));
			}
			if (withSelf) {
				codes.add(treeCode);
			}
		}
		return new ArrayList<>(codes);
	}

	@Override
	public List<Org> listParentRecursion(Collection<Integer> orgIds) {
		// Ancestors only, excluding the orgs themselves, filtered to UNIT type.
		return ofTypes(listParentByOrgs(byIds(orgIds), false), UNIT);
	}

	@Override
	public List<Org> listChildren(Collection<String> orgGuids) {
		// Guids are resolved to ids, and the direct children of those ids are returned.
		return listChildrenByIds(((List<Org>) orgRepo.getByGuids(orgGuids)).stream().map(Org::getId)
				.collect(Collectors.toList()));
	}

	@Override
	public List<Org> listChildrenByIds(Collection<Integer> orgIds) {
		return orgRepo.getDirectChildren(orgIds);
	}

	@Override
	public List<Org> listChildrenByOrgsRecursive(Iterable<Org> parents) {
		List<String> parentCodes = treeCodes(parents);
		List<Org> orgs = new ArrayList<>();
		// Parent codes of equal length are queried together, one repository call per distinct
		// length.
		parentCodes.stream().collect(Collectors.groupingBy(String::length))
				.forEach((length, codes) -> orgs.addAll(orgRepo.getChildrenByTreecode(codes, length)));
		// The given parents themselves are removed so only descendants remain; overlapping
		// subtrees are then merged by guid.
		orgs.removeIf(o -> parentCodes.contains(o.getTreeCode()));
		orgs.sort(BY_TREE_CODE);
		return distinct(orgs);
	}

	@Override
	public List<Org> listRelatedChildrenRecursion(Collection<Integer> orgIds) {
		return listChildrenByOrgsRecursive(byIds(orgIds));
	}

	@Override
	public List<Org> listUnitByOrgIds(Collection<Integer> orgIds) {
		return units(findAll(orgIds));
	}

	@Override
	public List<Org> listUnitByOrgGuids(Collection<String> orgGuids) {
		return units(orgRepo.getByGuids(orgGuids));
	}

	private List<Org> units(Iterable<? extends Org> orgs) {
		// Each org is replaced by itself if it is a unit or by its nearest unit above; orgs with
		// no unit are dropped and duplicate units kept once.
		return distinct(StreamSupport.stream(orgs.spliterator(), false).map(o -> getUnit(o))
				.filter(Objects::nonNull).collect(Collectors.toList()));
	}

	@Override
	public List<Org> getOrgs() {
		return orgRepo.findAll(Sort.unsorted());
	}

	/**
	 * 机构本身或最近的上级单位
	 */
	@Override
	public Org getUnit(Org parentOrg) {
		// The chain includes the org itself, so a UNIT org is its own unit.
		return parentOrg == null ? null : nearestUnit(listParentByOrgs(Collections.singletonList(parentOrg), true));
	}

	private static Org nearestUnit(List<Org> chain) {
		List<Org> units = ofTypes(chain, UNIT);
		// The chain is sorted from the root down, so the last unit in it is the closest one.
		return units.isEmpty() ? null : units.get(units.size() - 1);
	}

	@Override
	public Org getUnit(String guid) {
		return getUnit(loadByGuid(guid));
	}

	@Override
	public Org getUnit(Integer orgId) {
		return getUnit(load(orgId));
	}

	@Override
	public Org getUintParentUnit(String orgGuid) {
		// Excludes the org itself, so for a unit this gives the next unit above it.
		return nearestUnit(getParentOrgList(orgGuid, false));
	}

	@Override
	public Org getOrgRootUnit(String orgGuid) {
		// First unit in root-down order, i.e. the topmost unit at or above the org.
		return ofTypes(getParentOrgList(orgGuid, true), UNIT).stream().findFirst().orElse(null);
	}

	@Override
	public List<Org> getOrgByGuids(List<String> orgGuids, List<Integer> orgTypes) {
		return orgRepo.findByGuidInAndOrgTypeInAndState(orgGuids, allTypesIfEmpty(orgTypes), NORMAL, SORT);
	}

	@Override
	public List<Org> getOrgByGuidsNot(List<String> orgGuids, List<Integer> orgTypes) {
		return ((List<Org>) orgRepo.findByGuidNotInAndOrgTypeIn(orgGuids, allTypesIfEmpty(orgTypes))).stream()
				.filter(o -> Objects.equals(o.getState(), NORMAL)).collect(Collectors.toList());
	}

	static List<Integer> allTypesIfEmpty(List<Integer> orgTypes) {
		// Null or empty means no type restriction, given as the list of all three known types.
		return orgTypes == null || orgTypes.isEmpty() ? Arrays.asList(POST, UNIT, DEPARTMENT) : orgTypes;
	}

	@Override
	public List<Org> getOrgsByUnitGuidsRecursion(List<String> unitGuids) {
		return listChildrenByOrgsRecursive(orgRepo.getByGuids(unitGuids));
	}

	@Override
	public List<Org> getOrgsByUnitIdsRecursion(List<Integer> unitIds) {
		return listRelatedChildrenRecursion(unitIds);
	}

	@Override
	public List<OrgDTO> getAllUnit() {
		return toDTO(getOrgsByOrgType(UNIT));
	}

	@Override
	public List<Org> getOrg(String unitGuid) {
		// All descendants of the unit that are posts or departments, ordered by tree code.
		return children(loadByGuid(unitGuid).getTreeCode(), ALL_LEVELS, POST, DEPARTMENT);
	}

	@Override
	public Page<Org> getOrgByPage(Pageable pageable, int... orgTypes) {
		return orgTypes == null || orgTypes.length == 0 ? orgRepo.findAll(NORMAL_STATES, pageable)
				: orgRepo.findByOrgTypeInAndState(IntStream.of(orgTypes).boxed().collect(Collectors.toList()), NORMAL, pageable);
	}

	@Override
	public List<OrgDTO> getAllOrg() {
		return toDTO(getOrgs());
	}

	private static List<OrgDTO> toDTO(List<Org> orgs) {
		return orgs.stream().map(o -> BeanHelper.copyProperties(o, OrgDTO.class)).collect(Collectors.toList());
	}

	@Override
	public Iterable<OrgEntity> findAll(Collection<Integer> orgIds) {
		return orgRepo.findAllById(orgIds);
	}

	private List<Org> byIds(Collection<Integer> orgIds) {
		return new ArrayList<>(orgRepo.findAllById(orgIds));
	}

	/**
	 * 同一父机构下是否已有同名的其他机构
	 */
	@Override
	public boolean exists(Org org) {
		// Example of a clash: another org with the same full name and parent guid; an org compared
		// with its own stored row does not clash, since the guid matches.
		return ((List<Org>) orgRepo.getByFullName(org.getFullName())).stream().anyMatch(
				o -> Objects.equals(o.getParentGuid(), org.getParentGuid()) && !Objects.equals(o.getGuid(), org.getGuid()));
	}

	@Override
	public List<Org> getRootOrgs() {
		List<Org> roots = orgRepo.getRootOrgs(NORMAL);
		// Roots are sorted in memory by sort number, then id.
		roots.sort(BY_SORT_NO);
		return roots;
	}

	/**
	 * @param rootOrgId 为空时从树根开始
	 * @param maxTier 向下的层数，为空时不限
	 */
	@Override
	public List<Org> getSubOrgs(Integer rootOrgId, Integer maxTier) {
		String treeCode = rootOrgId == null ? null : load(rootOrgId).getTreeCode();
		// maxTier counts levels below the start through levelLength; maxTier 1 also gives
		// sort-number order.
		return children(treeCode, maxTier == null ? ALL_LEVELS : levelLength(treeCode, maxTier));
	}

	@Override
	public List<OrgDTO> listOrgChainByIds(Collection<Integer> orgIds) {
		// Ancestor codes plus the orgs' own codes; an empty list skips the query.
		List<String> codes = chainCodes(treeCodes(findAll(orgIds)), true);
		return toDTO(codes.isEmpty() ? new ArrayList<>() : orgRepo.findByTreeCodeInSortByTreeCodeLengthAndSortNo(codes));
	}

	/**
	 * @return 各机构下直属的部门
	 */
	@Override
	public List<Org> getOfficesOfParents(Integer... orgIds) {
		List<Org> offices = new ArrayList<>();
		for (Integer orgId : orgIds) {
			// Results are concatenated in the order of the given ids, each group sorted by sort
			// number.
			offices.addAll(orgRepo.getByParentIdAndOrgType(orgId, DEPARTMENT, SORT));
		}
		return offices;
	}

	/**
	 * 排序最前的根单位
	 */
	@Override
	public Org getMainBureau() {
		// Length 2 with type UNIT selects root-level units, sorted by sort number because 2 equals
		// one level from the root.
		return children(null, ROOT_CODE_LENGTH, UNIT).stream().findFirst().orElse(null);
	}

	@Override
	public List<Org> getOrgByBureau(int areaId) {
		// Every normal descendant of the org, by tree code, without the org itself.
		return children(load(areaId).getTreeCode(), ALL_LEVELS);
	}
}
