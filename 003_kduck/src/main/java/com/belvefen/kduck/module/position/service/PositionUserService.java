package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.service.Page;

import java.util.List;

public interface PositionUserService {
	
	/**
	 * Name of the table that holds position-user rows.
	 */
	public static final String TABLE_POSITION_USER = "k_position_user";
	/**
	 * The officeType arguments below take these String codes, not numbers, so pass "1", "2" or
	 * "3".
	 */
	public static final String MAIN_POSITION = "1";//任主职用户
	public static final String PART_BORROW_POSITION = "2";//任兼职岗位用户-可是借调借出任兼职岗位
	public static final String PART_TITULAR_POSITION = "3";//任兼职岗位用户-可给用户添加兼职岗位的情景（非借调借出）
	
	/**
	 * Result codes returned by the int add and update methods. Callers compare by value, so each
	 * number must stay distinct.
	 */
	public static final int SUCCESS = 1;
	public static final int EXIST_IN_POSITION = 2;
	public static final int EXIST_MAIN_ORG_USER = 3;
	public static final int EXIST_IN_MAIN_POSITION = 4;
	public static final int EXIST_OFFICE_NAME = 5;
	
	/**
	 * 增加岗位用户
	 * @param positionId
	 * @param userId
	 * @param userName
	 * @param officeName
	 * @param officeType
	 * @param createUserId
	 * @return
	 */
	public int addPositionUser(String positionId, String userId, String userName, String officeName, String officeType,String createUserId);
	
	/**
	 * Batch add for one position. Unlike addPositionUser, it returns no result code.
	 */
	public void addBatchPostUser(String positionId,String createUserId,List<PositionUserParam> userParams);
	
	public int updateUserToPosition(String positionUserId,String userId,String userName, String officeName, String officeType);
	
	
	/**
	 * 增加岗位用户
	 * @param positionId
	 * @param userId
	 * @param officeName
	 * @param officeType
	 * @return
	 */
	public int addPositionUser(String positionId, String userId, String officeName, String officeType);
	
	/**
	 * 
	 * @param positionUserId
	 * @param userId
	 * @param userName
	 */
	public int addUserToPosition(String positionUserId, String userId, String userName);
	
	
	public int deletePositionUser(String[] positionUserIds);
	
	public void clearPositonUser(String positionUserId);
	
	public boolean existPositionUserInOrg(String orgId);
	
	public boolean existInPosition(String positionId,String userId);
	
	public boolean existMainPosition(String userId);
	
	/**
	 * 调整岗位用户排序
	 * 
	 * @param positionId 岗位ID
	 * @param positionOrganizers 岗位用户ID列表
	 */
	public void updateOrder(String positionId,String positionOrganizers);
	
	/**
	 * Sets one order number directly, rather than taking the whole ordered list as a single
	 * string.
	 */
	public void updateOrder(String positionId, String positionOrgId,Integer orderNum);
	
	/**
	 * 查找岗位用户列表
	 * 
	 * @param positionUserQuery
	 * @param page
	 * @return
	 */
	public List<PositionUser> listPositionUser(PositionUserQuery positionUserQuery,Page page);
	
	public List<PositionUser> listByUserId(String userId);
	
	/**
	 * Takes an array of ids, so one call covers several positions.
	 */
	public List<PositionUser> listByPositionIds(String[] positionIds);
	
	public List<Position> getPositions(String userId,String orgId);

	public List<Position> listByUserIds(String[] userIds);
	
	/**
	 * Returns an int count or code. Its meaning is not one of the result constants above.
	 */
	public int updateOfficeName(String positionUserId,String officeName);
	
	public List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery query,String positionId,Page page);
}
