/*
 * Persists the link records between organisations and users, which the sorting code calls
 * stations, and keeps their per-organisation order in sortNo. Lookups go to OrgUserRepo, and saves
 * go through the inherited generic save. A user's demission event deletes all of that user's
 * links. Moving a station up or down loads every station of the same organisation sorted by sortNo
 * ascending. It then swaps or shifts sortNo values and saves each changed record.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.UserDemissionEvent;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.OrgUserRepo;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.User;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class OrgUserDmnImpl extends GenericDmnImpl<OrgUserEntity, Integer> implements OrgUserDmn {
	@Autowired
	OrgUserRepo orgUserRepo;

	/**
	 * Uses the event source's string form as the user guid and removes every organisation link of
	 * that user.
	 */
	@EventListener
	void userDeleted(UserDemissionEvent event) {
		orgUserRepo.deleteByUserGuid(event.getSource().toString());
	}

	/**
	 * Ascending sortNo is the order the move-up and move-down logic relies on when it reads
	 * neighbours by list index.
	 */
	private Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC, "sortNo"));

	@Override
	public String getEntityName() {
		return "机构用户";
	}

	public GuidCrudRepository<OrgUserEntity, Integer> getRepository() {
		return orgUserRepo;
	}

	@Override
	public String prepare(String orgGuid) {
		return "";
	}

	@Override
	public OrgUser add(OrgUser dto) {
		// An argument that is already an entity is saved as is; any other OrgUser implementation
		// is copied into a new entity first.
		return super.save(dto instanceof OrgUserEntity ? (OrgUserEntity) dto
				: BeanHelper.copyProperties(dto, OrgUserEntity.class));
	}

	@Override
	public OrgUser modify(OrgUser dto) {
		// Only isManager and sortNo are taken from the argument; every other field of the stored
		// record is kept.
		OrgUserEntity oldOrgUser = loadByGuid(dto.getGuid());
		oldOrgUser.setIsManager(dto.getIsManager());
		oldOrgUser.setSortNo(dto.getSortNo());
		return super.save(oldOrgUser);
	}

	@Override
	public List<OrgUser> getByOrgGuid(String orgGuid) {
		return orgUserRepo.getByOrgGuid(orgGuid, sort);
	}

	@Override
	public List<OrgUser> getByOrgGuidIn(List<String> orgGuids) {
		return orgUserRepo.findByOrgGuidIn(orgGuids);
	}

	@Override
	public <T extends OrgUser> List<T> getByUserGuid(String userGuid) {
		return (List<T>) orgUserRepo.getByUserGuid(userGuid);
	}

	List<OrgUser> getColleagueInSameOrg(String stationGuid) {
		// The station guid is looked up as an org-user record, and its organisation's members are
		// returned in sortNo order.
		OrgUserEntity s = orgUserRepo.findByGuid(stationGuid);
		return getByOrgGuid(s.getOrgGuid());
	}

	@Override
	public void upStationSort (String stationGuid) {
		List<OrgUser> colleagues = getColleagueInSameOrg(stationGuid);
		OrgUserEntity himself = null;
		if (CollectionUtils.isNotEmpty(colleagues)) {
			// Position stays 0 when the station is first in the list, and the method then returns
			// without changes.
			int position = 0;
			for(int i=position;i < colleagues.size();i++) {
				himself = (OrgUserEntity) colleagues.get(i);
				if (StringUtils.equals(stationGuid,himself.getGuid())) {
					position = i;
					break;
				}
			}
			if (position == 0) {
				return;
			} else {
				OrgUserEntity upperStation = (OrgUserEntity) colleagues.get(position-1);
				// 如果上一个岗位优先级不同就直接与其交换
				if (!upperStation.getSortNo().equals(himself.getSortNo())) {
					swapStationSort(upperStation, himself);
					return;
				} else { // 当排序字段相同时，将自身向上提一个位置，并将后面的所有岗位顺位依次增加
					// 将上一个岗位顺位增加
					upperStation.setSortNo(upperStation.getSortNo() + 1);
					save(upperStation);
					for (int i = position + 1; i < colleagues.size(); i++) {
						OrgUserEntity ou = (OrgUserEntity) colleagues.get(i);
						ou.setSortNo(ou.getSortNo() + 1);
						save(ou);
					}
					return;
				}
			}
		}
	}

	@Override
	public void downStationSort (String stationGuid) {
		List<OrgUser> colleagues = getColleagueInSameOrg(stationGuid);
		OrgUserEntity himself = null;
		if (CollectionUtils.isNotEmpty(colleagues)) {
			int position = 0;
			for(int i=position;i < colleagues.size();i++) {
				himself = (OrgUserEntity) colleagues.get(i);
				if (StringUtils.equals(stationGuid,himself.getGuid())) {
					position = i;
					break;
				}
			}
			// The last station cannot move down, so nothing changes.
			if (position == colleagues.size()-1) {
				return;
			} else {
				OrgUserEntity downStation = (OrgUserEntity) colleagues.get(position+1);
				// 如果一下个岗位优先级不同就直接交换岗位
				if (!downStation.getSortNo().equals(himself.getSortNo())) {
					swapStationSort(downStation, himself);
					return;
				} else {
					// 自身的顺位向后退一个位置
					himself.setSortNo(himself.getSortNo() + 1);
					save(himself);
					for (int i = position + 2; i < colleagues.size(); i++) {
						OrgUserEntity ou = (OrgUserEntity) colleagues.get(i);
						ou.setSortNo(ou.getSortNo() + 1);
						save(ou);
					}
					return;
				}
			}
		}
	}

	@Override
	public boolean exists(OrgUser orgUser) {
		// Counts links for the pair, so a duplicate pair still reports true.
		long count = orgUserRepo.countByOrgGuidAndUserGuid(orgUser.getOrgGuid(), orgUser.getUserGuid());
		return count > 0;
	}

	@Override
	public Page<OrgUser> prepareStationUserMemberByPage(Pageable pageable, String realmGuid, String roleGuid,
			String searchContent) {
		// A blank search uses the repository overload without a search term.
		if (StringUtils.isBlank(searchContent)) {
			return orgUserRepo.prepareStationUserMemberByPage(realmGuid, roleGuid, pageable);
		}
		return orgUserRepo.prepareStationUserMemberByPage(realmGuid, roleGuid, searchContent, pageable);
	}

	@Override
	public long count(String guid, String userGuid) {
		return orgUserRepo.countByOrgGuidAndUserGuid(guid, userGuid);
	}

	/**
	 * Each entity is saved separately after their sortNo values are exchanged.
	 */
	void swapStationSort(OrgUserEntity ou1, OrgUserEntity ou2) {
		Integer temp = ou1.getSortNo();
		ou1.setSortNo(ou2.getSortNo());
		ou2.setSortNo(temp);
		save(ou1);
		save(ou2);
	}

	@Override
	public boolean setManager(String userGuid, String orgGuid, boolean isManager) {
		// Uses the first link found for the user and organisation.
		OrgUserEntity orgUser = (OrgUserEntity)getOrgUser(userGuid,orgGuid);
		orgUser.setIsManager(isManager);
		save(orgUser);
		return true;
	}

	@Override
	public OrgUser getOrgUser(String userGuid, String orgGuid) {
		// A page of size one limits the query to a single row when the pair occurs more than once;
		// null is returned when there is none.
		List<OrgUserEntity>  entitys = orgUserRepo.getByOrgGuidAndUserGuid(orgGuid, userGuid, new PageRequest(0, 1));
		return entitys != null&&entitys.size()!=0 ? entitys.get(0):null;
	}

	@Override
	public List<OrgUser> getOrgUsers(String userGuid, String orgGuid) {
		return  orgUserRepo.getByOrgGuidAndUserGuid(orgGuid, userGuid);
	}

	@Override
	public OrgUser updateOrgUser(OrgUser dto){
		// Only these two properties are copied from the argument onto the stored record.
		String[] canUpdatedField = new String[] { "isManager", "sortNo" };
		OrgUserEntity orgUser = (OrgUserEntity) getOrgUser(dto.getUserGuid(), dto.getOrgGuid());
		// Falls back to the argument's own guid when no record matches its user and organisation.
		if(orgUser == null){
			orgUser = loadByGuid(dto.getGuid());
		}
		for (String fieldString : canUpdatedField) {
			try {
				BeanUtil.updateEntity(orgUser, dto, fieldString);
			} catch (IllegalArgumentException e) {
				logger.error(String.format("设置属性%s失败,出现了参数异常。", fieldString), e);
				throw new BusinessException(e, "设置属性{0}失败", fieldString);
			} catch (IllegalAccessException e) {
				logger.error(String.format("设置属性%s失败,出现了无法访问的属性", fieldString), e);
				throw new BusinessException(e, "设置属性{0}失败", fieldString);
			} catch (Exception e) {
				logger.error(String.format("设置属性%s失败,出现了异常", fieldString), e);
				throw new BusinessException(e, "设置属性{0}失败", fieldString);
			}
		}
		return save(orgUser);
	}

	@Override
	public void deleteByOrgGuidAndUserGuid(String orgGuid, String userGuid) {
		orgUserRepo.deleteByOrgGuidAndUserGuid(orgGuid, userGuid);
	}

	@Override
	public List<String> getUserGuidsByOrgGuid(String orgGuid) {
		return orgUserRepo.findUserGuidsByOrgGuid(orgGuid);
	}

	@Override
	public List getOrgUserExts(List<String> orgGuids) {
		return orgUserRepo.findOrgUserExts(orgGuids);
	}

	@Override
	public Page<User> pageUsersByOrgGuidIn(Pageable pagable, List<String> orgGuids) {
		return orgUserRepo.findUsersByOrgGuidIn(orgGuids, pagable);
	}

	@Override
	public List<User> getUsersByOrgGuidIn(List<String> orgGuids) {
		return orgUserRepo.findUsersByOrgGuidIn(orgGuids);
	}

	@Override
	public List getUsersByOrgGuidInWithSort(List<String> orgGuids) {
		return orgUserRepo.findUsersByOrgGuidInWithSort(orgGuids);
	}

}
