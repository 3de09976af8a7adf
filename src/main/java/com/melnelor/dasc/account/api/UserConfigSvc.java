package com.melnelor.dasc.account.api;

/**
 * 用户配置性Service
 */
public interface UserConfigSvc {
	/**
	 * Period value meaning passwords never expire; check for it before treating
	 * getPasswordExpiredPeriod as a length.
	 */
	int PASSWORD_NO_EXPIRE = 0;

	/**
	 * 查询手机号是否必须唯一
	 * @return true-必须唯一 false-不唯一
	 */
	Boolean getMobilephoneMustUnique();

	/**
	 * 密码过期周期
	 * @return 密码过期周期
	 */
	Integer getPasswordExpiredPeriod();

	/**
	 * 登录用户名是否忽略大小写
	 * @return
	 */
	Boolean getIfIgnoreCaseWhenLogin();


	/**
	 * 是否开通Agent
	 * @return
	 */
	Boolean getIfAgentEnableOpen();


	/**
	 * 密码历史重复次数
	 * @return
	 */
	Integer getPasswordNotRepeatTime();

	/**
	 * 是否检查密码复杂性
	 * @return
	 */
	Boolean getPasswordComplexityCheck();

	/**
	 * 密码复杂性规则
	 * @return
	 */
	String getPasswordComplexityRule();
}
