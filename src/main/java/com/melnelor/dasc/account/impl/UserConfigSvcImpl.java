/*
 * Exposes account policy settings read from dist.dasc.* properties, each with a default used when
 * the property is missing: unique mobile phone numbers, password expiry period, case-insensitive
 * login names, agent switch, password reuse limit and password complexity check and pattern.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.UserConfigSvc;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class UserConfigSvcImpl implements UserConfigSvc {

	/**
	 * UserDmnImpl.save reads this flag before it checks that a mobile number is not used by
	 * another user.
	 */
	@Value("${dist.dasc.mobilephoneMustUnique:true}")
	private Boolean mobilephoneMustUnique;

	@Value("${dist.dasc.passwordExpiredPeriod:90}")
	private Integer passwordExpiredPeriod;

	/**
	 * When true, UserDmnImpl.getUserByLoginName lowercases the name and matches it without regard
	 * to case.
	 */
	@Value("${dist.dasc.ignoreCaseWhenLogin:true}")
	private Boolean ignoreCaseWhenLogin;

	@Value("${dist.dasc.agentEnableOpen:false}")
	private Boolean agentEnableOpen;

	/**
	 * Default 3. Its only reader here is the getter below.
	 */
	@Value("${dist.dasc.passwordNotRepeatTime:3}")
	private Integer passwordNotRepeatTime;

	@Value("${dist.dasc.passwordComplexityCheck:true}")
	private Boolean passwordComplexityCheck;

	/**
	 * The default pattern needs at least one digit, at least one letter and at least 8 characters
	 * in all. For example, "abc12345" passes, while "abcdefgh" (no digit) and "ab1" (too short)
	 * fail.
	 */
	@Value("${dist.dasc.passwordComplexityRule:^(?=.*[0-9])(?=.*[A-Za-z]).{8,}$}")
	private String passwordComplexityRule;

	@Override
	public Boolean getMobilephoneMustUnique() {
		return mobilephoneMustUnique;
	}

	@Override
	public Integer getPasswordExpiredPeriod() {
		return passwordExpiredPeriod;
	}

	@Override
	public Boolean getIfIgnoreCaseWhenLogin() {
		return ignoreCaseWhenLogin;
	}

	@Override
	public Boolean getIfAgentEnableOpen() {
		return agentEnableOpen;
	}

	@Override
	public Integer getPasswordNotRepeatTime() {
		return passwordNotRepeatTime;
	}

	@Override
	public Boolean getPasswordComplexityCheck() {
		return passwordComplexityCheck;
	}

	@Override
	public String getPasswordComplexityRule() {
		return passwordComplexityRule;
	}
}
