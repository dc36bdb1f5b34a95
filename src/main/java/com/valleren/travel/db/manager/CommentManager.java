/*
 * Wraps one CommentService built from a Context, forwarding inserts and per-account, per-group
 * reads unchanged.
 */
package com.valleren.travel.db.manager;

import android.content.Context;

import com.valleren.travel.db.dao.CommentService;
import com.valleren.travel.model.CommentItem;

import java.util.ArrayList;

/**
 * 评论管理类
 */
public class CommentManager {
	CommentService dao = null;

	public CommentManager(Context context) {
		dao = new CommentService(context);
	}

	/**
	 * Arguments pass straight to the service in the same order.
	 */
	public void insert(String accountId, int shopId, int groupType, String shopName,
			String content) {
		dao.insert(accountId, shopId, groupType, shopName, content);
	}

	public ArrayList<CommentItem> getComment(String accountId, int groupType) {
		return dao.selectType(accountId, groupType);
	}
}
