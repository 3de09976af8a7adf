/*
 * Receives each added, modified or deleted user as a JSON object for syncing.
 */
package com.melnelor.dasc.account.api;

import com.alibaba.fastjson.JSONObject;

/**
 * 协同服务扩展接口
 **/
public interface UserCollaborationSvc {


	void add(JSONObject newObject);

	void modify(JSONObject modifyObject);

	void delete(JSONObject deleteObject);
}
